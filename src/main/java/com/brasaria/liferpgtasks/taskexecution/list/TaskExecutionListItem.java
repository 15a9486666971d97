/*
 * Holds one row of an execution history list: a TaskExecution, the title shown for the row, a
 * selection flag and three no-argument callbacks, all fixed at construction. Three notions of
 * sameness coexist. isSameItem matches rows by execution id alone. hasSameContent compares the
 * values a row displays plus the selection flag. equals and hashCode compare all six fields,
 * callbacks included, by their own equals. The callbacks are only stored and handed out through
 * getters; nothing here invokes them.
 */
package com.brasaria.liferpgtasks.taskexecution.list;

import com.brasaria.liferpgtasks.model.TaskExecution;
import com.brasaria.liferpgtasks.profile.items.ProfileItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class TaskExecutionListItem implements ProfileItem {
    private final TaskExecution taskExecution;
    /**
     * Title shown in the row by TaskHistoryViewHolder.bind; it can differ from the execution's own
     * task title, which is what hasSameContent compares.
     */
    private final String taskTitle;
    /**
     * Decides whether the holder shows the selection image or the state icon; it takes part in
     * equals, hashCode and hasSameContent.
     */
    private final boolean isSelected;
    private final Function0<Unit> onExecutionClicked;
    private final Function0<Unit> onLongClicked;
    /**
     * TaskHistoryViewHolder.bind takes the undo action as its own argument rather than reading
     * this field.
     */
    private final Function0<Unit> onUndoClicked;

    public TaskExecutionListItem(TaskExecution taskExecution, String taskTitle, boolean isSelected, Function0<Unit> onExecutionClicked, Function0<Unit> onLongClicked, Function0<Unit> onUndoClicked) {
        this.taskExecution = taskExecution;
        this.taskTitle = taskTitle;
        this.isSelected = isSelected;
        this.onExecutionClicked = onExecutionClicked;
        this.onLongClicked = onLongClicked;
        this.onUndoClicked = onUndoClicked;
    }

    public final Function0<Unit> getOnExecutionClicked() {
        return this.onExecutionClicked;
    }

    public final Function0<Unit> getOnLongClicked() {
        return this.onLongClicked;
    }

    public final Function0<Unit> getOnUndoClicked() {
        return this.onUndoClicked;
    }

    public final TaskExecution getTaskExecution() {
        return this.taskExecution;
    }

    public final String getTaskTitle() {
        return this.taskTitle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            if (!(o instanceof TaskExecutionListItem)) {
                return false;
            }

            TaskExecutionListItem other = (TaskExecutionListItem) o;
            // Intrinsics.areEqual counts two nulls as equal and otherwise calls equals on this
            // side's value; fields are checked in declaration order and the first mismatch returns
            // false.
            if (!Intrinsics.areEqual(this.taskExecution, other.taskExecution)) {
                return false;
            } else if (!Intrinsics.areEqual(this.taskTitle, other.taskTitle)) {
                return false;
            } else if (this.isSelected != other.isSelected) {
                return false;
            } else if (!Intrinsics.areEqual(this.onExecutionClicked, other.onExecutionClicked)) {
                return false;
            } else if (!Intrinsics.areEqual(this.onLongClicked, other.onLongClicked)) {
                return false;
            } else if (!Intrinsics.areEqual(this.onUndoClicked, other.onUndoClicked)) {
                return false;
            } else {
                return true;
            }
        }

    }

    /**
     * Compares the execution date to the millisecond, then note, type, gold, XP, task title,
     * task id and selection. The row's taskTitle, the execution id and the callbacks are not part
     * of this check. A null execution date on either side throws NullPointerException.
     */
    public final boolean hasSameContent(TaskExecutionListItem other) {
        boolean sameContent;
        if (this.taskExecution.getDate().getTime() == other.taskExecution.getDate().getTime()) {
            // Labeled block: a full match sets true and breaks out past the false assignment,
            // while any failing comparison falls through to false.
            compare:
            {
                if (Intrinsics.areEqual(this.taskExecution.getExecutionNote(), other.taskExecution.getExecutionNote()) && this.taskExecution.getExecutionType() == other.taskExecution.getExecutionType() && this.taskExecution.getGainedGold() == other.taskExecution.getGainedGold() && this.taskExecution.getGainedXp() == other.taskExecution.getGainedXp() && Intrinsics.areEqual(this.taskExecution.getTaskTitle(), other.taskExecution.getTaskTitle()) && Intrinsics.areEqual(this.taskExecution.getExecutionNote(), other.taskExecution.getExecutionNote()) && Intrinsics.areEqual(this.taskExecution.getTaskId(), other.taskExecution.getTaskId()) && this.isSelected == other.isSelected) {
                    sameContent = true;
                    break compare;
                }

                sameContent = false;
            }
        } else {
            sameContent = false;
        }

        return sameContent;
    }

    /**
     * Identity check by execution id only, so the same execution with a changed note or selection
     * is the same item but not the same content; two null ids also count as equal.
     */
    public final boolean isSameItem(TaskExecutionListItem other) {
        return Intrinsics.areEqual(this.taskExecution.getId(), other.taskExecution.getId());
    }

    public final boolean isSelected() {
        return this.isSelected;
    }

    @Override
    public int hashCode() {
        // Folds the same six fields as equals with multiplier 31, so equal items hash equally. A
        // null title or callback adds 0, and selection adds 1 or 0; taskExecution is not
        // null-checked. With execution hash h, a null title, unselected and all callbacks null,
        // the result is h*31^5, wrapping on int overflow.
        int result = this.taskExecution.hashCode();
        String title = this.taskTitle;
        int undoHash = 0;
        int fieldHash;
        if (title != null) {
            fieldHash = title.hashCode();
        } else {
            fieldHash = 0;
        }

        int withTitle = (result * 31 + fieldHash) * 31;
        boolean selected = this.isSelected;
        int selectedHash = 0;
        if (selected) {
            selectedHash = 1;
        }

        result = (withTitle + selectedHash) * 31;
        Function0<Unit> callback = this.onExecutionClicked;
        if (callback != null) {
            fieldHash = callback.hashCode();
        } else {
            fieldHash = 0;
        }

        result = (result + fieldHash) * 31;
        callback = this.onLongClicked;
        if (callback != null) {
            fieldHash = callback.hashCode();
        } else {
            fieldHash = 0;
        }

        result = (result + fieldHash) * 31;
        callback = this.onUndoClicked;
        if (callback != null) {
            undoHash = callback.hashCode();
        }

        return result + undoHash;
    }

    @Override
    public String toString() {
        return "TaskExecutionListItem(taskExecution=" + this.taskExecution + ", taskTitle=" + this.taskTitle + ", isSelected=" + this.isSelected + ", onExecutionClicked=" + this.onExecutionClicked + ", onLongClicked=" + this.onLongClicked + ", onUndoClicked=" + this.onUndoClicked + ")";
    }
}
