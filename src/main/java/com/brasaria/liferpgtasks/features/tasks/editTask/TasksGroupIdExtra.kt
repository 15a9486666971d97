/*
 * Adds a tasks group id to an Intent as a string. invoke delegates to fillIntent so the instance
 * can be passed as an (Intent) -> Unit.
 */
package com.brasaria.liferpgtasks.features.tasks.editTask

import android.content.Intent
import java.util.UUID

class TasksGroupIdExtra(private val tasksGroupId: UUID?) : (Intent) -> Unit {
    override operator fun invoke(intent: Intent) {
        fillIntent(intent)
    }

    fun fillIntent(intent: Intent) {
        // With a null id no extra is written at all.
        tasksGroupId?.let {
            intent.putExtra("TASKS_GROUP_ID_TAG", it.toString())
        }
    }
}
