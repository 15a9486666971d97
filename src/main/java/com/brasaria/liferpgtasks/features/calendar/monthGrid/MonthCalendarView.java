/*
 * Operations MonthFragment implements for its presenter: opening screens for a date and showing
 * the day cells.
 */
package com.brasaria.liferpgtasks.features.calendar.monthGrid;

import java.util.Date;
import java.util.List;

public interface MonthCalendarView {
    void openTaskEditor(Date date);

    void openRecurrencesPerDay(Date date);

    void showDays(List<DayItem> list);
}
