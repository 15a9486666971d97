/*
 * When invoked with no arguments, calls onPerformFinished on the captured ThemedActivity and
 * returns Unit, so the activity hook can be passed wherever a Kotlin Function0 is accepted.
 */
package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.view.activities.ThemedActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class ActivityRefreshActionK extends Lambda implements Function0 {
    final ThemedActivity activity;

    ActivityRefreshActionK(ThemedActivity activity) {
        super(0);
        this.activity = activity;
    }

    public final void refreshActivity() {
        activity.onPerformFinished();
    }

    @Override
    public Object invoke() {
        refreshActivity();
        return Unit.INSTANCE;
    }
}
