/*
 * Immutable profile row for one task group, carrying its id, title, task count, list filter type,
 * expansion state and two callbacks: one for the row and one for adding a task to the group.
 * Equality, hash code and toString all cover every field, callbacks included. An item rebuilt with
 * new callback objects can therefore compare unequal even when the group data is unchanged.
 */
package com.brasaria.liferpgtasks.profile.items;

import com.brasaria.liferpgtasks.model.TaskList;

import java.util.Objects;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ProfileTaskGroupItem implements ProfileItem {
    private final UUID groupId;
    private final String groupTitle;
    private final int numberOfTasksInGroup;
    private final TaskList.Filter groupType;
    private final boolean isExpanded;
    private final Function0<Unit> onClicked;
    private final Function0<Unit> onAddTaskToGroupClicked;

    /**
     * No argument is checked, but hashCode needs groupId, groupTitle and groupType to be non-null.
     */
    public ProfileTaskGroupItem(UUID groupId, String groupTitle, int numberOfTasksInGroup, TaskList.Filter groupType,
            boolean isExpanded, Function0<Unit> onClicked, Function0<Unit> onAddTaskToGroupClicked) {
        this.groupId = groupId;
        this.groupTitle = groupTitle;
        this.numberOfTasksInGroup = numberOfTasksInGroup;
        this.groupType = groupType;
        this.isExpanded = isExpanded;
        this.onClicked = onClicked;
        this.onAddTaskToGroupClicked = onAddTaskToGroupClicked;
    }

    public final UUID getGroupId() {
        return groupId;
    }

    public final String getGroupTitle() {
        return groupTitle;
    }

    public final int getNumberOfTasksInGroup() {
        return numberOfTasksInGroup;
    }

    public final Function0<Unit> getOnAddTaskToGroupClicked() {
        return onAddTaskToGroupClicked;
    }

    public final Function0<Unit> getOnClicked() {
        return onClicked;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ProfileTaskGroupItem)) {
            return false;
        }
        ProfileTaskGroupItem item = (ProfileTaskGroupItem) other;
        if (!Objects.equals(groupId, item.groupId)) {
            return false;
        }
        if (!Objects.equals(groupTitle, item.groupTitle)) {
            return false;
        }
        if (numberOfTasksInGroup != item.numberOfTasksInGroup) {
            return false;
        }
        if (groupType != item.groupType) {
            return false;
        }
        if (isExpanded != item.isExpanded) {
            return false;
        }
        // Callbacks are compared through their own equals, so two items whose data fields all
        // match still differ when they hold distinct callback objects that do not define equality.
        if (!Objects.equals(onClicked, item.onClicked)) {
            return false;
        }
        if (!Objects.equals(onAddTaskToGroupClicked, item.onAddTaskToGroupClicked)) {
            return false;
        }
        return true;
    }

    public final boolean isExpanded() {
        return isExpanded;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31, starting from the id hash.
        // Each later field is added, then the running total is multiplied by 31, and overflow
        // simply wraps in int arithmetic.
        int result = (((groupId.hashCode() * 31 + groupTitle.hashCode()) * 31 + numberOfTasksInGroup) * 31
                + groupType.hashCode()) * 31;
        // The expanded flag adds 1 or 0 before two more multiplications by 31, so flipping only
        // this flag shifts the hash by 961, modulo int overflow.
        result = (result + (isExpanded ? 1 : 0)) * 31;
        Function0<Unit> clicked = onClicked;
        // A null callback counts as 0, which agrees with equals treating two nulls as equal.
        result = (result + (clicked == null ? 0 : clicked.hashCode())) * 31;
        Function0<Unit> addClicked = onAddTaskToGroupClicked;
        return result + (addClicked != null ? addClicked.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ProfileTaskGroupItem(groupId=" + groupId + ", groupTitle=" + groupTitle + ", numberOfTasksInGroup="
                + numberOfTasksInGroup + ", groupType=" + groupType + ", isExpanded=" + isExpanded + ", onClicked="
                + onClicked + ", onAddTaskToGroupClicked=" + onAddTaskToGroupClicked + ")";
    }
}
