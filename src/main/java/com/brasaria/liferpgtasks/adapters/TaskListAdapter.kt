/*
 * Binds TaskListItem rows to TaskViewHolder through ListAdapter, which diffs each submitted list
 * and updates only the rows that changed. Rows are matched by task uuid and redrawn when the items
 * differ by equals. All holders share the tint, mode and reward flags that are fixed when the
 * adapter is built.
 */
package com.brasaria.liferpgtasks.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.brasaria.liferpgtasks.taskexecution.list.TaskListItem
import com.brasaria.liferpgtasks.taskexecution.list.TaskViewHolder
import com.brasaria.liferpgtasks.util.AppPreferences2
import java.util.UUID

/**
 * Rows of one task list. An item's own perform, image and subtasks callbacks win; where the item
 * has none, the adapter's handlers get the task id.
 */
class TaskListAdapter(
    private val tintColor: Int,
    private val mode: TaskMode,
    private val onPerformClicked: (UUID) -> Unit,
    private val onImageClicked: (UUID) -> Unit,
    private val onSubtasksClicked: (UUID) -> Unit
) : ListAdapter<TaskListItem, TaskViewHolder>(DIFF_CALLBACK) {

    // DONE marks the list of finished tasks.
    enum class TaskMode { REGULAR, DONE }

    /**
     * These preferences are read once, when the adapter is created, so toggling them takes effect
     * only with a new adapter.
     */
    private val showGoldReward = AppPreferences2.isShowRewardInTaskList()
    private val showXpReward = AppPreferences2.isShowXpInTaskList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder =
        TaskViewHolder(LayoutInflater.from(parent.context), parent, tintColor, mode, showGoldReward, showXpReward, 1.0)

    override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
        val item = getItem(position)
        // The id is captured before the listeners are set, so each fallback handler receives this
        // row's task id. Listeners are replaced on every bind, so a recycled holder never keeps a
        // previous row's id.
        val taskId = item.data.task.uuid
        holder.bind(item.data)
        holder.setItemClickListener { item.onTaskClicked?.invoke() }
        holder.setItemLongClickListener { item.onLongClicked?.invoke() }
        // Taps on the selection mark reuse the long-click callback. Tap, long tap and selection
        // have no adapter-level fallback.
        holder.setSelectedClickListener { item.onLongClicked?.invoke() }
        // The elvis operator falls back only when the item has no callback: a present callback
        // returns Unit, which is non-null, so the adapter handler is skipped.
        holder.setCheckClickListener { item.onPerformTaskClicked?.invoke() ?: onPerformClicked(taskId) }
        holder.setIconClickListener(item.data) { item.onImageClicked?.invoke() ?: onImageClicked(taskId) }
        holder.setSubtasksClickListener { item.onSubtasksButtonClicked?.invoke() ?: onSubtasksClicked(taskId) }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<TaskListItem>() {
            // The same uuid means the same row, so a task that moves from position 2 to position 5
            // animates as a move rather than as a removal plus an insertion.
            override fun areItemsTheSame(oldItem: TaskListItem, newItem: TaskListItem): Boolean =
                oldItem.data.task.uuid == newItem.data.task.uuid

            override fun areContentsTheSame(oldItem: TaskListItem, newItem: TaskListItem): Boolean =
                oldItem == newItem
        }
    }
}
