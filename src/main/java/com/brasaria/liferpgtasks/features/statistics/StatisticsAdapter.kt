/*
 * Shows statistics rows in a RecyclerView, with text items as header rows and every other item as
 * a details row. Submitted lists are diffed through ItemDiffCallback. getItemViewType gives each
 * item HEADER_ITEM_TYPE or ITEM_TYPE, and onCreateViewHolder turns that type into a
 * HeaderViewHolder or a DetailsItemHolder. onBindViewHolder casts the item back to the matching
 * subtype, binds it and attaches its optional click callback.
 */
package com.brasaria.liferpgtasks.features.statistics

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.view.DetailsItemHolder

class StatisticsAdapter : ListAdapter<StatisticsItem, RecyclerView.ViewHolder>(diffCallback) {

    companion object {
        /**
         * View type ids returned by getItemViewType. onCreateViewHolder checks only for
         * HEADER_ITEM_TYPE, so any other value produces a DetailsItemHolder.
         */
        private const val HEADER_ITEM_TYPE = 101
        private const val ITEM_TYPE = 102
        private val diffCallback = ItemDiffCallback()
    }

    fun viewTypeOf(position: Int): Int {
        return when (getItem(position)) {
            is StatisticsItem.DetailsItem2 -> 2
            else -> 1
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is StatisticsItem.TextItem -> HEADER_ITEM_TYPE
            else -> ITEM_TYPE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (holder is DetailsItemHolder) {
            val detailsItem: StatisticsItem.DetailsItem2 = item as StatisticsItem.DetailsItem2
            holder.bind(detailsItem.detailsItem)
            // Holders are recycled, so a listener left by a previously bound item is removed
            // first. Setting a listener, even null, marks the view clickable, so the flag is reset
            // explicitly and rows without onClick stay non-clickable.
            holder.itemView.setOnClickListener(null)
            holder.itemView.isClickable = false
            detailsItem.onClick?.let { callback ->
                holder.itemView.setOnClickListener {
                    callback()
                }
            }
        } else {
            val headerHolder: HeaderViewHolder = holder as HeaderViewHolder
            headerHolder.bind(item as StatisticsItem.TextItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == HEADER_ITEM_TYPE) {
            HeaderViewHolder(inflater, parent)
        } else {
            DetailsItemHolder(inflater, parent)
        }
    }

    class ItemDiffCallback : DiffUtil.ItemCallback<StatisticsItem>() {
        /**
         * Any pair that is not two DetailsItem2 counts as the same item, including two headers. So
         * a header whose text changes from A to B is reported as a content change through
         * areContentsTheSame, not as a removal plus an insertion.
         */
        override fun areItemsTheSame(oldItem: StatisticsItem, newItem: StatisticsItem): Boolean {
            return if (oldItem is StatisticsItem.DetailsItem2 && newItem is StatisticsItem.DetailsItem2) {
                oldItem.detailsItem.areItemsTheSame(newItem.detailsItem)
            } else {
                true
            }
        }

        override fun areContentsTheSame(oldItem: StatisticsItem, newItem: StatisticsItem): Boolean {
            return if (oldItem is StatisticsItem.DetailsItem2 && newItem is StatisticsItem.DetailsItem2) {
                oldItem.detailsItem.areContentsTheSame(newItem.detailsItem)
            } else if (oldItem is StatisticsItem.TextItem && newItem is StatisticsItem.TextItem) {
                oldItem.text == newItem.text
            } else {
                false
            }
        }
    }
}
