package com.brasaria.liferpgtasks.features.friends.friendsGroups.friendsGroupView

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.adapters.TaskListAdapter
import com.brasaria.liferpgtasks.util.AppPreferences
import com.brasaria.liferpgtasks.friends.FriendViewHolder
import com.brasaria.liferpgtasks.taskexecution.list.TaskViewHolder

internal class FriendsGroupContentAdapter(
    private val columnCount: Int
) : ListAdapter<FriendsGroupContentItem, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * Both flags are read once, when the adapter is constructed, so a later preference change
     * applies only to a new adapter.
     */
    private val showAvatars = AppPreferences.isShowRewardInTaskList
    private val showIcons = AppPreferences.isShowXpInTaskList

    private var scale = 1.0

    /**
     * This is attached only to FriendViewHolder rows, whose items are always FriendItem, so the
     * cast holds.
     */
    private fun onItemClick(item: FriendsGroupContentItem, view: View) {
        item as FriendsGroupContentItem.FriendItem
        item.onClicked?.invoke()
    }

    /**
     * Returning true marks the long press as handled, so Android does not also deliver a click for
     * it.
     */
    private fun onItemLongClick(item: FriendsGroupContentItem, view: View): Boolean {
        item as FriendsGroupContentItem.FriendItem
        item.onLongClicked?.invoke()
        return true
    }

    private fun onTaskLongClick(item: FriendsGroupContentItem, view: View): Boolean {
        item as FriendsGroupContentItem.TaskItem
        item.onLongClicked?.invoke()
        return true
    }

    /**
     * The scale is stored before submitList so that holders created for this list get it. Holders
     * already created keep the scale they were built with.
     */
    fun submitItems(list: List<FriendsGroupContentItem>, scale: Double) {
        this.scale = scale
        submitList(list)
    }

    /**
     * Anything other than the four listed subtypes gets TASK_VIEW_TYPE, so it must be a TaskItem
     * or the cast when binding throws ClassCastException.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is FriendsGroupContentItem.FriendItemsHeader -> {
                HEADER_VIEW_TYPE
            }
            is FriendsGroupContentItem.FriendItem -> {
                FRIEND_VIEW_TYPE
            }
            is FriendsGroupContentItem.TaskItemsHeader -> {
                TASK_HEADER_VIEW_TYPE
            }
            is FriendsGroupContentItem.NoTasksPlaceholderItem -> {
                NO_TASKS_VIEW_TYPE
            }
            else -> TASK_VIEW_TYPE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // This dispatches on the holder class rather than the view type. The final branch assumes
        // a TaskViewHolder, which onCreateViewHolder builds for every unlisted view type.
        when (holder) {
            is HeaderViewHolder -> holder.bind(item as FriendsGroupContentItem.FriendItemsHeader)
            is TaskHeaderViewHolder -> holder.bind(item as FriendsGroupContentItem.TaskItemsHeader)
            is NoTasksViewHolder -> holder.bind(item as FriendsGroupContentItem.NoTasksPlaceholderItem)
            is FriendViewHolder -> (item as FriendsGroupContentItem.FriendItem).also {
                holder.bind(it.friendData)
                // Listeners are set again on every bind because holders are recycled, so each one
                // captures the item at this position.
                holder.itemView.setOnClickListener { view ->
                    onItemClick(item, view)
                }
                holder.itemView.setOnLongClickListener { view ->
                    onItemLongClick(item, view)
                }
                holder.setPrimaryActionClickListener {
                    it.onPrimaryActionClicked?.invoke()
                }
                holder.setSecondaryActionClickListener {
                    it.onSecondaryActionClicked?.invoke()
                }
            }
            else -> (item as FriendsGroupContentItem.TaskItem).also {
                (holder as TaskViewHolder).apply {
                    bind(it.task)
                    setItemClickListener {
                        it.onClicked?.invoke()
                    }
                    // This is set directly on itemView and replaces any long-click listener set
                    // earlier on that view.
                    holder.itemView.setOnLongClickListener { view ->
                        onTaskLongClick(item, view)
                    }
                    setCheckClickListener {
                        it.onCheckClicked?.invoke()
                    }
                    setIconClickListener(it.task) {
                        it.onIconClicked?.invoke()
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            HEADER_VIEW_TYPE -> HeaderViewHolder(inflater, parent)
            FRIEND_VIEW_TYPE -> FriendViewHolder(inflater, parent)
            TASK_HEADER_VIEW_TYPE -> TaskHeaderViewHolder(inflater, parent)
            NO_TASKS_VIEW_TYPE -> NoTasksViewHolder(inflater, parent)
            else -> TaskViewHolder(inflater, parent, columnCount, TaskListAdapter.TaskMode.REGULAR, showAvatars, showIcons, scale)
        }
    }

    companion object {
        /**
         * The values are not in display order: NO_TASKS_VIEW_TYPE is 105 and TASK_VIEW_TYPE is
         * 104. Each value only has to stay distinct from the others.
         */
        private const val HEADER_VIEW_TYPE = 101
        private const val FRIEND_VIEW_TYPE = 102
        private const val TASK_HEADER_VIEW_TYPE = 103
        private const val NO_TASKS_VIEW_TYPE = 105
        private const val TASK_VIEW_TYPE = 104

        private val diffCallback = object : DiffUtil.ItemCallback<FriendsGroupContentItem>() {
            // DiffUtil asks this only for pairs that areItemsTheSame accepted, which are always of
            // one subtype. The headers and the placeholder compare their state through
            // isSameState.
            override fun areContentsTheSame(first: FriendsGroupContentItem, second: FriendsGroupContentItem) =
                when {
                    first is FriendsGroupContentItem.FriendItemsHeader && second is FriendsGroupContentItem.FriendItemsHeader -> {
                        first.isSameState(second)
                    }
                    first is FriendsGroupContentItem.TaskItemsHeader && second is FriendsGroupContentItem.TaskItemsHeader -> {
                        first.isSameState(second)
                    }
                    first is FriendsGroupContentItem.NoTasksPlaceholderItem && second is FriendsGroupContentItem.NoTasksPlaceholderItem -> {
                        first.isSameState(second)
                    }
                    first is FriendsGroupContentItem.FriendItem && second is FriendsGroupContentItem.FriendItem -> {
                        first.friendData.hasSameContent(second.friendData)
                    }
                    first is FriendsGroupContentItem.TaskItem && second is FriendsGroupContentItem.TaskItem -> {
                        first.task.hasSameContent(second.task)
                    }
                    else -> true
                }

            // The two headers and the placeholder each match any other row of their subtype.
            // Friends match by friend id and tasks by task id. Mixed subtypes never match, so a
            // change of subtype appears as a removal plus an insertion.
            override fun areItemsTheSame(first: FriendsGroupContentItem, second: FriendsGroupContentItem) =
                when {
                    first is FriendsGroupContentItem.FriendItemsHeader && second is FriendsGroupContentItem.FriendItemsHeader -> true
                    first is FriendsGroupContentItem.TaskItemsHeader && second is FriendsGroupContentItem.TaskItemsHeader -> true
                    first is FriendsGroupContentItem.NoTasksPlaceholderItem && second is FriendsGroupContentItem.NoTasksPlaceholderItem -> true
                    first is FriendsGroupContentItem.FriendItem && second is FriendsGroupContentItem.FriendItem -> {
                        first.friendData.hasSameId(second.friendData)
                    }
                    first is FriendsGroupContentItem.TaskItem && second is FriendsGroupContentItem.TaskItem -> {
                        first.task.hasSameId(second.task)
                    }
                    else -> false
                }
        }
    }
}
