/*
 * Shows a characteristic's details screen as one mixed RecyclerView list of four row kinds: a
 * details block, a related-skills header, related skill rows and a daily level chart. The item's
 * subtype picks a view-type id, that id picks the ViewHolder class, and binding checks the
 * holder's class and casts the item back to the matching subtype. These three mappings must agree,
 * or the cast in binding fails. The colours passed to the constructor are fixed for the adapter's
 * lifetime and applied to every skill and chart row. New data goes in through submitItems, and
 * DIFF_CALLBACK works out which rows change.
 */
package com.brasaria.liferpgtasks.features.characteristics.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.features.characteristics.details.DetailedCharacteristicListItem.CharDetailsItem
import com.brasaria.liferpgtasks.features.characteristics.details.DetailedCharacteristicListItem.LevelChartItem
import com.brasaria.liferpgtasks.features.characteristics.details.DetailedCharacteristicListItem.RelatedSkillItem
import com.brasaria.liferpgtasks.features.characteristics.details.DetailedCharacteristicListItem.RelatedSkillsHeader
import com.brasaria.liferpgtasks.chart.DailyChartViewHolder
import com.brasaria.liferpgtasks.skillitem.SkillViewHolder
import com.brasaria.liferpgtasks.view.DetailsItemHolder

class CharacteristicDetailsAdapter(
    private val skillColor: Int,
    private val chartColorPrimary: Int,
    private val chartColorSecondary: Int,
    private val chartColorTertiary: Int
) : ListAdapter<DetailedCharacteristicListItem, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    override fun getItemViewType(position: Int): Int {
        // The when has no else, so it must cover every subtype of DetailedCharacteristicListItem,
        // and adding a subtype will not compile until it gets a branch here.
        return when (getItem(position)) {
            is CharDetailsItem -> DETAILS_ITEM_VIEW_TYPE
            is RelatedSkillsHeader -> RELATED_SKILLS_HEADER_VIEW_TYPE
            is RelatedSkillItem -> RELATED_SKILL_VIEW_TYPE
            is LevelChartItem -> DAILY_CHART_VIEW_TYPE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            DETAILS_ITEM_VIEW_TYPE -> DetailsItemHolder(layoutInflater, parent)
            RELATED_SKILLS_HEADER_VIEW_TYPE -> SkillsHeaderViewHolder(layoutInflater, parent)
            // RELATED_SKILL_VIEW_TYPE has no branch of its own and falls through to the else
            // below, as does any unknown id.
            DAILY_CHART_VIEW_TYPE -> DailyChartViewHolder(layoutInflater, parent)
            else -> SkillViewHolder(layoutInflater, parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Dispatching on the holder's class assumes getItemViewType created it for this same item
        // kind, so each cast below holds only while both mappings stay in step.
        when (holder) {
            is DetailsItemHolder -> holder.bind((item as CharDetailsItem).detailsData)
            is SkillViewHolder -> {
                val skillItem = item as RelatedSkillItem
                holder.bind(skillItem.skillItem, skillColor)
                // Listeners are set again on every bind, so a recycled holder always calls back
                // into the item now at this position rather than the one it showed before.
                holder.itemView.setOnClickListener { onRelatedSkillClicked(item, it) }
                holder.setOnImageClickListener { (item as RelatedSkillItem).skillItem.onImageClick?.invoke() }
                // onRelatedSkillLongClicked returns true, which consumes the long press so no
                // ordinary click follows it.
                holder.itemView.setOnLongClickListener { onRelatedSkillLongClicked(item, it) }
            }
            is SkillsHeaderViewHolder -> holder.itemView.setOnClickListener { onRelatedSkillsHeaderClicked(item, it) }
            is DailyChartViewHolder -> {
                val chartItem = item as LevelChartItem
                holder.bind(
                    chartItem.chartData,
                    chartColorPrimary,
                    chartColorSecondary,
                    chartColorTertiary,
                    chartItem.chart
                )
            }
        }
    }

    /**
     * Every row takes a span of 1.
     */
    fun getSpanSize(position: Int): Int {
        val item = getItem(position)
        return when (item) {
            is DetailedCharacteristicListItem.CharDetailsItem,
            is DetailedCharacteristicListItem.RelatedSkillsHeader,
            is DetailedCharacteristicListItem.LevelChartItem
            -> 1
            is DetailedCharacteristicListItem.RelatedSkillItem -> 1
        }
    }

    fun submitItems(items: List<DetailedCharacteristicListItem>) {
        submitList(items)
    }

    /**
     * The header has no data to bind; its only job is to run the item's own onClick callback.
     */
    private fun onRelatedSkillsHeaderClicked(item: DetailedCharacteristicListItem, view: View) {
        (item as RelatedSkillsHeader).onClick.invoke()
    }

    private fun onRelatedSkillClicked(item: DetailedCharacteristicListItem, view: View) {
        val skillItem = (item as RelatedSkillItem).skillItem
        skillItem.onClick?.invoke()
    }

    private fun onRelatedSkillLongClicked(item: DetailedCharacteristicListItem, view: View): Boolean {
        (item as RelatedSkillItem).skillItem.onLongClick?.invoke()
        return true
    }


    companion object {
        private const val DETAILS_ITEM_VIEW_TYPE = 101
        private const val RELATED_SKILLS_HEADER_VIEW_TYPE = 102
        private const val RELATED_SKILL_VIEW_TYPE = 103
        private const val DAILY_CHART_VIEW_TYPE = 104

        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<DetailedCharacteristicListItem>() {
            override fun areItemsTheSame(
                oldItem: DetailedCharacteristicListItem,
                newItem: DetailedCharacteristicListItem
            ): Boolean = when {
                // Identity for details rows is decided by the details data itself, and for skill
                // rows by the skill's uuid, so a skill that changes position is moved rather than
                // redrawn.
                oldItem is CharDetailsItem && newItem is CharDetailsItem -> {
                    oldItem.detailsData.areItemsTheSame(newItem.detailsData)
                }
                // For any other pairing the result is true, so the header and the chart are each
                // treated as one lasting item across lists.
                oldItem is RelatedSkillItem && newItem is RelatedSkillItem -> {
                    oldItem.skillItem.skill.uuid == newItem.skillItem.skill.uuid
                }
                else -> true
            }

            override fun areContentsTheSame(
                oldItem: DetailedCharacteristicListItem,
                newItem: DetailedCharacteristicListItem
            ): Boolean = when {
                oldItem is CharDetailsItem && newItem is CharDetailsItem -> {
                    oldItem.detailsData.areContentsTheSame(newItem.detailsData)
                }
                oldItem is RelatedSkillsHeader && newItem is RelatedSkillsHeader -> true
                // Only these four fields count as content. If a skill's progress goes from 40 to
                // 55, the row is rebound; a change to any other skill field leaves the old row on
                // screen.
                oldItem is RelatedSkillItem && newItem is RelatedSkillItem -> {
                    oldItem.skillItem.skill.title2 == newItem.skillItem.skill.title2 &&
                        oldItem.skillItem.progress == newItem.skillItem.progress &&
                        oldItem.skillItem.xpImpact == newItem.skillItem.xpImpact &&
                        oldItem.skillItem.itemImage == newItem.skillItem.itemImage
                }
                // The chart is redrawn only when isSameData reports a difference.
                oldItem is LevelChartItem && newItem is LevelChartItem -> {
                    oldItem.chartData.isSameData(newItem.chartData)
                }
                else -> false
            }
        }
    }
}
