package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.view.activities.ThemedActivity;

import g.c0.c.a;
import g.c0.d.m;
import g.w;

/**
 * Each invocation refreshes the activity captured at construction and does nothing else.
 */
final class ActivityRefreshActionR extends m implements a {
    final ThemedActivity activity;

    ActivityRefreshActionR(ThemedActivity activity) {
        super(0);
        this.activity = activity;
    }

    public final void refreshActivity() {
        activity.refresh();
    }

    @Override
    public Object invoke() {
        refreshActivity();
        return w.a;
    }
}
