/*
 * Fills an Intent with a friend email, a fixed notify delta and a task id. It can be used as an
 * (Intent) -> Unit through invoke.
 */
package com.brasaria.liferpgtasks.features.tasks.editTask

import android.content.Intent
import java.util.UUID

class FriendEmailAndTaskIdExtras(private val friendEmail: String, private val taskId: UUID) : (Intent) -> Unit {
    override operator fun invoke(intent: Intent) {
        fillIntent(intent)
    }

    fun fillIntent(intent: Intent) {
        intent.putExtra("FRIEND_EMAIL_TAG", friendEmail)
        // The -1 is stored as a Long, not an Int.
        intent.putExtra("NOTIFY_DELTA_TAG", -1L)
        // Stored as the UUID's string form, under the same key that TaskIdExtra and
        // FriendsGroupExtras write.
        intent.putExtra("CURRENT_TASK_ID_TAG", taskId.toString())
    }
}
