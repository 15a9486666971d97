/*
 * Puts a friends group object and a current task id into an Intent. invoke delegates to
 * fillIntent, which lets the instance act as an (Intent) -> Unit.
 */
package com.brasaria.liferpgtasks.features.tasks.editTask

import android.content.Intent
import com.brasaria.liferpgtasks.model.FriendsGroup

class FriendsGroupExtras(
    private val friendsGroup: FriendsGroup,
    private val currentTaskId: String
) : (Intent) -> Unit {
    override operator fun invoke(intent: Intent) {
        fillIntent(intent)
    }

    fun fillIntent(intent: Intent) {
        intent.putExtra("FRIENDS_GROUP_TAG", friendsGroup)
        // The id is stored exactly as the given String, while TaskIdExtra writes the same key from
        // a UUID.
        intent.putExtra("CURRENT_TASK_ID_TAG", currentTaskId)
    }
}
