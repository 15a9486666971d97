/*
 * Shows one RecyclerView list built from HeaderItem, FriendItem, GroupItem, ToggleItem and task
 * items. submitItems stores the scale and hands the list to ListAdapter, which diffs it against
 * the old list using diffCallback. getItemViewType maps each item to one of the companion codes,
 * and onCreateViewHolder builds the holder for that code. onBindViewHolder binds by holder class
 * and wires each row's numbered action callbacks to taps, long presses and the holder's own
 * buttons. The preference flags and the scale reach a holder only when it is created.
 */
package com.brasaria.liferpgtasks.features.friends.friendsGroups.friendsGroupView

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.adapters.TaskListAdapter
import com.brasaria.liferpgtasks.util.AppPreferences2
import com.brasaria.liferpgtasks.friends.FriendViewHolder
import com.brasaria.liferpgtasks.taskexecution.list.TaskViewHolder

internal class FriendsGroupContentAdapter(
    private val columnCount: Int
) : ListAdapter<FriendsGroupViewItem, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * Read once when the adapter is built; a later preference change is not seen by this adapter
     * instance.
     */
    private val showAvatars = AppPreferences2.isShowRewardInTaskList()
    private val showIcons = AppPreferences2.isShowXpInTaskList()

    /**
     * Only read in onCreateViewHolder, so rows whose holders already exist keep their old scale.
     */
    private var scale = 1.0

    /**
     * Expects a FriendItem; the cast throws for any other item.
     */
    private fun onItemClick(item: FriendsGroupViewItem, view: View) {
        item as FriendsGroupViewItem.FriendItem
        item.action1?.invoke()
    }

    /**
     * Returning true marks the long press as consumed, so Android does not also deliver a click
     * for it.
     */
    private fun onItemLongClick(item: FriendsGroupViewItem, view: View): Boolean {
        item as FriendsGroupViewItem.FriendItem
        item.action2?.invoke()
        return true
    }

    private fun onTaskLongClick(item: FriendsGroupViewItem, view: View): Boolean {
        item as FriendsGroupViewItem.TaskItem
        item.action2?.invoke()
        return true
    }

    fun submitItems(list: List<FriendsGroupViewItem>, scale: Double) {
        this.scale = scale
        submitList(list)
    }

    /**
     * Any item kind not matched above, TaskItem included, gets TASK_VIEW_TYPE.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is FriendsGroupViewItem.HeaderItem -> {
                HEADER_VIEW_TYPE
            }
            is FriendsGroupViewItem.FriendItem -> {
                FRIEND_VIEW_TYPE
            }
            is FriendsGroupViewItem.GroupItem -> {
                TASK_HEADER_VIEW_TYPE
            }
            is FriendsGroupViewItem.ToggleItem -> {
                NO_TASKS_VIEW_TYPE
            }
            else -> TASK_VIEW_TYPE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Dispatches on the holder's class rather than on the view type. Each branch therefore
        // relies on onCreateViewHolder having built the right holder for the code getItemViewType
        // gave this item. The else branch takes every other holder and casts both the holder and
        // the item to the task kinds.
        when (holder) {
            is HeaderViewHolder -> holder.bind(item as FriendsGroupViewItem.HeaderItem)
            is TaskHeaderViewHolder -> holder.bind(item as FriendsGroupViewItem.GroupItem)
            is NoTasksViewHolder -> holder.bind(item as FriendsGroupViewItem.ToggleItem)
            is FriendViewHolder -> (item as FriendsGroupViewItem.FriendItem).also {
                holder.bind(it.friendData)
                // Click and long click are set on the whole row and go through the private
                // helpers, while the accept and decline buttons call action3 and action4 directly.
                // A null action leaves its gesture doing nothing.
                holder.itemView.setOnClickListener { view ->
                    onItemClick(item, view)
                }
                holder.itemView.setOnLongClickListener { view ->
                    onItemLongClick(item, view)
                }
                holder.setOnAcceptClickListener {
                    it.action3?.invoke()
                }
                holder.setOnDeclineClickListener {
                    it.action4?.invoke()
                }
            }
            else -> (item as FriendsGroupViewItem.TaskItem).also {
                (holder as TaskViewHolder).apply {
                    bind(it.task)
                    setItemClickListener {
                        it.action1?.invoke()
                    }
                    // Set directly on itemView, this replaces any long-click listener already on
                    // the row view with one that runs action2 and consumes the press.
                    holder.itemView.setOnLongClickListener { view ->
                        onTaskLongClick(item, view)
                    }
                    setCheckClickListener {
                        it.action3?.invoke()
                    }
                    setIconClickListener(it.task) {
                        it.action4?.invoke()
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // TASK_VIEW_TYPE and any code not listed fall to else and get a TaskViewHolder.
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
         * Each code must differ from the others, because RecyclerView uses the code to pick and
         * recycle holders. TASK_VIEW_TYPE is 104 and NO_TASKS_VIEW_TYPE is 105, which is not the
         * order they are declared in.
         */
        private const val HEADER_VIEW_TYPE = 101
        private const val FRIEND_VIEW_TYPE = 102
        private const val TASK_HEADER_VIEW_TYPE = 103
        private const val NO_TASKS_VIEW_TYPE = 105
        private const val TASK_VIEW_TYPE = 104

        private val diffCallback = object : DiffUtil.ItemCallback<FriendsGroupViewItem>() {
            // DiffUtil calls this only for pairs that areItemsTheSame matched, and each such pair
            // has a branch here, so else is not reached in that use. Friend and task rows compare
            // their full content, while the other three kinds use isSameState.
            override fun areContentsTheSame(first: FriendsGroupViewItem, second: FriendsGroupViewItem) =
                when {
                    first is FriendsGroupViewItem.HeaderItem && second is FriendsGroupViewItem.HeaderItem -> {
                        first.isSameState(second)
                    }
                    first is FriendsGroupViewItem.GroupItem && second is FriendsGroupViewItem.GroupItem -> {
                        first.isSameState(second)
                    }
                    first is FriendsGroupViewItem.ToggleItem && second is FriendsGroupViewItem.ToggleItem -> {
                        first.isSameState(second)
                    }
                    first is FriendsGroupViewItem.FriendItem && second is FriendsGroupViewItem.FriendItem -> {
                        first.friendData.hasSameContent(second.friendData)
                    }
                    first is FriendsGroupViewItem.TaskItem && second is FriendsGroupViewItem.TaskItem -> {
                        first.task.hasSameContent(second.task)
                    }
                    else -> true
                }

            // HeaderItem, GroupItem and ToggleItem match any item of the same kind, so a changed
            // one is updated in place; friend and task rows must also share an id, and items of
            // different kinds never match. For example, a TaskItem whose task keeps its id but
            // changes content is treated as the same row and rebound, not removed and added again.
            override fun areItemsTheSame(first: FriendsGroupViewItem, second: FriendsGroupViewItem) =
                when {
                    first is FriendsGroupViewItem.HeaderItem && second is FriendsGroupViewItem.HeaderItem -> true
                    first is FriendsGroupViewItem.GroupItem && second is FriendsGroupViewItem.GroupItem -> true
                    first is FriendsGroupViewItem.ToggleItem && second is FriendsGroupViewItem.ToggleItem -> true
                    first is FriendsGroupViewItem.FriendItem && second is FriendsGroupViewItem.FriendItem -> {
                        first.friendData.hasSameId(second.friendData)
                    }
                    first is FriendsGroupViewItem.TaskItem && second is FriendsGroupViewItem.TaskItem -> {
                        first.task.hasSameId(second.task)
                    }
                    else -> false
                }
        }
    }
}
