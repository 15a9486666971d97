/*
 * Copies four repeat and date settings into an Intent unchanged, and acts as an (Intent) -> Unit
 * through invoke.
 */
package com.brasaria.liferpgtasks.features.tasks.editTask

import android.content.Intent

class RepeatExtras(private val repeatMode: Int, private val repeat: Int, private val dateMode: Int, private val relativeDate: Int) :
    (Intent) -> Unit {
    override operator fun invoke(intent: Intent) {
        fillIntent(intent)
    }

    fun fillIntent(intent: Intent) {
        intent.putExtra("repeat_mode_tag", repeatMode)
        intent.putExtra("repeat_tag", repeat)
        // ExactDateExtra writes this same date_mode_tag key, so if both fill one Intent, whichever
        // runs last wins.
        intent.putExtra("date_mode_tag", dateMode)
        intent.putExtra("relative_date_tag", relativeDate)
    }
}
