/*
 * Lists what the month pager presenter asks of its screen: months, current page, title, the
 * referral dialog, and two visibility toggles.
 */
package com.brasaria.liferpgtasks.features.calendar.monthGridView;

import java.util.List;

import org.joda.time.LocalDateTime;

public interface MonthView {
    void showMonths(List<LocalDateTime> dates);

    void setCurrentPage(int position);
    void showReferralDialog();

    void showTitle(CharSequence title);
    void setRecurrencesVisible(boolean visible);
    void setExecutionsVisible(boolean visible);
}
