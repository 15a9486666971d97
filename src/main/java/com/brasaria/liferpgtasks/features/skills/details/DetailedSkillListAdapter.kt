/*
 * Backs a skill details list that mixes four row kinds: data rows, an add header, a daily chart
 * and task rows. getItemViewType maps each DetailsListItem subclass to a type constant,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder casts the item back to that
 * subclass. setItems carries a points value that is handed to task holders both when they are
 * created and on every bind. DIFF_CALLBACK decides, kind by kind, which rows are the same item and
 * which need rebinding.
 */
package com.brasaria.liferpgtasks.features.skills.details

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.adapters.TaskListAdapter
import com.brasaria.liferpgtasks.chart.DailyChartViewHolder
import com.brasaria.liferpgtasks.taskexecution.list.TaskViewHolder
import com.brasaria.liferpgtasks.util.AppPreferences2
import com.brasaria.liferpgtasks.view.DetailsItemHolder

class DetailedSkillListAdapter(
    private val tintColor: Int,
    private val chartColor: Int,
    private val chartStart: Int,
    private val chartEnd: Int
) : ListAdapter<DetailsListItem, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    /**
     * Both preferences are read once, when the adapter is built, so later changes only apply to a
     * new adapter.
     */
    private val showReward = AppPreferences2.isShowRewardInTaskList()
    private val showXp = AppPreferences2.isShowXpInTaskList()

    /**
     * Multiplier passed to task holders; it stays 1.0 until setItems supplies one.
     */
    private var points = 1.0

    /**
     * Points are stored before submitting, so task holders bound for this list receive the new
     * value. New points rebind the rows that are already shown.
     */
    fun setItems(items: List<DetailsListItem>, points: Double) {
        // The comparison has to run before the field is overwritten, because DIFF_CALLBACK ignores
        // points: with the same items and points going from 1.0 to 1.5, the diff finds nothing to
        // rebind.
        val pointsChanged = this.points != points
        this.points = points
        super.submitList(items)
        if (pointsChanged) notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // Any item that is not a DataItem, AddItem or ChartItem gets TASK_VIEW_TYPE, and binding
        // later casts it to TaskItem.
        return when {
            item is DetailsListItem.DataItem -> ITEM_VIEW_TYPE
            item is DetailsListItem.AddItem -> ADD_VIEW_TYPE
            item is DetailsListItem.ChartItem -> CHART_VIEW_TYPE
            else -> TASK_VIEW_TYPE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // The casts below depend on getItemViewType and onCreateViewHolder pairing each item kind
        // with its holder class.
        when (holder) {
            is DetailsItemHolder -> {
                val dataItem = item as DetailsListItem.DataItem
                holder.bind(dataItem.data)
            }
            is HeaderViewHolder -> {
                // The header only gets a click handler; when its callback is null, a click does
                // nothing.
                holder.itemView.setOnClickListener { (item as DetailsListItem.AddItem).callback?.invoke() }
            }
            is DailyChartViewHolder -> {
                val chartItem = item as DetailsListItem.ChartItem
                holder.bind(chartItem.chartData, chartColor, chartStart, chartEnd, chartItem.chartStyle)
            }
            else -> {
                val taskItem = item as DetailsListItem.TaskItem
                holder as TaskViewHolder
                // The multiplier is set before bind so the row renders with the current points.
                holder.baseXpMultiplier = points
                holder.bind(taskItem.taskData)
                holder.itemView.setOnClickListener { taskItem.onTaskClicked?.invoke() }
                holder.itemView.setOnLongClickListener {
                    taskItem.onToggleSelection?.invoke()
                    // Returning true consumes the long press, so a plain click is not fired as
                    // well.
                    true
                }
                // The holder's selected, check, icon and subtasks controls are wired to selection
                // toggle, perform task, image choice and subtasks expansion here.
                holder.setSelectedClickListener { taskItem.onToggleSelection?.invoke() }
                holder.setIconClickListener(taskItem.taskData) { taskItem.onImageClicked?.invoke() }
                holder.setCheckClickListener { taskItem.onPerformTaskClicked?.invoke() }
                holder.setSubtasksClickListener { taskItem.onSubtasksButtonClicked?.invoke() }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when(viewType) {
            ITEM_VIEW_TYPE -> DetailsItemHolder(inflater, parent)
            ADD_VIEW_TYPE -> HeaderViewHolder(inflater, parent)
            CHART_VIEW_TYPE -> DailyChartViewHolder(inflater, parent)
            else -> TaskViewHolder(
                inflater,
                parent,
                tintColor,
                TaskListAdapter.TaskMode.REGULAR,
                showReward,
                showXp,
                points
            )
        }
    }

    companion object {
        /**
         * The values only need to be distinct from each other.
         */
        private const val ITEM_VIEW_TYPE = 101
        private const val TASK_VIEW_TYPE = 103
        private const val ADD_VIEW_TYPE = 102
        private const val CHART_VIEW_TYPE = 104

        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<DetailsListItem>() {
            override fun areContentsTheSame(first: DetailsListItem, second: DetailsListItem): Boolean {
                // DataItem and TaskItem pairs compare their contents; every other pair, such as
                // two charts already judged to be the same item, counts as unchanged and is not
                // rebound.
                return when {
                    first is DetailsListItem.DataItem && second is DetailsListItem.DataItem -> first.data.areContentsTheSame(second.data)
                    first is DetailsListItem.TaskItem && second is DetailsListItem.TaskItem -> first.taskData.hasSameContent(second.taskData)
                    else -> true
                }
            }

            override fun areItemsTheSame(first: DetailsListItem, second: DetailsListItem): Boolean {
                return when {
                    first is DetailsListItem.DataItem && second is DetailsListItem.DataItem -> first.data.areItemsTheSame(second.data)
                    // Any two AddItems count as the same row.
                    first is DetailsListItem.AddItem && second is DetailsListItem.AddItem -> true
                    first is DetailsListItem.TaskItem && second is DetailsListItem.TaskItem -> first.taskData.hasSameId(second.taskData)
                    first is DetailsListItem.ChartItem && second is DetailsListItem.ChartItem -> first.chartData.isSameData(second.chartData)
                    else -> false
                }
            }
        }
    }

}
