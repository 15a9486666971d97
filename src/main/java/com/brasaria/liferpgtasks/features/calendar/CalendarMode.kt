/*
 * Lists the calendar display modes, each with a string resource for its label, and opens the
 * matching screen. The one-day, three-day and week modes all open the week list with a span of 1,
 * 3 or 7 days, and the month mode opens the month grid.
 */
package com.brasaria.liferpgtasks.features.calendar

import android.content.Context
import androidx.annotation.StringRes
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.features.calendar.monthGridView.MonthListActivity
import com.brasaria.liferpgtasks.features.calendar.week.WeekListActivity
import com.brasaria.liferpgtasks.util.AppPreferences2

enum class CalendarMode(@StringRes val titleResourceId: Int) {
    ONE_DAY(R.string.calendar_mode_selection_1_day),
    THREE_DAYS(R.string.calendar_mode_selection_3_days),
    WEEK(R.string.calendar_mode_selection_7_days),
    MONTH(R.string.calendar_mode_selection_1_month);

    fun switchMode(context: Context, showAsRoot: Boolean, clearTop: Boolean = false) {
        when (this) {
            ONE_DAY -> WeekListActivity.start(context, 1, showAsRoot, clearTop)
            THREE_DAYS -> WeekListActivity.start(context, 3, showAsRoot, clearTop)
            WEEK -> WeekListActivity.start(context, 7, showAsRoot, clearTop)
            MONTH -> MonthListActivity.start(context, showAsRoot, clearTop)
        }
        // The chosen mode is saved for every mode, after its screen has been requested.
        AppPreferences2.setSelectedCalendarMode(this)
    }
}
