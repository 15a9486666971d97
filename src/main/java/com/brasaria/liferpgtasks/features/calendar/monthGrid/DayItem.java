/*
 * Model for one month-grid cell: the recurrences and task executions on that day, the day-of-month
 * label, whether the day lies in the shown month, whether it is today, and the day's
 * LocalDateTime. MonthAdapter's diff callback calls isSameItem to decide whether an old and a new
 * cell are the same item, and isSameContent to decide whether a matched cell must be rebound. The
 * first compares only the task lists, the second only the date fields and flags. equals and
 * hashCode cover all six fields.
 */
package com.brasaria.liferpgtasks.features.calendar.monthGrid;

import com.brasaria.liferpgtasks.features.calendar.TaskRecurrence;
import com.brasaria.liferpgtasks.model.TaskExecution;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.joda.time.LocalDateTime;

public final class DayItem {

    private final List<TaskRecurrence> recurrences;
    private final List<TaskExecution> taskExecutions;
    private final String dayOfMonth;
    private final boolean isCurrentMonth;
    private final boolean isToday;
    private final LocalDateTime currentDay;

    /**
     * The unchecked cast lets a list of any TaskExecution subtype be stored and returned as
     * List<TaskExecution>; all four reference arguments must be non-null.
     */
    public DayItem(List<TaskRecurrence> recurrences, List<? extends TaskExecution> taskExecutions, String dayOfMonth, boolean isCurrentMonth, boolean isToday, LocalDateTime currentDay) {
        Intrinsics.checkNotNullParameter(recurrences, "recurrences");
        Intrinsics.checkNotNullParameter(taskExecutions, "taskExecutions");
        Intrinsics.checkNotNullParameter(dayOfMonth, "dayOfMonth");
        Intrinsics.checkNotNullParameter(currentDay, "currentDay");
        this.recurrences = recurrences;
        this.taskExecutions = (List<TaskExecution>) taskExecutions;
        this.dayOfMonth = dayOfMonth;
        this.isCurrentMonth = isCurrentMonth;
        this.isToday = isToday;
        this.currentDay = currentDay;
    }

    public final LocalDateTime getCurrentDay() {
        return currentDay;
    }

    public final String getDayOfMonth() {
        return dayOfMonth;
    }

    public final List<TaskRecurrence> getRecurrences() {
        return recurrences;
    }

    public final List<TaskExecution> getTaskExecutions() {
        return taskExecutions;
    }

    /**
     * Returns true only when each recurrence here has a counterpart in other with the same task
     * id, title and end date, each execution has one with the same id, task title and date, and
     * both list sizes match. Example: this holds [A] and other holds [A', B], where A' equals A on
     * id, title and end date; every recurrence here matches, but sizes 1 and 2 differ, so the
     * result is false. Two empty days with empty lists compare as the same item.
     */
    public final boolean isSameItem(DayItem other) {
        Intrinsics.checkNotNullParameter(other, "other");
        // every recurrence needs a counterpart (same task id) in other with the same title and end date
        List<TaskRecurrence> list = this.recurrences;
        boolean recurrencesMatch = true;
        // For a List the instanceof test always holds, so this reduces to an emptiness check; an
        // empty list leaves the flag true.
        if (!((list instanceof Collection) && list.isEmpty())) {
            Iterator<TaskRecurrence> it = list.iterator();
            while (it.hasNext()) {
                TaskRecurrence next = it.next();
                Iterator<TaskRecurrence> it2 = other.getRecurrences().iterator();
                // The scan keeps the first candidate with an equal task id; any later entries in
                // other with that id are never looked at.
                TaskRecurrence match = null;
                while (it2.hasNext()) {
                    TaskRecurrence candidate = it2.next();
                    if (Intrinsics.areEqual(next.getTaskId(), candidate.getTaskId())) {
                        match = candidate;
                        break;
                    }
                }
                // Start date and the all-day flag are not compared, so a change to only those
                // still counts as the same item.
                if (match == null || !Intrinsics.areEqual(next.getTitle(), match.getTitle()) || !Intrinsics.areEqual(next.getEndDate(), match.getEndDate())) {
                    recurrencesMatch = false;
                    break;
                }
            }
        }
        // every execution needs a counterpart (same id) in other with the same text and date
        List<TaskExecution> list2 = this.taskExecutions;
        boolean executionsMatch = true;
        if (!((list2 instanceof Collection) && list2.isEmpty())) {
            Iterator<TaskExecution> it3 = list2.iterator();
            while (it3.hasNext()) {
                TaskExecution next4 = it3.next();
                Iterator<TaskExecution> it4 = other.getTaskExecutions().iterator();
                TaskExecution match2 = null;
                while (it4.hasNext()) {
                    TaskExecution candidate2 = it4.next();
                    if (Intrinsics.areEqual(next4.getId(), candidate2.getId())) {
                        match2 = candidate2;
                        break;
                    }
                }
                if (match2 == null || !Intrinsics.areEqual(next4.getTaskTitle(), match2.getTaskTitle()) || !Intrinsics.areEqual(next4.getDate(), match2.getDate())) {
                    executionsMatch = false;
                    break;
                }
            }
        }
        // Matching runs in one direction only, from this to other, so without the size check a day
        // whose other list had extra entries would still pass.
        boolean sameSizes = this.recurrences.size() == other.recurrences.size() && this.taskExecutions.size() == other.taskExecutions.size();
        if (!recurrencesMatch || !executionsMatch || !sameSizes) {
            return false;
        }
        return true;
    }

    public final boolean isCurrentMonth() {
        return isCurrentMonth;
    }

    /**
     * Compares the label, both flags and the day's instant in epoch millis; the recurrence and
     * execution lists play no part here. Joda's toDate converts in the default time zone on both
     * sides, so two equal local times give equal millis.
     */
    public final boolean isSameContent(DayItem other) {
        Intrinsics.checkNotNullParameter(other, "other");
        return Intrinsics.areEqual(this.dayOfMonth, other.dayOfMonth) && this.isCurrentMonth == other.isCurrentMonth && this.isToday == other.isToday && this.currentDay.toDate().getTime() == other.currentDay.toDate().getTime();
    }

    public final boolean isToday() {
        return isToday;
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     */

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DayItem)) {
            return false;
        }
        DayItem dayItem = (DayItem) other;
        if (!Intrinsics.areEqual(this.recurrences, dayItem.recurrences)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.taskExecutions, dayItem.taskExecutions)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.dayOfMonth, dayItem.dayOfMonth)) {
            return false;
        }
        if (this.isCurrentMonth != dayItem.isCurrentMonth) {
            return false;
        }
        if (this.isToday != dayItem.isToday) {
            return false;
        }
        if (!Intrinsics.areEqual(this.currentDay, dayItem.currentDay)) {
            return false;
        }
        return true;
    }

    /**
     * Returns a hash code value for the object.
     */

    public int hashCode() {
        // All six fields fold in with multiplier 31, and the booleans add 1 or 0, matching the
        // fields that equals compares.
        return (((((((((this.recurrences.hashCode() * 31) + this.taskExecutions.hashCode()) * 31) + this.dayOfMonth.hashCode()) * 31) + (this.isCurrentMonth ? 1 : 0)) * 31) + (this.isToday ? 1 : 0)) * 31) + this.currentDay.hashCode();
    }

    /**
     * Returns a string representation of the object.
     */

    public String toString() {
        return "DayOfMonthItem(recurrences=" + this.recurrences + ", taskExecutions=" + this.taskExecutions + ", dayOfMonth=" + this.dayOfMonth + ", isCurrentMonth=" + this.isCurrentMonth + ", isToday=" + this.isToday + ", currentDay=" + this.currentDay + ")";
    }
}
