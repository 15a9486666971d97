/*
 * Callback with two arguments that ignores both Task values and calls
 * TaskSelection.access$removeItemAndContinue with the captured tasks list, selection, activity and
 * task. Both arguments are still cast to Task in invoke, so values of any other type fail there.
 */
package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.SelectableItemId;
import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.view.activities.ThemedActivity;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import java.util.List;

final class SelectionPairApplier extends Lambda implements Function2 {
    final List<SelectableItemId> tasks;
    final TaskSelection selection;
    final ThemedActivity activity;
    final SelectableItemId task;

    SelectionPairApplier(List<SelectableItemId> tasks, TaskSelection selection, ThemedActivity activity, SelectableItemId task) {
        super(2);
        this.tasks = tasks;
        this.selection = selection;
        this.activity = activity;
        this.task = task;
    }

    public final void apply(Task first, Task second) {
        // first and second are not used; only the captured fields reach the call.
        TaskSelection.access$removeItemAndContinue(tasks, selection, activity, task);
    }

    @Override
    public Object invoke(Object first, Object second) {
        apply((Task) first, (Task) second);
        return Unit.INSTANCE;
    }
}
