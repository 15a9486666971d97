/*
 * Pairs a task with one date period in which it recurs, so that single occurrence can be shown as
 * a selectable, draggable calendar item. Both constructor arguments are checked for null and then
 * kept as given. Equality and hashing combine the task and the period, so two occurrences of the
 * same task in different periods stay distinct.
 */
package com.brasaria.liferpgtasks.features.calendar;

import com.brasaria.liferpgtasks.SelectableItemId;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.util.DatePeriod;

import kotlin.jvm.internal.Intrinsics;

public final class SelectableTaskRecurrence implements SelectableItemId {

    private final Task2 task;
    private final DatePeriod recurrencePeriod;

    public SelectableTaskRecurrence(Task2 task, DatePeriod recurrencePeriod) {
        Intrinsics.checkNotNullParameter(task, "task");
        Intrinsics.checkNotNullParameter(recurrencePeriod, "recurrencePeriod");
        this.task = task;
        this.recurrencePeriod = recurrencePeriod;
    }

    public final DatePeriod getRecurrencePeriod() {
        return recurrencePeriod;
    }

    public boolean isSelectable() {
        return true;
    }

    @Override
    public String getTitle() {
        // The title is the task's UUID text, not a display name, so every recurrence of one task
        // returns the same title, and only equals tells them apart by period.
        String uuid = task.getUuid().toString();
        Intrinsics.checkNotNullExpressionValue(uuid, "task.id.toString()");
        return uuid;
    }

    public boolean isDraggable() {
        return true;
    }

    public final Task2 getTask() {
        return task;
    }

    /**
     * Returns a string representation of the object.
     */

    public String toString() {
        return "SelectableTaskRecurrence(task=" + this.task + ", recurrencePeriod=" + this.recurrencePeriod + ")";
    }

    /**
     * Returns a hash code value for the object.
     */

    public int hashCode() {
        // Folds the two hashes with the usual multiplier 31, using the same two fields that equals
        // compares, so equal objects always hash alike.
        return (this.task.hashCode() * 31) + this.recurrencePeriod.hashCode();
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     */

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SelectableTaskRecurrence)) {
            return false;
        }
        SelectableTaskRecurrence selectableTaskRecurrence = (SelectableTaskRecurrence) other;
        if (!Intrinsics.areEqual(this.task, selectableTaskRecurrence.task)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.recurrencePeriod, selectableTaskRecurrence.recurrencePeriod)) {
            return false;
        }
        return true;
    }
}
