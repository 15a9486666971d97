package com.brasaria.liferpgtasks.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.brasaria.liferpgtasks.taskexecution.list.TaskExecutionListItem
import com.brasaria.liferpgtasks.taskexecution.list.TaskHistoryViewHolder

/**
 * Rows of the tasks history: one TaskHistoryViewHolder per execution, with its click, long click
 * and undo callbacks. drawableFromAttribute resolves the state icons from theme attributes.
 */
class ExecutionsAdapter(
    context: Context,
    private val drawableFromAttribute: (Int) -> Drawable
) : ListAdapter<TaskExecutionListItem, TaskHistoryViewHolder>(DIFF_CALLBACK) {

    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskHistoryViewHolder {
        return TaskHistoryViewHolder(inflater, parent, drawableFromAttribute)
    }

    override fun onBindViewHolder(holder: TaskHistoryViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item) { item.onUndoClicked?.invoke() }
        holder.setOnLongClick { item.onLongClicked?.invoke() }
        holder.setOnClick { item.onExecutionClicked?.invoke() }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<TaskExecutionListItem>() {
            override fun areItemsTheSame(oldItem: TaskExecutionListItem, newItem: TaskExecutionListItem) =
                oldItem.isSameItem(newItem)

            override fun areContentsTheSame(oldItem: TaskExecutionListItem, newItem: TaskExecutionListItem) =
                oldItem.hasSameContent(newItem)
        }
    }
}
