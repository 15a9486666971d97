package com.brasaria.liferpgtasks.features.calendar.recurrencesPerDay

import android.content.Context
import android.content.Intent
import com.brasaria.liferpgtasks.startActivityWithAnimation
import com.brasaria.liferpgtasks.view.activities.ThemedActivity
import java.util.Date

/**
 * The tasks of one calendar day. Shell only so far: RecurrencesPerDayAdapter is not joined yet; it
 * carries the day the callers open it with.
 */
class RecurrencesPerDayActivity : ThemedActivity() {

    companion object {
        private const val DATE_TAG = "DATE_TAG"

        fun start(context: Context, date: Date, withTransition: Boolean = true) {
            val intent = Intent(context, RecurrencesPerDayActivity::class.java)
            intent.putExtra(DATE_TAG, date.time)
            if (withTransition) context.startActivityWithAnimation(intent) else context.startActivity(intent)
        }
    }
}
