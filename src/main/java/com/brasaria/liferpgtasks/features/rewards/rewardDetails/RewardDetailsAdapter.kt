/*
 * Shows a reward's detail rows followed by its inventory rows in one RecyclerView list of
 * DetailedRewardItem values. Items implementing DetailsItemData bind to DetailsItemHolder, and
 * EmptyItem gets an InventoryHeaderViewHolder with nothing bound. Everything else is treated as an
 * inventory row. Binding an inventory row wires four callbacks from its InventoryListItem: the use
 * button, image click, row click and long click. setItems hands new lists to ListAdapter, whose
 * diffCallback delegates identity and content checks to each variant's own comparison methods.
 */
package com.brasaria.liferpgtasks.features.rewards.rewardDetails

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.DetailsItemData
import com.brasaria.liferpgtasks.features.inventory.InventoryItemViewHolder
import com.brasaria.liferpgtasks.features.inventory.InventoryListItem
import com.brasaria.liferpgtasks.home.InventoryHeaderViewHolder
import com.brasaria.liferpgtasks.view.DetailsItemHolder

class RewardDetailsAdapter(private val defaultColor: Int) :
    ListAdapter<DetailedRewardItem, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * Anything that is neither details data nor EmptyItem is typed as an inventory row.
     * onBindViewHolder casts it to DetailedRewardItem.InventoryItem, so other item types would throw
     * ClassCastException there.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is DetailsItemData -> TYPE_DETAILS_ROW
            is DetailedRewardItem.EmptyItem -> TYPE_EMPTY_ROW
            else -> TYPE_INVENTORY_ROW
        }
    }

    /**
     * Dispatch is by holder class, which onCreateViewHolder chose from the item's view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // The empty-row holder receives no data, so its layout is shown as inflated.
        when (holder) {
            is DetailsItemHolder -> holder.bind(item as DetailsItemData)
            is InventoryHeaderViewHolder -> {}
            else -> {
                // Inventory holders are rebound with a new item's listeners on every bind, so a
                // recycled row never keeps a previous item's callbacks.
                val inventoryHolder = (holder as InventoryItemViewHolder)
                val inventoryItem = (item as DetailedRewardItem.InventoryItem).inventoryListItem
                inventoryHolder.bind(inventoryItem) { inventoryItem.onUseItemClicked?.invoke() }
                // The default color given to the adapter is passed on with every image bind.
                inventoryHolder.bindItemImage(defaultColor, inventoryItem.itemImage, InventoryItemClickAction(inventoryItem))
                // Handlers are nullable; a missing one makes the click do nothing, but the
                // listener is still installed.
                holder.itemView.setOnClickListener { inventoryItem.onClicked?.invoke() }
                // Returning true consumes the long press, so the ordinary click listener does not
                // also fire, even when onLongClicked is null.
                holder.itemView.setOnLongClickListener {
                    inventoryItem.onLongClicked?.invoke()
                    true
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_DETAILS_ROW -> DetailsItemHolder(layoutInflater, parent)
            TYPE_EMPTY_ROW -> InventoryHeaderViewHolder(layoutInflater, parent)
            else -> InventoryItemViewHolder(layoutInflater, parent)
        }
    }

    /**
     * submitList diffs the new list against the current one; ListAdapter computes the diff off the
     * main thread before applying it.
     */
    fun setItems(items: List<DetailedRewardItem>) {
        submitList(items)
    }

    /**
     * Holds the item and reads onImageClicked only when invoked, so the handler present at click
     * time is the one called, and null does nothing.
     */
    private class InventoryItemClickAction(
        private val inventoryListItem: InventoryListItem
    ) : () -> Unit {
        override fun invoke() {
            inventoryListItem.onImageClicked?.invoke()
        }
    }

    companion object {
        /**
         * Details rows and inventory rows use their own areItemsTheSame; any two EmptyItems match,
         * and mixed variants never match.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<DetailedRewardItem>() {
            override fun areItemsTheSame(
                first: DetailedRewardItem,
                second: DetailedRewardItem
            ): Boolean {
                return when {
                    first is DetailsItemData && second is DetailsItemData -> {
                        first.areItemsTheSame(second)
                    }
                    first is DetailedRewardItem.EmptyItem && second is DetailedRewardItem.EmptyItem -> true
                    first is DetailedRewardItem.InventoryItem && second is DetailedRewardItem.InventoryItem -> {
                        first.inventoryListItem.areItemsTheSame(second.inventoryListItem)
                    }
                    else -> false
                }
            }

            override fun areContentsTheSame(
                first: DetailedRewardItem,
                second: DetailedRewardItem
            ): Boolean {
                // Only reached for matched pairs; EmptyItems always report unchanged, so they are
                // never rebound.
                return when {
                    first is DetailsItemData && second is DetailsItemData -> {
                        first.areContentsTheSame(second)
                    }
                    first is DetailedRewardItem.InventoryItem && second is DetailedRewardItem.InventoryItem -> {
                        first.inventoryListItem
                            .areContentsTheSame(second.inventoryListItem)
                    }
                    else -> true
                }
            }
        }

        /**
         * View-type ids only need to be distinct within this adapter.
         */
        private const val TYPE_DETAILS_ROW = 101
        private const val TYPE_EMPTY_ROW = 102
        private const val TYPE_INVENTORY_ROW = 103
    }
}
