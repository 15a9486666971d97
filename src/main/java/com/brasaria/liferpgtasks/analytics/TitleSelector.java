/*
 * Function object that returns a task's title. handlePendingTasks uses it to list each failed task
 * on its own line in the auto-failed event.
 */
package com.brasaria.liferpgtasks.analytics;

import com.brasaria.liferpgtasks.model.Task2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class TitleSelector extends Lambda<CharSequence> implements Function1<Task2, CharSequence> {
    public static final TitleSelector INSTANCE = new TitleSelector();

    TitleSelector() {
        super(1);
    }

    @Override
    public final CharSequence invoke(Task2 it) {
        String title = it.getTitle();
        return title;
    }
}
