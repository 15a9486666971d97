package com.brasaria.liferpgtasks.features.tasksGroups.tasksGroupDetails

import com.brasaria.liferpgtasks.DetailsItemData
import com.brasaria.liferpgtasks.model.TaskDisplayData

/**
 * The rows of the group details list: the placeholder at the top, detail lines and task rows.
 * A null callback makes that click do nothing.
 */
sealed class DetailedTasksGroupListItem {
    object PlaceholderItem : DetailedTasksGroupListItem()

    class DetailsItem(val data: DetailsItemData) : DetailedTasksGroupListItem()

    class TaskItem(
        val taskData: TaskDisplayData,
        val onStart: (() -> Unit)? = null,
        val onEdit: (() -> Unit)? = null,
        val onDelete: (() -> Unit)? = null,
        val onSelect: (() -> Unit)? = null,
        val onComplete: (() -> Unit)? = null
    ) : DetailedTasksGroupListItem()
}
