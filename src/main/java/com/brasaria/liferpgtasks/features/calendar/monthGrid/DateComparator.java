/*
 * Orders task recurrences by ascending start date through Kotlin's compareValues, which ranks a
 * null start date below any non-null one.
 */
package com.brasaria.liferpgtasks.features.calendar.monthGrid;

import com.brasaria.liferpgtasks.features.calendar.TaskRecurrence;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

public final class DateComparator<T> implements Comparator<TaskRecurrence> {
    @Override
    public int compare(TaskRecurrence o1, TaskRecurrence o2) {
        return ComparisonsKt.compareValues(o1.getStartDate(), o2.getStartDate());
    }
}
