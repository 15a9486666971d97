/*
 * Wraps a Task2 as a selectable item, optionally tagged with the EnclosingTasksGroup it was listed
 * under, so the same task under two groups counts as two distinct items. It reports itself as
 * always selectable and available, uses the task id text as its title, and bases equality and
 * hashing on both the task and the group.
 */
package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.SelectableItemId;
import com.brasaria.liferpgtasks.model.Task2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SelectableTask implements SelectableItemId {
    private final Task2 task;
    private final EnclosingTasksGroup enclosingTasksGroup;

    public SelectableTask(
        Task2 task,
        EnclosingTasksGroup enclosingTasksGroup
    ) {
        // Only the task is null-checked; the group may be null when the task is not tied to any
        // group.
        Intrinsics.checkNotNullParameter(task, "task");
        this.task = task;
        this.enclosingTasksGroup = enclosingTasksGroup;
    }

    public boolean isSelectable() {
        return true;
    }

    @Override
    public String getTitle() {
        // The title is the text form of the task id, not a task name.
        String id = task.getId().toString();
        Intrinsics.checkNotNullExpressionValue(id, "task.id.toString()");
        return id;
    }

    // Default-argument constructor: bit 2 of the mask means enclosingTasksGroup was omitted.
    public SelectableTask(Task2 task, EnclosingTasksGroup enclosingTasksGroup, int mask, DefaultConstructorMarker marker) {
        this(task, (mask & 2) != 0 ? null : enclosingTasksGroup);
    }

    public final Task2 getTask() {
        return this.task;
    }

    public final EnclosingTasksGroup getEnclosingTasksGroup() {
        return this.enclosingTasksGroup;
    }

    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof SelectableTask) {
            SelectableTask selectableTask = (SelectableTask) other;
            if (!Intrinsics.areEqual(this.task, selectableTask.task)) {
                return false;
            } else if (!Intrinsics.areEqual(this.enclosingTasksGroup, selectableTask.enclosingTasksGroup)) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // A null group contributes 0, so a groupless task hashes to 31 times its task hash.
        return this.task.hashCode() * 31 + (this.enclosingTasksGroup == null ? 0 : this.enclosingTasksGroup.hashCode());
    }

    @Override
    public String toString() {
        return "SelectableTask(task=" + this.task + ", enclosingTasksGroup=" + this.enclosingTasksGroup + ")";
    }
}
