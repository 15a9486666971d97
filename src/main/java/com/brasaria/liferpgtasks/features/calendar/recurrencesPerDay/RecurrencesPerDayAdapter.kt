/*
 * Shows one day's mix of tasks, task executions and section headers in a RecyclerView, picking a
 * holder kind for each item and updating rows through DiffUtil. Callers pass the items and a scale
 * factor through submitItems. The factor is stored before the list is submitted, so holders made
 * for the new list use it. Task and execution holders pass taps on to the optional callbacks
 * stored on each item, so the adapter keeps no click state of its own.
 */
package com.brasaria.liferpgtasks.features.calendar.recurrencesPerDay

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.brasaria.liferpgtasks.adapters.TaskListAdapter
import com.brasaria.liferpgtasks.profile.items.ProfileItem
import com.brasaria.liferpgtasks.taskexecution.list.TaskExecutionListItem
import com.brasaria.liferpgtasks.taskexecution.list.TaskHistoryViewHolder
import com.brasaria.liferpgtasks.taskexecution.list.TaskListItem
import com.brasaria.liferpgtasks.taskexecution.list.TaskViewHolder
import com.brasaria.liferpgtasks.util.AppPreferences2

/**
 * itemWidth and drawableFromAttribute are only handed on to the holders built in
 * onCreateViewHolder.
 */
class RecurrencesPerDayAdapter(
    private val itemWidth: Int,
    drawableFromAttribute: (Int) -> Drawable
) : ListAdapter<ProfileItem, RecyclerView.ViewHolder>(diffCallback) {

    private val drawableProvider = drawableFromAttribute
    /**
     * Both preferences are read once, when the adapter is built, so changing them later has no
     * effect on this instance.
     */
    private val isCompact = AppPreferences2.isShowRewardInTaskList()
    private val showTimeline = AppPreferences2.isShowXpInTaskList()
    private var scaleFactor = 1.0
    
    /**
     * scaleFactor must be set before submitList because onCreateViewHolder reads it when it makes
     * new task holders; holders that already exist keep the factor they were built with.
     */
    fun submitItems(items: List<ProfileItem>, scaleFactor: Double) {
        this.scaleFactor = scaleFactor
        submitList(items)
    }

    // 103: task, 105: header, 104: task execution
    override fun getItemViewType(position: Int): Int {
        // Any item that is neither a task nor a header falls through to 104, and onBindViewHolder
        // then casts it to TaskExecutionListItem, so the list should hold only these three kinds.
        return when (getItem(position)) {
            is TaskListItem -> 103
            is SimpleHeaderItem -> 105
            else -> 104
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            103 -> TaskViewHolder(inflater, parent, itemWidth, TaskListAdapter.TaskMode.REGULAR, isCompact, showTimeline, scaleFactor)
            105 -> HeaderViewHolder(inflater, parent)
            else -> TaskHistoryViewHolder(inflater, parent, drawableProvider)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)

        // The branch follows the holder's class, which onCreateViewHolder chose from the view
        // type, so each cast of item matches the kind that getItemViewType saw.
        if (holder is TaskHistoryViewHolder) {
            item as TaskExecutionListItem
            // Each callback is nullable, and a null one makes that tap do nothing.
            holder.bind(item) {item.onUndoClicked?.invoke()}
            holder.setOnLongClick { item.onLongClicked?.invoke() }
            holder.setOnClick { item.onExecutionClicked?.invoke() }
        } else if (holder is HeaderViewHolder) {
            item as SimpleHeaderItem
            holder.bind(item)
        } else {
            holder as TaskViewHolder
            item as TaskListItem
            holder.bind(item.data)
            holder.setItemClickListener { item.onTaskClicked?.invoke() }
            // The long press goes through handleLongClick so that the listener can return true.
            holder.itemView.setOnLongClickListener { handleLongClick(item, it) }
            holder.setCheckClickListener { item.onPerformTaskClicked?.invoke() }
            holder.setSubtasksClickListener { item.onSubtasksButtonClicked?.invoke() }
            holder.setIconClickListener(item.data) { item.onImageClicked?.invoke() }
        }
    }

    private fun handleLongClick(item: ProfileItem, view: View): Boolean {
        item as TaskListItem
        item.onLongClicked?.invoke()
        // Returning true marks the long press as consumed, so Android does not also fire the
        // normal click afterwards.
        return true
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<ProfileItem>() {
            // Items of other kinds always count as equal here
            override fun areItemsTheSame(oldItem: ProfileItem, newItem: ProfileItem): Boolean {
                // Example: an old TaskListItem and a new header at the same place count as the
                // same item here, but areContentsTheSame returns false for them, so DiffUtil
                // reports a change at that position rather than a removal and an insertion.
                return when {
                    oldItem is TaskListItem && newItem is TaskListItem -> oldItem.data.hasSameId(newItem.data)
                    oldItem is TaskExecutionListItem && newItem is TaskExecutionListItem -> oldItem.hasSameContent(newItem)
                    else -> true
                }
            }

            // Executions match on id, date, status and title; headers on their title
            override fun areContentsTheSame(oldItem: ProfileItem, newItem: ProfileItem): Boolean {
                return when {
                    oldItem is TaskExecutionListItem && newItem is TaskExecutionListItem ->
                        oldItem.taskExecution.id == newItem.taskExecution.id &&
                                oldItem.taskExecution.date == newItem.taskExecution.date &&
                                oldItem.taskExecution.executionType == newItem.taskExecution.executionType &&
                                oldItem.taskTitle == newItem.taskTitle
                    // Task rows depend on the task data's own hasSameId and hasSameContent for
                    // identity and content.
                    oldItem is TaskListItem && newItem is TaskListItem -> oldItem.data.hasSameContent(newItem.data)
                    oldItem is SimpleHeaderItem && newItem is SimpleHeaderItem -> oldItem.titleRes == newItem.titleRes
                    else -> false
                }
            }

        }
    }
}
