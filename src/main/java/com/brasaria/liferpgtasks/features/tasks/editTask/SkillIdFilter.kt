/*
 * Predicate that keeps a TaskList when its id appears in the given list.
 */
package com.brasaria.liferpgtasks.features.tasks.editTask

import com.brasaria.liferpgtasks.model.TaskList

class SkillIdFilter(private val ids: List<String>) : (TaskList) -> Boolean {
    override operator fun invoke(item: TaskList): Boolean {
        // Exact string match against id.toString(), so ids must be in that same text form.
        return ids.contains(item.id.toString())
    }
}
