/*
 * Screen side of the week calendar. WeekCalendarPresenter pushes titles, item lists and visibility
 * flags through it, and asks it to open editors, prompts and detail views or to reload its items.
 */
package com.brasaria.liferpgtasks.features.calendar.week;

import com.brasaria.liferpgtasks.util.DatePeriod;

import java.util.List;
import java.util.UUID;

public interface WeekCalendarView {
    void showTitle(CharSequence title);

    void showItems(List<WeekItem> items);

    void showReferralPrompt();

    void openEventEditor(UUID eventId, DatePeriod period);

    void showExecutionDetails(UUID executionId, UUID taskId, String taskTitle);

    void refreshItems();

    void showAddEventScreen();

    void setRecurrencesVisible(boolean visible);

    void setExecutionsVisible(boolean visible);
}
