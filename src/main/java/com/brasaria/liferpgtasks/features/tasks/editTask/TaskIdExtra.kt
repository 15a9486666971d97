/*
 * Adds the current task id to an Intent as a string, serving as an (Intent) -> Unit through
 * invoke.
 */
package com.brasaria.liferpgtasks.features.tasks.editTask

import android.content.Intent
import java.util.UUID

class TaskIdExtra(private val taskId: UUID?) : (Intent) -> Unit {
    override operator fun invoke(intent: Intent) {
        fillIntent(intent)
    }

    fun fillIntent(intent: Intent) {
        // A null id writes nothing, leaving the Intent without this key.
        taskId?.let {
            intent.putExtra("CURRENT_TASK_ID_TAG", it.toString())
        }
    }
}
