/*
 * Immutable value for one scheduled occurrence of a task: title, start and end dates, the task's
 * UUID and an all-day flag. The constructor rejects null for all four reference fields, which lets
 * equals, hashCode and toString use them without null guards. Equality compares every field, while
 * DayItem.isSameItem compares recurrences only by task id, title and end date.
 */
package com.brasaria.liferpgtasks.features.calendar;

import kotlin.jvm.internal.Intrinsics;

import java.util.Date;
import java.util.UUID;

public final class TaskRecurrence {

    private final String title;
    private final Date startDate;
    private final Date endDate;
    private final UUID taskId;
    private final boolean isAllDayTask;

    /**
     * Returns a hash code value for the object.
     */

    public int hashCode() {
        // Each field is folded in with multiplier 31, and the boolean adds 1 or 0; int overflow
        // just wraps, which is harmless for a hash.
        return (((((((this.title.hashCode() * 31) + this.startDate.hashCode()) * 31) + this.endDate.hashCode()) * 31) + this.taskId.hashCode()) * 31) + (this.isAllDayTask ? 1 : 0);
    }

    /**
     * Returns a string representation of the object.
     */

    public String toString() {
        return "TaskRecurrence(title=" + this.title + ", startDate=" + this.startDate + ", endDate=" + this.endDate + ", taskId=" + this.taskId + ", isAllDayTask=" + this.isAllDayTask + ")";
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     */

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TaskRecurrence)) {
            return false;
        }
        TaskRecurrence taskRecurrence = (TaskRecurrence) other;
        if (!Intrinsics.areEqual(this.title, taskRecurrence.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.startDate, taskRecurrence.startDate)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.endDate, taskRecurrence.endDate)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.taskId, taskRecurrence.taskId)) {
            return false;
        }
        if (this.isAllDayTask != taskRecurrence.isAllDayTask) {
            return false;
        }
        return true;
    }

    public final Date getEndDate() {
        return endDate;
    }

    public final Date getStartDate() {
        return startDate;
    }

    public final UUID getTaskId() {
        return taskId;
    }

    public final String getTitle() {
        return title;
    }

    public final boolean isAllDayTask() {
        return isAllDayTask;
    }

    /**
     * Null checks run before any field is set, so an instance never holds a null title, date or
     * task id.
     */
    public TaskRecurrence(String title, Date startDate, Date endDate, UUID taskId, boolean isAllDayTask) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(startDate, "startDate");
        Intrinsics.checkNotNullParameter(endDate, "endDate");
        Intrinsics.checkNotNullParameter(taskId, "taskId");
        this.title = title;
        this.startDate = startDate;
        this.endDate = endDate;
        this.taskId = taskId;
        this.isAllDayTask = isAllDayTask;
    }
}
