/*
 * Turns parallel lists of titles and optional details into rows, diffs each new submission against
 * the current list, and reports row and image taps as adapter positions. setItems zips the lists
 * into SimpleItemData for ListAdapter. Binding applies the one itemStyle to every row and records
 * the last long-pressed row.
 */
package com.brasaria.liferpgtasks.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.model.AchievementProgress
import com.brasaria.liferpgtasks.model.TaskIcon

class SimpleItemAdapter(
        private val itemStyle: Int,
        private val onItemClicked: (position: Int) -> Unit,
        private val onImageClicked: (position: Int) -> Unit
) : ListAdapter<SimpleItemData, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    private var selectedPosition: Int = RecyclerView.NO_POSITION

    private class DiffCallback : DiffUtil.ItemCallback<SimpleItemData>() {
        /**
         * Every old and new pair counts as the same item, so any difference shows up only through
         * areContentsTheSame, as an in-place change.
         */
        override fun areItemsTheSame(first: SimpleItemData, second: SimpleItemData): Boolean {
            return true
        }

        override fun areContentsTheSame(first: SimpleItemData, second: SimpleItemData): Boolean {
            return first.hasSameContents(second)
        }

    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    fun setItems(
            titles: List<String>,
            descriptions: List<String>? = null,
            itemImages: List<TaskIcon>? = null,
            progressItems: List<AchievementProgress>? = null,
            states: List<ItemState>? = null
    ) {
        // Titles fix the row count. Each non-null optional list is read at the same index, so it
        // must be at least as long as titles; three titles with two descriptions throws at index
        // 2.
        val newItems = titles.mapIndexed { index, item ->
            SimpleItemData(item, descriptions?.get(index), itemImages?.get(index), progressItems?.get(index), states?.get(index))
        }
        submitList(newItems)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        val vh = holder as ItemViewHolder
        vh.bind(item, itemStyle)
        // Listeners read adapterPosition at click time, so a row that moved since binding still
        // reports its current index.
        vh.itemView.setOnClickListener { onItemClicked(vh.adapterPosition) }
        vh.setOnImageClick { onImageClicked(vh.adapterPosition) }
        holder.itemView.setOnLongClickListener {
            setSelectedPosition(vh.adapterPosition)
            // Returning false leaves the long press unconsumed, so other long-press handling still
            // runs after the selection is recorded.
            return@setOnLongClickListener false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.simple_list_item_1, parent, false)
        return ItemViewHolder(view)
    }

    companion object {
        private val DIFF_CALLBACK = DiffCallback()
    }

}
