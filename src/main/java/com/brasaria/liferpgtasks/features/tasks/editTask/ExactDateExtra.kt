/*
 * Writes a date mode and a date into an Intent. invoke forwards to fillIntent, so an instance can
 * be passed wherever an (Intent) -> Unit is expected.
 */
package com.brasaria.liferpgtasks.features.tasks.editTask

import android.content.Intent
import java.util.Date

class ExactDateExtra(private val isExactMode: Boolean, private val date: Date) : (Intent) -> Unit {
    override operator fun invoke(intent: Intent) {
        fillIntent(intent)
    }

    fun fillIntent(intent: Intent) {
        // Mode 1 means exact and 2 means otherwise. The date is stored as epoch milliseconds from
        // Date.time.
        if (isExactMode) {
            intent.putExtra("date_mode_tag", 1)
        } else {
            intent.putExtra("date_mode_tag", 2)
        }
        intent.putExtra("exact_date_tag", date.time)
    }
}
