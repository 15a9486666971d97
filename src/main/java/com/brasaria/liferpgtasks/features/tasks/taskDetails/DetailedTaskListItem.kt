/*
 * Defines every row kind of the task details list as a subclass that carries the data and click
 * callbacks that row needs, so a `when` over the sealed type can be checked as exhaustive when
 * picking a layout.
 */
package com.brasaria.liferpgtasks.features.tasks.taskDetails

import com.brasaria.liferpgtasks.DetailsItemData
import com.brasaria.liferpgtasks.features.inventory.InventoryListItem
import com.brasaria.liferpgtasks.model.TaskDisplayData
import com.brasaria.liferpgtasks.skillitem.SkillListItem
import com.brasaria.liferpgtasks.view.DailyChartData

/**
 * One row of the task details list: a details row, an execution chart, a section header (parent
 * tasks, subtasks, inventory items, related skills) or a subtask, inventory item or skill.
 */
sealed class DetailedTaskListItem {
    class DetailsItem @JvmOverloads constructor(val details: DetailsItemData, val onClick: (() -> Unit)? = null) : DetailedTaskListItem()

    class ChartItem(val chartData: DailyChartData, val onClick: (() -> Unit)?) : DetailedTaskListItem()

    /**
     * Unlike the other headers, this one gets its title from the caller, and its arrow follows
     * isSelected rather than isExpanded.
     */
    class ParentTaskHeader(val isSelected: Boolean, val title: String, val onClick: (() -> Unit)?) : DetailedTaskListItem()

    class SubtasksHeader(val isExpanded: Boolean, val onClick: (() -> Unit)?) : DetailedTaskListItem()

    class InventoryItemsHeader(val isExpanded: Boolean, val onClick: (() -> Unit)?) : DetailedTaskListItem()

    class RelatedSkillsHeader(val isExpanded: Boolean, val onClick: (() -> Unit)?) : DetailedTaskListItem()

    /**
     * Each of the five actions has its own nullable callback, so whoever builds the list decides
     * which actions a subtask row gets.
     */
    class TaskItem(
        val taskData: TaskDisplayData,
        val onPerform: (() -> Unit)?,
        val onEdit: (() -> Unit)?,
        val onDelete: (() -> Unit)?,
        val onDuplicate: (() -> Unit)?,
        val onSkip: (() -> Unit)?
    ) : DetailedTaskListItem()

    /**
     * This row and the skill row take no callbacks of their own, unlike the header and subtask
     * rows.
     */
    class InventoryItem(val itemData: InventoryListItem) : DetailedTaskListItem()

    class RelatedSkillItem(val skillData: SkillListItem) : DetailedTaskListItem()
}
