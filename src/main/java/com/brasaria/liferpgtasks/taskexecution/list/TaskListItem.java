/*
 * Pairs one TaskDisplayData value with five optional callbacks for a task row, all fixed after
 * construction. equals, hashCode and toString cover the data and every callback, comparing
 * callbacks by their own equals. The second constructor serves Kotlin default arguments: it turns
 * each callback whose mask bit is set into null, then delegates to the first.
 */
package com.brasaria.liferpgtasks.taskexecution.list;

import com.brasaria.liferpgtasks.model.TaskDisplayData;
import com.brasaria.liferpgtasks.profile.items.ProfileItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Single row of the task list. Bundles the raw [TaskDisplayData] together with the click /
 * long-click / perform / image / subtasks callbacks.
 */
public final class TaskListItem implements ProfileItem {

    /**
     * Expected non-null: hashCode calls data.hashCode directly, while equals would tolerate null.
     */
    private final TaskDisplayData data;
    /**
     * Any of the five callbacks may be null; equals, hashCode and toString all handle that case.
     */
    private final Function0<Unit> onTaskClicked;
    private final Function0<Unit> onLongClicked;
    private final Function0<Unit> onPerformTaskClicked;
    private final Function0<Unit> onImageClicked;
    private final Function0<Unit> onSubtasksButtonClicked;

    public TaskListItem(
            TaskDisplayData data,
            Function0<Unit> onTaskClicked,
            Function0<Unit> onLongClicked,
            Function0<Unit> onPerformTaskClicked,
            Function0<Unit> onImageClicked,
            Function0<Unit> onSubtasksButtonClicked
    ) {
        this.data = data;
        this.onTaskClicked = onTaskClicked;
        this.onLongClicked = onLongClicked;
        this.onPerformTaskClicked = onPerformTaskClicked;
        this.onImageClicked = onImageClicked;
        this.onSubtasksButtonClicked = onSubtasksButtonClicked;
    }

    // Default-arguments constructor: every callback whose bit is set in mask becomes null.
    public TaskListItem(
            TaskDisplayData data,
            Function0 onTaskClicked,
            Function0 onLongClicked,
            Function0 onPerformTaskClicked,
            Function0 onImageClicked,
            Function0 onSubtasksButtonClicked,
            int mask,
            DefaultConstructorMarker marker
    ) {
        // Value 1 would belong to data, which has no default, so it is not tested; 2, 4, 8, 0x10
        // and 0x20 map to the callbacks in declaration order. Mask 6 nulls onTaskClicked and
        // onLongClicked, and 0x3E nulls all five. The last test is written inverted with the same
        // effect, and marker is never read.
        this(data, (mask & 2) != 0 ? null : onTaskClicked, (mask & 4) != 0 ? null : onLongClicked,
                (mask & 8) != 0 ? null : onPerformTaskClicked, (mask & 0x10) != 0 ? null : onImageClicked,
                (mask & 0x20) == 0 ? onSubtasksButtonClicked : null);
    }

    public final TaskDisplayData getData() {
        return this.data;
    }

    public final Function0<Unit> getOnImageClicked() {
        return this.onImageClicked;
    }

    public final Function0<Unit> getOnLongClicked() {
        return this.onLongClicked;
    }

    public final Function0<Unit> getOnPerformTaskClicked() {
        return this.onPerformTaskClicked;
    }

    public final Function0<Unit> getOnSubtasksButtonClicked() {
        return this.onSubtasksButtonClicked;
    }

    public final Function0<Unit> getOnTaskClicked() {
        return this.onTaskClicked;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            if (!(o instanceof TaskListItem)) {
                return false;
            }

            TaskListItem other = (TaskListItem) o;
            // Checks data first, then each callback in declaration order, returning at the first
            // mismatch; two null callbacks count as equal.
            if (!Intrinsics.areEqual(this.data, other.data)) {
                return false;
            } else if (!Intrinsics.areEqual(this.onTaskClicked, other.onTaskClicked)) {
                return false;
            } else if (!Intrinsics.areEqual(this.onLongClicked, other.onLongClicked)) {
                return false;
            } else if (!Intrinsics.areEqual(this.onPerformTaskClicked, other.onPerformTaskClicked)) {
                return false;
            } else if (!Intrinsics.areEqual(this.onImageClicked, other.onImageClicked)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.onSubtasksButtonClicked, other.onSubtasksButtonClicked);
            }
        }
    }

    @Override
    public int hashCode() {
        // 31-multiplier fold over the same fields as equals, where a null callback adds 0. With
        // data hash h and all callbacks null, the result is h*31^5, wrapping on int overflow.
        int result = this.data.hashCode();
        result = result * 31 + (this.onTaskClicked == null ? 0 : this.onTaskClicked.hashCode());
        result = result * 31 + (this.onLongClicked == null ? 0 : this.onLongClicked.hashCode());
        result = result * 31 + (this.onPerformTaskClicked == null ? 0 : this.onPerformTaskClicked.hashCode());
        result = result * 31 + (this.onImageClicked == null ? 0 : this.onImageClicked.hashCode());
        result = result * 31 + (this.onSubtasksButtonClicked == null ? 0 : this.onSubtasksButtonClicked.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "TaskListItem(data=" + this.data + ", onTaskClicked=" + this.onTaskClicked + ", onLongClicked=" + this.onLongClicked + ", onPerformTaskClicked=" + this.onPerformTaskClicked + ", onImageClicked=" + this.onImageClicked + ", onSubtasksButtonClicked=" + this.onSubtasksButtonClicked + ")";
    }
}
