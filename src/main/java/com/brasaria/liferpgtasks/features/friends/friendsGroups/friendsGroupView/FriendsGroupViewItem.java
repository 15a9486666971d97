/*
 * Defines the row models for a friends-group list. The private constructor means only the nested
 * classes can extend the base type, which fixes the kinds of rows to five. Each row carries
 * display data or flags plus Function0 callbacks that a view holder calls when the user interacts
 * with it. The isSameState methods compare flags only and ignore callbacks, so two rows with the
 * same flags but different lambdas count as unchanged.
 */
package com.brasaria.liferpgtasks.features.friends.friendsGroups.friendsGroupView;

import com.brasaria.liferpgtasks.model.FriendDisplayData;
import com.brasaria.liferpgtasks.model.TaskDisplayData;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class FriendsGroupViewItem {

    /**
     * Private, so no subclass can exist outside this file.
     */
    private FriendsGroupViewItem() {
    }

    /**
     * A friend row: display data plus four numbered callbacks that the binding code invokes.
     */
    public static final class FriendItem extends FriendsGroupViewItem {
        private final FriendDisplayData friendData;
        private final Function0<Unit> action1;
        private final Function0<Unit> action2;
        private final Function0<Unit> action3;
        private final Function0<Unit> action4;

        public FriendItem(FriendDisplayData friendData, Function0<Unit> action1, Function0<Unit> action2,
                          Function0<Unit> action3, Function0<Unit> action4) {
            super();
            this.friendData = friendData;
            this.action1 = action1;
            this.action2 = action2;
            this.action3 = action3;
            this.action4 = action4;
        }

        public final FriendDisplayData getFriendData() {
            return friendData;
        }

        public final Function0<Unit> getAction3() {
            return action3;
        }

        public final Function0<Unit> getAction1() {
            return action1;
        }

        public final Function0<Unit> getAction4() {
            return action4;
        }

        public final Function0<Unit> getAction2() {
            return action2;
        }
    }

    /**
     * A group row with expanded and editable flags, a click callback and a callback for adding a
     * task to the group.
     */
    public static final class GroupItem extends FriendsGroupViewItem {
        private final boolean isExpanded;
        private final boolean isEditable;
        private final Function0<Unit> onClicked;
        private final Function0<Unit> onAddTaskToGroupClicked;

        public GroupItem(boolean isExpanded, boolean isEditable, Function0<Unit> onClicked,
                         Function0<Unit> onAddTaskToGroupClicked) {
            super();
            this.isExpanded = isExpanded;
            this.isEditable = isEditable;
            this.onClicked = onClicked;
            this.onAddTaskToGroupClicked = onAddTaskToGroupClicked;
        }

        public final boolean isEditable() {
            return isEditable;
        }

        public final Function0<Unit> getOnAddTaskToGroupClicked() {
            return onAddTaskToGroupClicked;
        }

        public final Function0<Unit> getOnClicked() {
            return onClicked;
        }

        public final boolean isExpanded() {
            return isExpanded;
        }

        /**
         * Compares only the two flags, so rows whose callbacks differ but whose flags match count
         * as the same state.
         */
        public final boolean isSameState(GroupItem other) {
            return this.isExpanded == other.isExpanded && this.isEditable == other.isEditable;
        }
    }

    /**
     * A checkable row whose callback fires when it is toggled.
     */
    public static final class ToggleItem extends FriendsGroupViewItem {
        private final boolean checked;
        private final Function0<Unit> onToggled;

        public ToggleItem(boolean checked, Function0<Unit> onToggled) {
            super();
            this.checked = checked;
            this.onToggled = onToggled;
        }

        public final boolean isChecked() {
            return checked;
        }

        public final Function0<Unit> getOnToggled() {
            return onToggled;
        }

        /**
         * Equality of state here means only the checked flag matches.
         */
        public final boolean isSameState(ToggleItem other) {
            return this.checked == other.checked;
        }
    }

    /**
     * The header row bound by HeaderViewHolder: the expanded flag turns the arrow, and the
     * editable flag controls whether the member-edit button is shown.
     */
    public static final class HeaderItem extends FriendsGroupViewItem {
        private final boolean isExpanded;
        private final boolean isEditable;
        private final Function0<Unit> onClicked;
        private final Function0<Unit> onGroupMembersClicked;

        public HeaderItem(boolean isExpanded, boolean isEditable, Function0<Unit> onClicked,
                          Function0<Unit> onGroupMembersClicked) {
            super();
            this.isExpanded = isExpanded;
            this.isEditable = isEditable;
            this.onClicked = onClicked;
            this.onGroupMembersClicked = onGroupMembersClicked;
        }

        public final boolean isEditable() {
            return isEditable;
        }

        public final Function0<Unit> getOnClicked() {
            return onClicked;
        }

        public final Function0<Unit> getOnGroupMembersClicked() {
            return onGroupMembersClicked;
        }

        public final boolean isExpanded() {
            return isExpanded;
        }

        /**
         * Like GroupItem, compares the two flags and not the callbacks.
         */
        public final boolean isSameState(HeaderItem other) {
            return this.isExpanded == other.isExpanded && this.isEditable == other.isEditable;
        }
    }

    /**
     * A task row: task display data plus four numbered callbacks, shaped like FriendItem.
     */
    public static final class TaskItem extends FriendsGroupViewItem {
        private final TaskDisplayData task;
        private final Function0<Unit> action1;
        private final Function0<Unit> action2;
        private final Function0<Unit> action3;
        private final Function0<Unit> action4;

        public TaskItem(TaskDisplayData task, Function0<Unit> action1, Function0<Unit> action2,
                        Function0<Unit> action3, Function0<Unit> action4) {
            super();
            this.task = task;
            this.action1 = action1;
            this.action2 = action2;
            this.action3 = action3;
            this.action4 = action4;
        }

        public final Function0<Unit> getAction4() {
            return action4;
        }

        public final Function0<Unit> getAction2() {
            return action2;
        }

        public final Function0<Unit> getAction3() {
            return action3;
        }

        public final Function0<Unit> getAction1() {
            return action1;
        }

        public final TaskDisplayData getTask() {
            return task;
        }
    }
}
