package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.SelectableItemId;
import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.view.activities.ThemedActivity;

import g.c0.c.p;
import g.c0.d.m;
import g.w;

import java.util.List;

/**
 * Two-argument callback whose effect depends only on the four values captured at construction. The
 * pair of tasks it receives is never read.
 */
final class SelectionPairApplier extends m implements p {
    final List<SelectableItemId> tasks;
    final SelectionController selection;
    final ThemedActivity activity;
    final SelectableItemId task;

    SelectionPairApplier(List<SelectableItemId> tasks, SelectionController selection, ThemedActivity activity, SelectableItemId task) {
        super(2);
        this.tasks = tasks;
        this.selection = selection;
        this.activity = activity;
        this.task = task;
    }

    public final void apply(Task first, Task second) {
        // Runs the same removal whatever tasks arrive, including null ones, because neither
        // argument is passed on.
        SelectionController.removeItemAndContinueWrapper(tasks, selection, activity, task);
    }

    @Override
    public Object b(Object first, Object second) {
        apply((Task) first, (Task) second);
        return w.a;
    }
}
