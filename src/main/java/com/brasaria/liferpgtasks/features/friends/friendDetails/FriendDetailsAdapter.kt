/*
 * Shows one RecyclerView list that mixes friend info, two kinds of header rows, shared tasks, task
 * rows and empty-state rows. Callers pass a new list and a scale to submitItems. ListAdapter then
 * diffs the list against the old one using diffCallback. After that, getItemViewType turns each
 * row into a code, onCreateViewHolder builds the holder for that code, and onBindViewHolder binds
 * the row and wires its optional callbacks. The two preference flags and the scale reach a holder
 * only when it is created.
 */
package com.brasaria.liferpgtasks.features.friends.friendDetails

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.adapters.TaskListAdapter
import com.brasaria.liferpgtasks.util.AppPreferences2
import com.brasaria.liferpgtasks.friends.FriendViewHolder
import com.brasaria.liferpgtasks.taskexecution.list.TaskViewHolder

/**
 * Each FriendListItem subtype maps to one view type code from 100 to 106. The codes in
 * getItemViewType, onBindViewHolder and onCreateViewHolder must stay in step.
 */
internal class FriendDetailsAdapter(
    private val columnCount: Int
) : ListAdapter<FriendListItem, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * Read once when the adapter is built, so a later change to either preference is not seen by
     * this adapter instance.
     */
    private val showAvatars = AppPreferences2.isShowRewardInTaskList()
    private val showIcons = AppPreferences2.isShowXpInTaskList()

    /**
     * Passed into each task holder's constructor. Holders that already exist keep the scale they
     * were made with; only holders created later get a new value.
     */
    private var scale = 1.0

    fun submitItems(list: List<FriendListItem>, scale: Double) {
        // Set before submitList so that holders created while the new list is laid out already get
        // this scale.
        this.scale = scale
        submitList(list)
    }

    override fun getItemViewType(position: Int): Int {
        // Any subtype not named here, DividerItem included, gets 106 and is shown with the friend
        // empty-state holder.
        return when (getItem(position)) {
            is FriendListItem.FriendInfoItem -> 100
            is FriendListItem.ActionItem -> 101
            is FriendListItem.SharedTaskItem -> 102
            is FriendListItem.EmptyItem -> 103
            is FriendListItem.FriendActionsItem -> 104
            is FriendListItem.TaskItem -> 105
            else -> 106
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Dispatches on the same code getItemViewType returned, so each cast matches the holder
        // onCreateViewHolder built for that code. Codes 103 and 106 have no branch, so those
        // holders are shown as inflated with nothing bound.
        when (getItemViewType(position)) {
            100 -> (holder as FriendViewHolder).bind((item as FriendListItem.FriendInfoItem).friendData)
            101 -> (holder as CurrentUserHeaderViewHolder).bindCurrentUserHeader(item as FriendListItem.ActionItem)
            102 -> {
                item as FriendListItem.SharedTaskItem
                (holder as TaskViewHolder).apply {
                    bind(item.taskData)
                    // These listeners capture this item, and binding the holder again replaces
                    // them; a null callback makes the gesture do nothing.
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
                item as FriendListItem.TaskItem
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
            104 -> (holder as FriendHeaderViewHolder).bindFriendHeader(item as FriendListItem.FriendActionsItem)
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
        private val diffCallback = object : DiffUtil.ItemCallback<FriendListItem>() {
            // DiffUtil calls this only for pairs that areItemsTheSame matched. The two header
            // kinds compare only isChecked, so other changes to them cause no rebind. EmptyItem
            // and DividerItem pairs fall to else and count as unchanged.
            override fun areContentsTheSame(first: FriendListItem, second: FriendListItem) =
                when {
                    first is FriendListItem.FriendInfoItem && second is FriendListItem.FriendInfoItem -> {
                        first.friendData.hasSameContent(second.friendData)
                    }
                    first is FriendListItem.SharedTaskItem && second is FriendListItem.SharedTaskItem -> {
                        first.taskData.hasSameContent(second.taskData)
                    }
                    first is FriendListItem.TaskItem && second is FriendListItem.TaskItem -> {
                        first.taskData.hasSameContent(second.taskData)
                    }
                    first is FriendListItem.ActionItem && second is FriendListItem.ActionItem -> {
                        first.isChecked == second.isChecked
                    }
                    first is FriendListItem.FriendActionsItem && second is FriendListItem.FriendActionsItem -> {
                        first.isChecked == second.isChecked
                    }
                    else -> true
                }

            // Info, header, empty and divider rows match any row of the same kind; task rows must
            // also share an id. For example, two SharedTaskItem rows with the same id but
            // different content count as one item whose content changed, so DiffUtil rebinds it
            // instead of removing it and inserting a new one.
            override fun areItemsTheSame(first: FriendListItem, second: FriendListItem) =
                ((first is FriendListItem.FriendInfoItem) && (second is FriendListItem.FriendInfoItem)) ||
                        ((first is FriendListItem.ActionItem) && (second is FriendListItem.ActionItem)) ||
                        ((first is FriendListItem.EmptyItem) && (second is FriendListItem.EmptyItem)) ||
                        ((first is FriendListItem.FriendActionsItem) && (second is FriendListItem.FriendActionsItem)) ||
                        ((first is FriendListItem.DividerItem) && (second is FriendListItem.DividerItem)) ||
                        ((first is FriendListItem.SharedTaskItem) && (second is FriendListItem.SharedTaskItem) && first.taskData.hasSameId(second.taskData)) ||
                        ((first is FriendListItem.TaskItem) && (second is FriendListItem.TaskItem) && first.taskData.hasSameId(second.taskData))
        }
    }
}
