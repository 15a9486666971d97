/*
 * Value object that pairs a task with the friends group it belongs to and whether it can be
 * edited; it can be used wherever a SelectableItemId is expected. Equality and hashing cover all
 * three fields.
 */
package com.brasaria.liferpgtasks.features.friends.friendsGroups.friendsGroupView;

import com.brasaria.liferpgtasks.SelectableItemId;
import com.brasaria.liferpgtasks.model.FriendsGroup;
import com.brasaria.liferpgtasks.model.Task2;

import kotlin.jvm.internal.Intrinsics;

public final class TaskInFriendsGroup implements SelectableItemId {

    private final boolean canBeEdited;
    private final FriendsGroup group;
    private final Task2 task;

    public TaskInFriendsGroup(Task2 task, FriendsGroup group, boolean canBeEdited) {
        this.task = task;
        this.group = group;
        this.canBeEdited = canBeEdited;
    }

    public final boolean isCanBeEdited() {
        return canBeEdited;
    }

    /**
     * Every instance reports itself as clickable, and isDraggable below always reports false.
     */
    public boolean isClickable() {
        return true;
    }

    /**
     * Returns the task's UUID as text rather than any display name, so two entries for the same
     * task share it.
     */
    @Override
    public String getTitle() {
        String id = task.getUuid().toString();
        return id;
    }

    public final FriendsGroup getGroup() {
        return group;
    }

    public final Task2 getTask() {
        return task;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TaskInFriendsGroup)) {
            return false;
        }

        TaskInFriendsGroup that = (TaskInFriendsGroup) other;

        if (!Intrinsics.areEqual(task, that.task)) {
            return false;
        }
        if (!Intrinsics.areEqual(group, that.group)) {
            return false;
        }
        if (canBeEdited != that.canBeEdited) {
            return false;
        }

        return true;
    }

    public boolean isDraggable() {
        return false;
    }

    @Override
    public int hashCode() {
        // Task and group must be non-null. For example, hashes 5 and 7 with editing allowed give
        // 31*(31*5+7)+1 = 5023.
        int result = task.hashCode();
        result = 31 * result + group.hashCode();
        result = 31 * result + (canBeEdited ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TaskInFriendsGroup(task=" + task + ", group=" + group + ", canBeEdited=" + canBeEdited + ")";
    }

}
