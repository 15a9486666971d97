/*
 * Shows a task's detail screen as one RecyclerView list of mixed rows: detail rows, a daily chart,
 * headers for related skills, parent tasks, subtasks and inventory, and the rows under each
 * header. The caller hands a ready-built list of DetailedTaskListItem values to submitItems, and
 * the ListAdapter diffs it against the previous list with the callback passed below.
 * getItemViewType maps each item kind to a numeric type, onCreateViewHolder builds the matching
 * holder, and onBindViewHolder casts the item back and wires each click to the lambdas the item
 * carries.
 */
package com.brasaria.liferpgtasks.features.tasks.taskDetails

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.adapters.TaskListAdapter
import com.brasaria.liferpgtasks.chart.DailyChartViewHolder
import com.brasaria.liferpgtasks.features.inventory.InventoryListItem
import com.brasaria.liferpgtasks.features.inventory.InventoryItemViewHolder
import com.brasaria.liferpgtasks.home.InventoryHeaderViewHolder
import com.brasaria.liferpgtasks.skillitem.SkillViewHolder
import com.brasaria.liferpgtasks.taskexecution.list.TaskViewHolder
import com.brasaria.liferpgtasks.util.AppPreferences2
import com.brasaria.liferpgtasks.view.DetailsItemHolder

/**
 * itemWidth sizes task rows, inventory images and skill rows; the three chart values go only to
 * the daily chart holder, on every bind.
 */
class DetailedTaskAdapter(
    private val itemWidth: Int,
    private val chartWidth: Int,
    private val chartHeight: Int,
    private val chartPadding: Int
) : ListAdapter<DetailedTaskListItem, RecyclerView.ViewHolder>(
    object : DiffUtil.ItemCallback<DetailedTaskListItem>() {
        /**
         * Identity is decided per kind, and items of two different kinds are never the same. For
         * the three expandable headers the expansion flag is the identity, so toggling a header
         * makes DiffUtil treat it as one removed row and one inserted row rather than a changed
         * one.
         */
        override fun areItemsTheSame(
            oldItem: DetailedTaskListItem,
            newItem: DetailedTaskListItem
        ): Boolean = when {
            oldItem is DetailedTaskListItem.DetailsItem && newItem is DetailedTaskListItem.DetailsItem -> oldItem.details.areItemsTheSame(newItem.details)
            oldItem is DetailedTaskListItem.RelatedSkillsHeader && newItem is DetailedTaskListItem.RelatedSkillsHeader -> oldItem.isExpanded == newItem.isExpanded
            // A parent task header keeps its identity only while both its selection flag and its
            // title stay equal.
            oldItem is DetailedTaskListItem.ParentTaskHeader && newItem is DetailedTaskListItem.ParentTaskHeader ->
                oldItem.isSelected == newItem.isSelected && oldItem.title == newItem.title
            oldItem is DetailedTaskListItem.SubtasksHeader && newItem is DetailedTaskListItem.SubtasksHeader -> oldItem.isExpanded == newItem.isExpanded
            oldItem is DetailedTaskListItem.InventoryItemsHeader && newItem is DetailedTaskListItem.InventoryItemsHeader -> oldItem.isExpanded == newItem.isExpanded
            oldItem is DetailedTaskListItem.RelatedSkillItem && newItem is DetailedTaskListItem.RelatedSkillItem -> oldItem.skillData.skill.uuid == newItem.skillData.skill.uuid
            oldItem is DetailedTaskListItem.TaskItem && newItem is DetailedTaskListItem.TaskItem -> oldItem.taskData.hasSameId(newItem.taskData)
            oldItem is DetailedTaskListItem.InventoryItem && newItem is DetailedTaskListItem.InventoryItem -> oldItem.itemData.areItemsTheSame(newItem.itemData)
            oldItem is DetailedTaskListItem.ChartItem && newItem is DetailedTaskListItem.ChartItem -> true
            else -> false
        }

        /**
         * Called only for pairs that areItemsTheSame accepted. Because it returns true for every
         * header, a header is rebound only when it is replaced as a different item.
         */
        override fun areContentsTheSame(
            oldItem: DetailedTaskListItem,
            newItem: DetailedTaskListItem
        ): Boolean = when {
            oldItem is DetailedTaskListItem.DetailsItem && newItem is DetailedTaskListItem.DetailsItem -> oldItem.details.areContentsTheSame(newItem.details)
            oldItem is DetailedTaskListItem.RelatedSkillsHeader && newItem is DetailedTaskListItem.RelatedSkillsHeader -> true
            // A related skill is rebound only when its title2 or its selection flag changes; a
            // change to any other skill field alone leaves the old binding on screen.
            oldItem is DetailedTaskListItem.RelatedSkillItem && newItem is DetailedTaskListItem.RelatedSkillItem -> oldItem.skillData.skill.title2 == newItem.skillData.skill.title2 && oldItem.skillData.isSelected == newItem.skillData.isSelected
            // In areItemsTheSame two chart items are always the same item. Only this content check
            // decides whether one is rebound.
            oldItem is DetailedTaskListItem.ChartItem && newItem is DetailedTaskListItem.ChartItem -> oldItem.chartData.isSameData(newItem.chartData)
            oldItem is DetailedTaskListItem.ParentTaskHeader && newItem is DetailedTaskListItem.ParentTaskHeader -> true
            oldItem is DetailedTaskListItem.SubtasksHeader && newItem is DetailedTaskListItem.SubtasksHeader -> true
            oldItem is DetailedTaskListItem.TaskItem && newItem is DetailedTaskListItem.TaskItem -> oldItem.taskData.hasSameContent(newItem.taskData)
            oldItem is DetailedTaskListItem.InventoryItemsHeader && newItem is DetailedTaskListItem.InventoryItemsHeader -> true
            oldItem is DetailedTaskListItem.InventoryItem && newItem is DetailedTaskListItem.InventoryItem -> oldItem.itemData.areContentsTheSame(newItem.itemData)
            else -> false
        }
    }
) {
    // Read once when the adapter is built; a later change to these preferences reaches only a new
    // adapter instance.
    private val showTimers = AppPreferences2.isShowRewardInTaskList()
    private val showDates = AppPreferences2.isShowXpInTaskList()
    // Starts at 1.0 and is read only in onCreateViewHolder, so a new value reaches task holders
    // created after it is set, while existing holders keep the value current at their creation.
    private var progressScale = 1.0

    // Gives the span count for a grid layout. Every row takes a span of 1.
    fun getSpanSize(position: Int): Int {
        return when (val item = getItem(position)) {
            is DetailedTaskListItem.RelatedSkillItem -> {
                1
            }

            is DetailedTaskListItem.DetailsItem -> {
                1
            }

            else -> 1
        }
    }

    // Stores the scale before calling submitList so that task holders created while this list is
    // laid out use it. Example: after submitItems(list, 2.0), a newly created subtask row builds
    // its TaskViewHolder with 2.0.
    fun submitItems(items: List<DetailedTaskListItem>, progressScale: Double) {
        this.progressScale = progressScale
        submitList(items)
    }

    // This when has no else branch, so it must cover every DetailedTaskListItem kind; a new kind
    // will not compile until it gets a type here and a holder in onCreateViewHolder.
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is DetailedTaskListItem.DetailsItem -> TYPE_DETAIL
            is DetailedTaskListItem.RelatedSkillsHeader -> TYPE_RELATED_SKILLS_HEADER
            is DetailedTaskListItem.RelatedSkillItem -> TYPE_RELATED_SKILL
            is DetailedTaskListItem.ChartItem -> TYPE_CHART
            is DetailedTaskListItem.ParentTaskHeader -> TYPE_PARENT_TASKS_HEADER
            is DetailedTaskListItem.SubtasksHeader -> TYPE_SUBTASKS_HEADER
            is DetailedTaskListItem.TaskItem -> TYPE_SUBTASK
            is DetailedTaskListItem.InventoryItemsHeader -> TYPE_INVENTORY_HEADER
            is DetailedTaskListItem.InventoryItem -> TYPE_INVENTORY_ITEM
        }
    }

    // The holder's class was chosen in onCreateViewHolder from this same item's view type. Each
    // cast of item below holds only while those two mappings agree; a mismatch throws
    // ClassCastException.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (holder) {
            is DetailsItemHolder -> {
                val itemToBind = item as DetailedTaskListItem.DetailsItem
                holder.bind(itemToBind.details)
                // The listener is set or explicitly cleared on every bind, so a recycled holder
                // never keeps the click of a details row that had one.
                holder.itemView.setOnClickListener(if (itemToBind.onClick != null) View.OnClickListener { onDetailsClick(item, it) } else null)
            }

            is RelatedSkillsHeaderViewHolder -> {
                val itemToBind = item as DetailedTaskListItem.RelatedSkillsHeader
                holder.bind(itemToBind)
                // The listener is attached only when onClick is non-null, and the handler reads
                // onClick from the item again when the row is tapped.
                itemToBind.onClick?.let { holder.itemView.setOnClickListener { onRelatedSkillsHeaderClick(item, it) } }
            }

            is ParentTasksHeaderViewHolder -> {
                val itemToBind = item as DetailedTaskListItem.ParentTaskHeader
                holder.bind(itemToBind)
                itemToBind.onClick?.let { holder.itemView.setOnClickListener { onParentTaskHeaderClick(item, it) } }
            }

            is SubtasksHeaderViewHolder -> {
                val itemToBind = item as DetailedTaskListItem.SubtasksHeader
                holder.bind(itemToBind)
                itemToBind.onClick?.let { holder.itemView.setOnClickListener { onSubtasksHeaderClick(item, it) } }
            }

            is TaskViewHolder -> {
                val itemToBind = item as DetailedTaskListItem.TaskItem
                holder.bind(itemToBind.taskData)
                // A long press runs the task's onEdit and consumes the event.
                holder.itemView.setOnLongClickListener { onTaskLongClick(item, it) }
                // Each area of the holder maps to one item lambda: the row runs onPerform, the
                // icon onDelete, the check onDuplicate and the subtasks area onSkip. A null lambda
                // makes that tap do nothing.
                with(holder) {
                    setItemClickListener { itemToBind.onPerform?.invoke() }
                    setIconClickListener(itemToBind.taskData) { itemToBind.onDelete?.invoke() }
                    setCheckClickListener { itemToBind.onDuplicate?.invoke() }
                    setSubtasksClickListener { itemToBind.onSkip?.invoke() }
                }
            }

            is InventoryHeaderViewHolder -> {
                // This header gets no bind call; only its click is wired.
                val itemToBind = item as DetailedTaskListItem.InventoryItemsHeader
                itemToBind.onClick?.let { holder.itemView.setOnClickListener { onInventoryHeaderClick(item, it) } }
            }

            is InventoryItemViewHolder -> {
                val itemToBind = item as DetailedTaskListItem.InventoryItem
                val inventoryItem = itemToBind.itemData
                // The lambda given to bind runs onUseItemClicked when it is set and does nothing
                // when it is null.
                holder.bind(inventoryItem) { inventoryItem.onUseItemClicked?.invoke() }
                // Passes the item's image with the default colour; a tap on the image runs onImageClicked.
                holder.bindItemImage(itemWidth, inventoryItem.itemImage) { inventoryItem.onImageClicked?.invoke() }
                holder.itemView.setOnClickListener { onInventoryItemClick(inventoryItem, it) }
                holder.itemView.setOnLongClickListener { onInventoryItemLongClick(inventoryItem, it) }
            }

            is DailyChartViewHolder -> {
                val itemToBind = item as DetailedTaskListItem.ChartItem
                // The chart is drawn with the adapter's fixed width, height and padding on each
                // bind.
                holder.bind(itemToBind.chartData, chartWidth, chartHeight, chartPadding, null)
                itemToBind.onClick?.let { holder.itemView.setOnClickListener { onChartClick(item, it) } }
            }

            else -> {
                // Reached only for the related-skill view type, since every other type has its own
                // branch above; the cast throws if any other holder class ends up here.
                holder as SkillViewHolder
                holder.bind((item as DetailedTaskListItem.RelatedSkillItem).skillData, itemWidth)
                holder.itemView.setOnClickListener { onRelatedSkillClick(item, it) }
                holder.setOnImageClickListener { item.skillData.onImageClick?.invoke() }
                holder.itemView.setOnLongClickListener { onRelatedSkillLongClick(item, it) }
            }
        }
    }

    // Holders are built from the adapter's fields as they are at this moment, including the
    // current progressScale. Any view type not listed, TYPE_RELATED_SKILL among them, gets a
    // SkillViewHolder.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_SUBTASK -> {
                TaskViewHolder(
                    inflater,
                    parent,
                    itemWidth,
                    TaskListAdapter.TaskMode.REGULAR,
                    this.showTimers,
                    this.showDates,
                    this.progressScale
                )
            }
            TYPE_RELATED_SKILLS_HEADER -> RelatedSkillsHeaderViewHolder(inflater, parent)
            TYPE_DETAIL -> DetailsItemHolder(inflater, parent)
            TYPE_CHART -> DailyChartViewHolder(inflater, parent)
            TYPE_PARENT_TASKS_HEADER -> ParentTasksHeaderViewHolder(inflater, parent)
            TYPE_SUBTASKS_HEADER -> SubtasksHeaderViewHolder(inflater, parent)
            TYPE_INVENTORY_HEADER -> InventoryHeaderViewHolder(inflater, parent)
            TYPE_INVENTORY_ITEM -> InventoryItemViewHolder(inflater, parent)
            else -> SkillViewHolder(inflater, parent)
        }
    }

    // Returning true consumes the long press, so the row's normal click action does not also run.
    private fun onTaskLongClick(item: DetailedTaskListItem, v: View): Boolean {
        (item as DetailedTaskListItem.TaskItem).onEdit?.let { it() }
        return true
    }

    // Each handler below casts item back to the kind of the branch that attached it, so each may
    // only be attached from that branch.
    private fun onSubtasksHeaderClick(item: DetailedTaskListItem, v: View) {
        (item as DetailedTaskListItem.SubtasksHeader).onClick?.let { it() }
    }

    private fun onParentTaskHeaderClick(item: DetailedTaskListItem, v: View) {
        (item as DetailedTaskListItem.ParentTaskHeader).onClick?.let { it() }
    }

    private fun onRelatedSkillsHeaderClick(item: DetailedTaskListItem, v: View) {
        (item as DetailedTaskListItem.RelatedSkillsHeader).onClick?.let { it() }
    }

    private fun onDetailsClick(item: DetailedTaskListItem, v: View) {
        (item as DetailedTaskListItem.DetailsItem).onClick?.let { it() }
    }

    private fun onRelatedSkillClick(item: DetailedTaskListItem, v: View) {
        (item as DetailedTaskListItem.RelatedSkillItem).skillData.onClick?.let { it() }
    }

    // Returns true for the same reason as the task long press, so the skill's onClick does not
    // fire after onLongClick.
    private fun onRelatedSkillLongClick(item: DetailedTaskListItem, v: View): Boolean {
        (item as DetailedTaskListItem.RelatedSkillItem).skillData.onLongClick?.let { it() }
        return true
    }

    private fun onChartClick(item: DetailedTaskListItem, v: View) {
        (item as DetailedTaskListItem.ChartItem).onClick?.let { it() }
    }

    private fun onInventoryHeaderClick(item: DetailedTaskListItem, v: View) {
        (item as DetailedTaskListItem.InventoryItemsHeader).onClick?.let { it() }
    }

    // The inventory handlers receive the inner InventoryListItem rather than the list item
    // wrapper, and run its own lambdas.
    private fun onInventoryItemClick(inventoryItem: InventoryListItem, v: View) {
        inventoryItem.onClicked?.let { it() }
    }

    private fun onInventoryItemLongClick(inventoryItem: InventoryListItem, v: View): Boolean {
        inventoryItem.onLongClicked?.let { it() }
        return true
    }

    // These are the view type keys RecyclerView uses to create and pool holders, so each must stay
    // distinct. The values 101 to 109 carry no meaning of order; only equality between them is
    // compared.
    companion object {
        private const val TYPE_RELATED_SKILL = 103
        private const val TYPE_DETAIL = 101
        private const val TYPE_RELATED_SKILLS_HEADER = 102
        private const val TYPE_INVENTORY_ITEM = 108
        private const val TYPE_PARENT_TASKS_HEADER = 109
        private const val TYPE_CHART = 104
        private const val TYPE_SUBTASKS_HEADER = 105
        private const val TYPE_SUBTASK = 106
        private const val TYPE_INVENTORY_HEADER = 107
    }
}
