/*
 * Function1 callback that discards the UUID it is given and calls
 * TaskSelection.access$removeItemAndContinue with the tasks list, selection, activity and task it
 * captured at construction.
 */
package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.SelectableItemId;
import com.brasaria.liferpgtasks.view.activities.ThemedActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import java.util.List;
import java.util.UUID;

final class UuidSelectionCallbackD extends Lambda implements Function1 {
    final List<SelectableItemId> tasks;
    final TaskSelection selection;
    final ThemedActivity activity;
    final SelectableItemId task;

    UuidSelectionCallbackD(List<SelectableItemId> tasks, TaskSelection selection, ThemedActivity activity, SelectableItemId task) {
        super(1);
        this.tasks = tasks;
        this.selection = selection;
        this.activity = activity;
        this.task = task;
    }

    public final void onIdSelected(UUID id) {
        TaskSelection.access$removeItemAndContinue(tasks, selection, activity, task);
    }

    @Override
    public Object invoke(Object id) {
        // The UUID cast is the only use of the argument; any other type throws ClassCastException
        // here, while null goes through to the removal call.
        onIdSelected((UUID) id);
        return Unit.INSTANCE;
    }
}
