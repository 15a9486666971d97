/*
 * Backs a RecyclerView list of profile rows (hero status, daily chart, task groups, tasks, task
 * executions, rewards and inventory items), each with its own holder. Data comes in through
 * submitItems, which records a scale and hands the list to ListAdapter; DIFF_CALLBACK then decides
 * which rows move, change or stay. getItemViewType turns each item's class into an integer,
 * onCreateViewHolder turns that integer into a holder, and onBindViewHolder branches on the
 * holder's class and casts getItem(position) back to the matching item type. The three mappings
 * must stay in step, or a bind cast throws ClassCastException.
 */
package com.brasaria.liferpgtasks.home

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.adapters.TaskListAdapter.TaskMode
import com.brasaria.liferpgtasks.chart.DailyChartViewHolder
import com.brasaria.liferpgtasks.features.common.HeroInfoViewHolder
import com.brasaria.liferpgtasks.features.inventory.InventoryItemViewHolder
import com.brasaria.liferpgtasks.features.inventory.InventoryListItem
import com.brasaria.liferpgtasks.profile.items.InventoryItemsHeaderItem
import com.brasaria.liferpgtasks.profile.items.ProfileEmptyItem
import com.brasaria.liferpgtasks.profile.items.ProfileItem
import com.brasaria.liferpgtasks.profile.items.ProfileTaskGroupItem
import com.brasaria.liferpgtasks.profile.items.ProfileActionItem
import com.brasaria.liferpgtasks.features.rewards.rewardsSection.RewardListItem
import com.brasaria.liferpgtasks.features.rewards.rewardsSection.RewardViewHolder
import com.brasaria.liferpgtasks.taskexecution.list.TaskExecutionListItem
import com.brasaria.liferpgtasks.taskexecution.list.TaskHistoryViewHolder
import com.brasaria.liferpgtasks.taskexecution.list.TaskListItem
import com.brasaria.liferpgtasks.taskexecution.list.TaskViewHolder
import com.brasaria.liferpgtasks.util.AppPreferences2

class ProfileListAdapter(
    private val spanCount: Int,
    private val chartWidth: Int,
    private val chartHeight: Int,
    private val chartPadding: Int,
    private val drawableFromAttribute: (resourceId: Int) -> Drawable
) : ListAdapter<ProfileItem, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    /**
     * Read only in onCreateViewHolder, so a new scale reaches only TaskViewHolders created
     * afterwards; holders already built keep the scale they were made with.
     */
    private var scale: Double = 1.0

    /**
     * Both flags are read from AppPreferences2 once, when the adapter is constructed, so later
     * preference changes are not seen by this instance.
     */
    private val isCompact = AppPreferences2.isShowRewardInTaskList()
    private val isAnimated = AppPreferences2.isShowXpInTaskList()

    /**
     * The scale is stored before submitList so that holders created for the new list already get
     * it; ListAdapter diffs the list off the main thread and applies the result later.
     */
    fun submitItems(items: List<ProfileItem>, scale: Double) {
        this.scale = scale
        submitList(items)
    }

    /**
     * Any ProfileItem subtype not listed here gets 102, but onBindViewHolder casts 102 rows to
     * ProfileTaskGroupItem, so only that type can actually be shown this way.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is ProfileItem.HeroStatusItem -> 101
            is TaskListItem -> 103
            is TaskExecutionListItem -> 104
            is ProfileActionItem -> 105
            is RewardListItem -> 106
            is ProfileEmptyItem -> 107
            is InventoryListItem -> 108
            is InventoryItemsHeaderItem -> 109
            is ProfileItem.ChartItem -> 110
            // everything else is shown as a task group row
            else -> 102
        }
    }

    /**
     * Each case here must produce the holder class that onBindViewHolder expects for the same
     * item; for example, a TaskListItem gives 103, which creates a TaskViewHolder, which is bound
     * in the final else branch.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            101 -> HeroInfoViewHolder(inflater, parent)
            103 -> TaskViewHolder(
                inflater,
                parent,
                spanCount,
                TaskMode.REGULAR,
                isCompact,
                isAnimated,
                scale
            )
            104 -> TaskHistoryViewHolder(inflater, parent, drawableFromAttribute)
            105 -> TaskExecutionsHeaderViewHolder(inflater, parent)
            106 -> RewardViewHolder(inflater, parent, spanCount)
            // ProfileEmptyItem rows (type 107) are inflated as RewardsHeaderViewHolder, and that
            // branch in onBindViewHolder binds nothing.
            107 -> RewardsHeaderViewHolder(inflater, parent)
            108 -> InventoryItemViewHolder(inflater, parent)
            109 -> InventoryHeaderViewHolder(inflater, parent)
            110 -> DailyChartViewHolder(inflater, parent)
            else -> ProfileTasksGroupViewHolder(inflater, parent)
        }
    }

    /**
     * Listeners are set again on every bind, because recycled holders still carry the lambdas of
     * the item they showed before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeroInfoViewHolder -> {
                val item = getItem(position) as ProfileItem.HeroStatusItem
                holder.bind(item, spanCount)
                holder.itemView.setOnClickListener {
                    item.onClicked?.invoke()
                }
            }
            is DailyChartViewHolder -> {
                val item = getItem(position) as ProfileItem.ChartItem
                holder.bind(item.chartData, chartWidth, chartHeight, chartPadding, null)
                // A click listener is attached only when the item supplies a callback; with a null
                // onClicked no listener is set in this bind.
                item.onClicked?.let { onClicked ->
                    holder.itemView.setOnClickListener {
                        onClicked()
                    }
                }
            }
            is RewardsHeaderViewHolder -> {
                // nothing to bind
            }
            is InventoryHeaderViewHolder -> {
                // The cast to InventoryItemsHeaderItem happens inside the lambda, so it runs on
                // click rather than at bind time.
                val item = getItem(position)
                holder.itemView.setOnClickListener {
                    (item as InventoryItemsHeaderItem).onClicked?.invoke()
                }
            }
            is TaskExecutionsHeaderViewHolder -> {
                val item = getItem(position) as ProfileActionItem
                holder.bind(item) {
                    item.onClicked?.invoke()
                }
                // The secondary listener calls onAddClicked, kept separate from the row's main
                // onClicked passed to bind.
                holder.setOnSecondaryClickListener {
                    item.onAddClicked?.invoke()
                }
            }
            is ProfileTasksGroupViewHolder -> {
                val item = getItem(position) as ProfileTaskGroupItem
                holder.bind(item) {
                    item.onClicked?.invoke()
                }
                holder.setOnAddTaskClickListener {
                    item.onAddTaskToGroupClicked?.invoke()
                }
            }
            is TaskHistoryViewHolder -> {
                val item = getItem(position) as TaskExecutionListItem
                holder.bind(item) {
                    item.onUndoClicked?.invoke()
                }
                holder.setOnLongClick {
                    item.onLongClicked?.invoke()
                }
                holder.setOnClick {
                    item.onExecutionClicked?.invoke()
                }
            }
            is RewardViewHolder -> {
                val item = getItem(position) as RewardListItem
                holder.bind(item, false)

                holder.setItemClickListener {
                    item.onClicked?.invoke()
                }
                // Returning true consumes the long press, so a normal click is not also delivered
                // after it.
                holder.itemView.setOnLongClickListener {
                    item.onLongClicked?.invoke()
                    true
                }
                holder.setImageClickListener {
                    item.onImageClicked?.invoke()
                }

                holder.setCheckClickListener {
                    item.onPurchaseRewardClicked?.invoke()
                }
            }
            is InventoryItemViewHolder -> {
                val item = getItem(position) as InventoryListItem
                holder.itemView.setOnClickListener {
                    item.onClicked?.invoke()
                }
                holder.itemView.setOnLongClickListener {
                    item.onLongClicked?.invoke()
                    true
                }
                holder.bind(item) {
                    item.onUseItemClicked?.invoke()
                }
                // The image is bound separately with spanCount, and its tap calls onImageClicked
                // rather than the row's onClicked.
                holder.bindItemImage(spanCount, item.itemImage,
                    onImageClick = {
                        item.onImageClicked?.invoke()
                    }
                )
            }
            else -> {
                // Only TaskViewHolder should reach this branch; any other unmatched holder type
                // would fail this cast.
                holder as TaskViewHolder
                val item = getItem(position) as TaskListItem
                holder.bind(item.data)
                holder.setItemClickListener {
                    item.onTaskClicked?.invoke()
                }
                holder.itemView.setOnLongClickListener {
                    item.onLongClicked?.invoke()
                    true
                }
                holder.setCheckClickListener {
                    item.onPerformTaskClicked?.invoke()
                }
                holder.setSubtasksClickListener {
                    item.onSubtasksButtonClicked?.invoke()
                }
                holder.setIconClickListener(item.data) {
                    item.onImageClicked?.invoke()
                }
            }
        }
    }

    companion object {
        /**
         * DiffUtil first asks whether two entries are the same row (areItemsTheSame), then only
         * for such pairs whether the row must be rebound (areContentsTheSame).
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ProfileItem>() {
            override fun areItemsTheSame(oldItem: ProfileItem, newItem: ProfileItem): Boolean {
                return when {
                    // Hero, chart, action, empty and inventory header rows match any row of the
                    // same kind, so each kind is treated as one stable row that is updated in
                    // place rather than removed and re-added.
                    oldItem is ProfileItem.HeroStatusItem && newItem is ProfileItem.HeroStatusItem -> true
                    oldItem is ProfileItem.ChartItem && newItem is ProfileItem.ChartItem -> true
                    oldItem is ProfileActionItem && newItem is ProfileActionItem -> true
                    oldItem is ProfileEmptyItem && newItem is ProfileEmptyItem -> true
                    oldItem is InventoryItemsHeaderItem && newItem is InventoryItemsHeaderItem -> true
                    // Example: an old and a new group with the same groupId are one row; if only
                    // isExpanded changed from false to true, areContentsTheSame returns false and
                    // the row is rebound rather than replaced.
                    oldItem is ProfileTaskGroupItem && newItem is ProfileTaskGroupItem ->
                        oldItem.groupId == newItem.groupId
                    oldItem is TaskExecutionListItem && newItem is TaskExecutionListItem ->
                        oldItem.isSameItem(newItem)
                    oldItem is TaskListItem && newItem is TaskListItem ->
                        oldItem.data.hasSameId(newItem.data)
                    // Reward identity here uses hasSameContent, and the content check below uses
                    // hasSameSelection; both are methods of RewardListItem.
                    oldItem is RewardListItem && newItem is RewardListItem ->
                        oldItem.hasSameContent(newItem)
                    oldItem is InventoryListItem && newItem is InventoryListItem ->
                        oldItem.areItemsTheSame(newItem)
                    else -> false
                }

            }

            // Reached only for pairs that areItemsTheSame accepted, which always share a type, so
            // the final else covers action, empty and inventory header rows; those report
            // unchanged and are not rebound by a diff.
            override fun areContentsTheSame(oldItem: ProfileItem, newItem: ProfileItem): Boolean {
                return when {
                    oldItem is ProfileItem.HeroStatusItem && newItem is ProfileItem.HeroStatusItem -> {
                        oldItem.isSameContent(newItem)
                    }
                    oldItem is ProfileItem.ChartItem && newItem is ProfileItem.ChartItem -> {
                        oldItem.chartData.isSameData(newItem.chartData)
                    }
                    // For groups only the task count and the expanded flag are compared; a change
                    // in any other field of ProfileTaskGroupItem does not trigger a rebind.
                    oldItem is ProfileTaskGroupItem && newItem is ProfileTaskGroupItem ->
                        oldItem.numberOfTasksInGroup == newItem.numberOfTasksInGroup &&
                                oldItem.isExpanded == newItem.isExpanded
                    oldItem is TaskListItem && newItem is TaskListItem ->
                        oldItem.data.hasSameContent(newItem.data)
                    oldItem is RewardListItem && newItem is RewardListItem ->
                        oldItem.hasSameSelection(newItem)
                    oldItem is InventoryListItem && newItem is InventoryListItem ->
                        oldItem.areContentsTheSame(newItem)
                    // Executions use isSameItem for identity and hasSameContent for content, so an
                    // execution whose content changed is rebound in the same position.
                    oldItem is TaskExecutionListItem && newItem is TaskExecutionListItem ->
                        oldItem.hasSameContent(newItem)
                    else -> true
                }
            }

        }
    }
}
