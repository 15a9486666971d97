package com.brasaria.liferpgtasks.features.friends.friendDetails

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.adapters.TaskListAdapter
import com.brasaria.liferpgtasks.util.AppPreferences
import com.brasaria.liferpgtasks.friends.FriendViewHolder
import com.brasaria.liferpgtasks.taskexecution.list.TaskViewHolder

/**
 * Each FriendDetailsItem subtype maps to one view type code from 100 to 106. The codes in
 * getItemViewType, onBindViewHolder and onCreateViewHolder must stay in step.
 */
internal class FriendDetailsAdapter(
    private val columnCount: Int
) : ListAdapter<FriendDetailsItem, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * Both flags are read once, when the adapter is constructed, so a later preference change
     * applies only to a new adapter.
     */
    private val showAvatars = AppPreferences.isShowRewardInTaskList
    private val showIcons = AppPreferences.isShowXpInTaskList

    private var scale = 1.0

    /**
     * The scale is stored before submitList so that holders created for this list get it. Holders
     * already created keep the scale they were built with.
     */
    fun submitItems(list: List<FriendDetailsItem>, scale: Double) {
        this.scale = scale
        submitList(list)
    }

    override fun getItemViewType(position: Int): Int {
        // Any subtype not listed here, such as DividerItem, falls to 106 and gets a
        // NoTasksForFriendViewHolder.
        return when (getItem(position)) {
            is FriendDetailsItem.HeaderItem -> 100
            is FriendDetailsItem.TasksForCurrentUserHeader -> 101
            is FriendDetailsItem.TaskForCurrentUserItem -> 102
            is FriendDetailsItem.EmptyItem -> 103
            is FriendDetailsItem.TasksForFriendHeader -> 104
            is FriendDetailsItem.TaskForFriendItem -> 105
            else -> 106
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Codes 103 and 106 have no binding step, and those rows stay as onCreateViewHolder built
        // them.
        when (getItemViewType(position)) {
            100 -> (holder as FriendViewHolder).bind((item as FriendDetailsItem.HeaderItem).friendData)
            101 -> (holder as CurrentUserHeaderViewHolder).bindCurrentUserHeader(item as FriendDetailsItem.TasksForCurrentUserHeader)
            102 -> {
                item as FriendDetailsItem.TaskForCurrentUserItem
                (holder as TaskViewHolder).apply {
                    bind(item.taskData)
                    // Listeners are set again on every bind because holders are recycled, and each
                    // lambda captures the item at this position. The callbacks are nullable, so a
                    // row without one ignores the gesture.
                    setItemClickListener {
                        item.onClicked?.invoke()
                    }
                    setItemLongClickListener {
                        item.onEditClicked?.invoke()
                    }
                    setCheckClickListener {
                        item.onRemoveClicked?.invoke()
                    }
                }
            }
            105 -> {
                item as FriendDetailsItem.TaskForFriendItem
                (holder as FriendTaskViewHolder).apply {
                    bindFriendTask(item)
                    setItemClickListener {
                        item.onClicked?.invoke()
                    }
                    setItemLongClickListener {
                        item.onEditClicked?.invoke()
                    }
                }
            }
            104 -> (holder as FriendHeaderViewHolder).bindFriendHeader(item as FriendDetailsItem.TasksForFriendHeader)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            100 -> FriendViewHolder(inflater, parent)
            101 -> CurrentUserHeaderViewHolder(inflater, parent)
            102 -> TaskViewHolder(inflater, parent, columnCount, TaskListAdapter.TaskMode.REGULAR, showAvatars, showIcons, scale)
            103 -> NoTasksForCurrentUserViewHolder(inflater, parent)
            104 -> FriendHeaderViewHolder(inflater, parent)
            105 -> FriendTaskViewHolder(inflater, parent, columnCount, TaskListAdapter.TaskMode.REGULAR, showAvatars, showIcons, scale)
            else -> NoTasksForFriendViewHolder(inflater, parent)
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<FriendDetailsItem>() {
            // DiffUtil asks this only for pairs that areItemsTheSame accepted, so EmptyItem and
            // DividerItem pairs reach the final branch and are never treated as changed.
            override fun areContentsTheSame(first: FriendDetailsItem, second: FriendDetailsItem) =
                when {
                    first is FriendDetailsItem.HeaderItem && second is FriendDetailsItem.HeaderItem -> {
                        first.friendData.hasSameContent(second.friendData)
                    }
                    first is FriendDetailsItem.TaskForCurrentUserItem && second is FriendDetailsItem.TaskForCurrentUserItem -> {
                        first.taskData.hasSameContent(second.taskData)
                    }
                    first is FriendDetailsItem.TaskForFriendItem && second is FriendDetailsItem.TaskForFriendItem -> {
                        first.taskData.hasSameContent(second.taskData)
                    }
                    first is FriendDetailsItem.TasksForCurrentUserHeader && second is FriendDetailsItem.TasksForCurrentUserHeader -> {
                        first.isChecked == second.isChecked
                    }
                    first is FriendDetailsItem.TasksForFriendHeader && second is FriendDetailsItem.TasksForFriendHeader -> {
                        first.isChecked == second.isChecked
                    }
                    else -> true
                }

            // The header, empty and divider rows each count as the same item as any other row of
            // their subtype, whatever their fields. Task rows match by task id. Rows of different
            // subtypes never match, so a change of subtype shows as a removal plus an insertion.
            override fun areItemsTheSame(first: FriendDetailsItem, second: FriendDetailsItem) =
                ((first is FriendDetailsItem.HeaderItem) && (second is FriendDetailsItem.HeaderItem)) ||
                        ((first is FriendDetailsItem.TasksForCurrentUserHeader) && (second is FriendDetailsItem.TasksForCurrentUserHeader)) ||
                        ((first is FriendDetailsItem.EmptyItem) && (second is FriendDetailsItem.EmptyItem)) ||
                        ((first is FriendDetailsItem.TasksForFriendHeader) && (second is FriendDetailsItem.TasksForFriendHeader)) ||
                        ((first is FriendDetailsItem.DividerItem) && (second is FriendDetailsItem.DividerItem)) ||
                        ((first is FriendDetailsItem.TaskForCurrentUserItem) && (second is FriendDetailsItem.TaskForCurrentUserItem) && first.taskData.hasSameId(second.taskData)) ||
                        ((first is FriendDetailsItem.TaskForFriendItem) && (second is FriendDetailsItem.TaskForFriendItem) && first.taskData.hasSameId(second.taskData))
        }
    }
}
