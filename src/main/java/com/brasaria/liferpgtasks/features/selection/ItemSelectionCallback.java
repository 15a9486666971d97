/*
 * Callback with one argument that receives a TaskNote, ignores it, and calls
 * TaskSelection.access$removeItemAndContinue with the captured tasks list, selection, activity and
 * current task. The received value only has to pass the cast to TaskNote.
 */
package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.SelectableItemId;
import com.brasaria.liferpgtasks.model.TaskNote;
import com.brasaria.liferpgtasks.view.activities.ThemedActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import java.util.List;

final class ItemSelectionCallback extends Lambda implements Function1 {
    final List<SelectableItemId> tasks;
    final TaskSelection selection;
    final ThemedActivity activity;
    final SelectableItemId task;

    ItemSelectionCallback(List<SelectableItemId> tasks, TaskSelection selection, ThemedActivity activity, SelectableItemId task) {
        super(1);
        this.tasks = tasks;
        this.selection = selection;
        this.activity = activity;
        this.task = task;
    }

    public final void onItemSelected(TaskNote selectedItem) {
        // selectedItem is unused; the call depends only on the four values captured at
        // construction.
        TaskSelection.access$removeItemAndContinue(tasks, selection, activity, task);
    }

    @Override
    public Object invoke(Object selectedItem) {
        onItemSelected((TaskNote) selectedItem);
        return Unit.INSTANCE;
    }
}
