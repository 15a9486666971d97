/*
 * Feeds a RecyclerView with a tasks group's detail screen, where each entry is a details row, a
 * placeholder header or a task. getItemViewType maps the item's subclass to a view type,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder fills it and wires the task
 * callbacks. Callers pass data through submitItems, which stores the progress value before
 * ListAdapter diffs the new list using diffCallback.
 */
package com.brasaria.liferpgtasks.features.tasksGroups.tasksGroupDetails

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.adapters.TaskListAdapter
import com.brasaria.liferpgtasks.taskexecution.list.TaskViewHolder
import com.brasaria.liferpgtasks.util.AppPreferences2
import com.brasaria.liferpgtasks.view.DetailsItemHolder

class TasksGroupDetailsAdapter(private val layoutMode: Int) :
    ListAdapter<DetailedTasksGroupListItem, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * Both preferences are read once, when the adapter is built, so changing them later does not
     * affect this adapter.
     */
    private val showProgress = AppPreferences2.isShowRewardInTaskList()
    private val showIcons = AppPreferences2.isShowXpInTaskList()
    /**
     * Passed only to TaskViewHolder constructors in onCreateViewHolder, so a new value reaches
     * holders created after submitItems but not reused ones.
     */
    private var progress = 1.0

    fun submitItems(items: List<DetailedTasksGroupListItem>,
                    progress: Double) {
        this.progress = progress
        submitList(items)
    }

    /**
     * For example, a PlaceholderItem gives ID_HEADER and a TaskItem gives ID_TASK_ACTIONS. Any
     * other item, such as a DetailsItem, falls to ID_TASK.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)

        return when (item) {
            is DetailedTasksGroupListItem.PlaceholderItem -> {
                ID_HEADER
            }
            is DetailedTasksGroupListItem.TaskItem -> {
                ID_TASK_ACTIONS
            }
            else -> {
                ID_TASK
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any type other than ID_TASK and ID_HEADER, here ID_TASK_ACTIONS, gets a TaskViewHolder
        // built with the layout mode, both preference flags and the current progress.
        return when (viewType) {
            ID_TASK -> {
                DetailsItemHolder(inflater, parent)
            }
            ID_HEADER -> {
                HeaderViewHolder(inflater, parent)
            }
            else -> {
                TaskViewHolder(
                    inflater,
                    parent,
                    layoutMode,
                    TaskListAdapter.TaskMode.REGULAR,
                    showProgress,
                    showIcons,
                    progress
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)

        // The holder's class follows the item's view type and decides the casts below. A header
        // holder gets nothing bound.
        if (holder is DetailsItemHolder) {
            item as DetailedTasksGroupListItem.DetailsItem
            holder.bind(item.data)
        } else if (holder !is HeaderViewHolder) {
            item as DetailedTasksGroupListItem.TaskItem
            holder as TaskViewHolder
            holder.bind(item.taskData)
            // Listeners are reset on every bind so a reused holder calls the current item's
            // callbacks. Each callback is nullable, and a null one makes its click do nothing.
            holder.setItemClickListener { item.onStart?.invoke() }
            holder.itemView.setOnLongClickListener { view -> onTaskLongClick(item, view) }
            holder.setCheckClickListener { item.onEdit?.invoke() }
            holder.setIconClickListener (item.taskData) { item.onDelete?.invoke() }
            holder.setSubtasksClickListener { item.onSelect?.invoke() }
        }
    }

    /**
     * Returns true so Android treats the long click as consumed, even when onComplete is null.
     */
    private fun onTaskLongClick(item: DetailedTasksGroupListItem, view: View): Boolean {
        (item as DetailedTasksGroupListItem.TaskItem).onComplete?.invoke()
        return true
    }

    companion object {
        private const val ID_TASK = 101
        private const val ID_HEADER = 102
        private const val ID_TASK_ACTIONS = 103
        /**
         * ListAdapter first pairs old and new rows with areItemsTheSame, then asks
         * areContentsTheSame whether a paired row must be rebound.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<DetailedTasksGroupListItem>() {

            override fun areItemsTheSame(
                oldItem: DetailedTasksGroupListItem,
                newItem: DetailedTasksGroupListItem
            ): Boolean {
                // Pairs that are not both details or both tasks, including placeholders and mixed
                // pairs, return true here. areContentsTheSame then returns false for mixed pairs.
                return when {
                    oldItem is DetailedTasksGroupListItem.DetailsItem && newItem is DetailedTasksGroupListItem.DetailsItem -> oldItem.data.areItemsTheSame(newItem.data)
                    oldItem is DetailedTasksGroupListItem.TaskItem && newItem is DetailedTasksGroupListItem.TaskItem -> oldItem.taskData.hasSameId(newItem.taskData)
                    else -> true
                }
            }

            override fun areContentsTheSame(
                oldItem: DetailedTasksGroupListItem,
                newItem: DetailedTasksGroupListItem
            ): Boolean {
                return when {
                    oldItem is DetailedTasksGroupListItem.DetailsItem && newItem is DetailedTasksGroupListItem.DetailsItem -> oldItem.data.areContentsTheSame(newItem.data)
                    // Placeholders carry no compared data, so two of them always count as
                    // unchanged.
                    oldItem is DetailedTasksGroupListItem.PlaceholderItem && newItem is DetailedTasksGroupListItem.PlaceholderItem -> true
                    oldItem is DetailedTasksGroupListItem.TaskItem && newItem is DetailedTasksGroupListItem.TaskItem -> oldItem.taskData.hasSameContent(newItem.taskData)
                    else -> false
                }
            }
        }
    }
}
