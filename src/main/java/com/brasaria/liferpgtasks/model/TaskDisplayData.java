/*
 * Bundles a Task2 with everything one list row needs to draw it, built either directly or through
 * the mask constructor that fills in defaulted arguments. All fields except selection and card
 * borders are fixed once built; those two have setters so a list can mark rows and regroup
 * neighbouring cards without rebuilding them. Every field, the two mutable ones included, takes
 * part in equals and hashCode. A list differ can call hasSameId to match rows and hasSameContent
 * to decide whether a matched row must be redrawn.
 */
package com.brasaria.liferpgtasks.model;

import com.brasaria.liferpgtasks.util.DatePeriod;

import java.util.Objects;

/**
 * What a task row in a list shows: the task with its image, whether it has notes, the dates of
 * the shown recurrence, its subtask nesting level (negative for a task that is not a subtask), its
 * impact on a skill in percent, selection, who it came from and who it is assigned to, and how its
 * card joins the cards around it.
 */
public final class TaskDisplayData {
    private final Task2 task;
    private final TaskIcon image;
    private final boolean shouldShowNote;
    private final DatePeriod recurrenceDatePeriod;
    /**
     * The mask constructor defaults this to -1, the value that marks a task that is not a subtask.
     */
    private final int subtaskNestingLevel;
    /**
     * Nullable: null when no skill impact is shown; otherwise compared by value in equals.
     */
    private final Integer impact;
    private boolean isSelected;
    private final String friendNickName;
    private final String friendsGroupTitle;
    private CardBorders cardBorders;
    private final AssigneeInfo assigneeInfo;

    public TaskDisplayData(Task2 task, TaskIcon image, boolean shouldShowNote, DatePeriod recurrenceDatePeriod, int subtaskNestingLevel,
                           Integer impact, boolean isSelected, String friendNickName, String friendsGroupTitle,
                           CardBorders cardBorders, AssigneeInfo assigneeInfo) {
        this.task = task;
        this.image = image;
        this.shouldShowNote = shouldShowNote;
        this.recurrenceDatePeriod = recurrenceDatePeriod;
        this.subtaskNestingLevel = subtaskNestingLevel;
        this.impact = impact;
        this.isSelected = isSelected;
        this.friendNickName = friendNickName;
        this.friendsGroupTitle = friendsGroupTitle;
        // Callers pass null for a card that the list later groups, or leaves whole.
        this.cardBorders = cardBorders == null ? CardBorders.FULL : cardBorders;
        this.assigneeInfo = assigneeInfo;
    }

    /**
     * Default-argument constructor: each set bit from 3 to 10 of mask gives that argument its
     * default (no recurrence dates, not a subtask, no impact, not selected, no friend, no group,
     * a full card, no assignee).
     */
    public TaskDisplayData(Task2 task, TaskIcon image, boolean shouldShowNote, DatePeriod recurrenceDatePeriod, int subtaskNestingLevel,
                           Integer impact, boolean isSelected, String friendNickName, String friendsGroupTitle,
                           CardBorders cardBorders, AssigneeInfo assigneeInfo, int mask, Object marker) {
        // Bits 0 to 2 have no default, so task, image and shouldShowNote always come from the
        // arguments, and marker is never read. For example, mask 24 (8 + 16) sets
        // recurrenceDatePeriod to null and subtaskNestingLevel to -1 and passes the other
        // arguments through. Mask 512 and a null cardBorders both end as FULL, the latter through
        // the main constructor.
        this(task, image, shouldShowNote,
                (mask & 8) != 0 ? null : recurrenceDatePeriod,
                (mask & 16) != 0 ? -1 : subtaskNestingLevel,
                (mask & 32) != 0 ? null : impact,
                (mask & 64) != 0 ? false : isSelected,
                (mask & 128) != 0 ? null : friendNickName,
                (mask & 256) != 0 ? null : friendsGroupTitle,
                (mask & 512) != 0 ? CardBorders.FULL : cardBorders,
                (mask & 1024) != 0 ? null : assigneeInfo);
    }

    public final Task2 getTask() {
        return task;
    }

    public final TaskIcon getImage() {
        return image;
    }

    public final boolean getShouldShowNote() {
        return shouldShowNote;
    }

    public final DatePeriod getRecurrenceDatePeriod() {
        return recurrenceDatePeriod;
    }

    public final int getSubtaskNestingLevel() {
        return subtaskNestingLevel;
    }

    public final Integer getImpact() {
        return impact;
    }

    public final boolean isSelected() {
        return isSelected;
    }

    /**
     * Changing selection changes equals and hashCode, so a row must not be mutated while it sits
     * as a key in a hash-based set or map.
     */
    public final void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public final String getFriendNickName() {
        return friendNickName;
    }

    public final String getFriendsGroupTitle() {
        return friendsGroupTitle;
    }

    public final CardBorders getCardBorders() {
        return cardBorders;
    }

    /**
     * Stores the value as given; the null-to-FULL replacement happens only in the constructor.
     */
    public final void setCardBorders(CardBorders cardBorders) {
        this.cardBorders = cardBorders;
    }

    public final AssigneeInfo getAssigneeInfo() {
        return assigneeInfo;
    }

    /**
     * Rows of the same task are the same row; hasSameContent also compares what they show, field by
     * field, since Task2.equals compares ids only.
     */
    public final boolean hasSameId(TaskDisplayData other) {
        // Only the task ids are compared, so two rows of the same task for different recurrence
        // dates still match; two null ids also match through Objects.equals.
        return Objects.equals(task.getId(), other.task.getId());
    }

    public final boolean hasSameContent(TaskDisplayData other) {
        Task2 shown = other.task;
        // Starts with equals, which already needs equal display fields and equal task ids, then
        // compares the task's shown values. calculateValue(1.0) is compared with == on doubles, so
        // only an exactly equal result counts as unchanged.
        return equals(other) && Objects.equals(task.getName(), shown.getName()) && Objects.equals(task.getTitle(), shown.getTitle())
                && task.getStatus() == shown.getStatus() && task.getProgress() == shown.getProgress()
                && Objects.equals(task.getStartDate(), shown.getStartDate()) && Objects.equals(task.getEndDate(), shown.getEndDate())
                && Objects.equals(task.getLastCompletedDate(), shown.getLastCompletedDate()) && task.getRating() == shown.getRating()
                && task.getLimit() == shown.getLimit() && task.isFinished() == shown.isFinished()
                && task.calculateValue(1.0) == shown.calculateValue(1.0) && Objects.equals(task.getSubtasks(), shown.getSubtasks());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TaskDisplayData)) return false;
        TaskDisplayData that = (TaskDisplayData) other;
        // Primitive and enum fields are compared first with ==, the nullable fields through
        // Objects.equals so two nulls are equal.
        return shouldShowNote == that.shouldShowNote && subtaskNestingLevel == that.subtaskNestingLevel && isSelected == that.isSelected
                && Objects.equals(task, that.task) && Objects.equals(image, that.image)
                && Objects.equals(recurrenceDatePeriod, that.recurrenceDatePeriod) && Objects.equals(impact, that.impact)
                && Objects.equals(friendNickName, that.friendNickName) && Objects.equals(friendsGroupTitle, that.friendsGroupTitle)
                && cardBorders == that.cardBorders && Objects.equals(assigneeInfo, that.assigneeInfo);
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields equals compares, keeping equal rows at equal hashes.
        return Objects.hash(task, image, shouldShowNote, recurrenceDatePeriod, subtaskNestingLevel, impact, isSelected,
                friendNickName, friendsGroupTitle, cardBorders, assigneeInfo);
    }

    public enum CardBorders {
        FULL, TOP, MIDDLE, BOTTOM
    }

    public static final class AssigneeInfo {
        private final String name;
        private final String avatarUrl;
        /**
         * A Boolean rather than boolean, so it can also be null; equals treats two nulls as equal.
         */
        private final Boolean isAssignedToCurrentUser;

        public AssigneeInfo(String name, String avatarUrl, Boolean isAssignedToCurrentUser) {
            this.name = name;
            this.avatarUrl = avatarUrl;
            this.isAssignedToCurrentUser = isAssignedToCurrentUser;
        }

        public final String getName() {
            return name;
        }

        public final String getAvatarUrl() {
            return avatarUrl;
        }

        public final Boolean isAssignedToCurrentUser() {
            return isAssignedToCurrentUser;
        }

        @Override
        public boolean equals(Object other) {
            // All three fields must match, each compared null-tolerantly, for two assignees to be
            // equal.
            return other instanceof AssigneeInfo && Objects.equals(name, ((AssigneeInfo) other).name)
                    && Objects.equals(avatarUrl, ((AssigneeInfo) other).avatarUrl)
                    && Objects.equals(isAssignedToCurrentUser, ((AssigneeInfo) other).isAssignedToCurrentUser);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, avatarUrl, isAssignedToCurrentUser);
        }
    }
}
