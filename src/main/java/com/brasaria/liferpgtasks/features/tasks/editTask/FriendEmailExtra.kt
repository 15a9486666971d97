/*
 * Fills an Intent with a friend email and a fixed notify delta of -1L. invoke delegates to
 * fillIntent so the instance works as an (Intent) -> Unit.
 */
package com.brasaria.liferpgtasks.features.tasks.editTask

import android.content.Intent

class FriendEmailExtra(private val friendEmail: String) : (Intent) -> Unit {
    override operator fun invoke(intent: Intent) {
        fillIntent(intent)
    }

    fun fillIntent(intent: Intent) {
        intent.putExtra("FRIEND_EMAIL_TAG", friendEmail)
        intent.putExtra("NOTIFY_DELTA_TAG", -1L)
    }
}
