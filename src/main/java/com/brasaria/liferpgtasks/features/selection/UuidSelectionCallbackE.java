package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.SelectableItemId;
import com.brasaria.liferpgtasks.view.activities.ThemedActivity;

import g.c0.c.l;
import g.c0.d.m;
import g.w;

import java.util.List;
import java.util.UUID;

/**
 * One-argument callback that hands the captured list, selection, activity and task to
 * removeItemAndContinueWrapper, whichever id was chosen.
 */
final class UuidSelectionCallbackE extends m implements l {
    final List<SelectableItemId> tasks;
    final SelectionController selection;
    final ThemedActivity activity;
    final SelectableItemId task;

    UuidSelectionCallbackE(List<SelectableItemId> tasks, SelectionController selection, ThemedActivity activity, SelectableItemId task) {
        super(1);
        this.tasks = tasks;
        this.selection = selection;
        this.activity = activity;
        this.task = task;
    }

    public final void onIdSelected(UUID id) {
        SelectionController.removeItemAndContinueWrapper(tasks, selection, activity, task);
    }

    @Override
    public Object invoke(Object id) {
        // A non-UUID argument fails this cast with ClassCastException. Null passes the cast and is
        // ignored.
        onIdSelected((UUID) id);
        return w.a;
    }
}
