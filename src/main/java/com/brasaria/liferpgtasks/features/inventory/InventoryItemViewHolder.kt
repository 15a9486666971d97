/*
 * Fills one inventory row from an InventoryListItem. bind sets the text, count, use button and
 * selection mark, and bindItemImage sets the image and its click; both attach listeners that call
 * back the lambdas passed in. Visibility changes go through the fade helpers rather than direct
 * assignment.
 */
package com.brasaria.liferpgtasks.features.inventory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.bindItemImage
import com.brasaria.liferpgtasks.fadeInAndVisible
import com.brasaria.liferpgtasks.fadeOutAndGone
import com.brasaria.liferpgtasks.fadeOutAndInvisible
import com.brasaria.liferpgtasks.model.TaskIcon

/**
 * One inventory row: title, description, count, a use button for consumable items, the item image
 * and the selection mark. Every bind sets both states, because recycled holders keep the last row's.
 */
class InventoryItemViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.inventory_list_item, parent, false)) {

    /**
     * Views are looked up once per holder, not on every bind; !! fails at creation if the layout
     * lacks one of these ids.
     */
    private val titleView: TextView = itemView.findViewById<TextView>(R.id.list_item_title)!!
    private val descriptionView: TextView = itemView.findViewById<TextView>(R.id.list_item_description)!!
    private val quantityView: TextView = itemView.findViewById<TextView>(R.id.quantity_text_view)!!
    private val useButton: View = itemView.findViewById<View>(R.id.use_button)!!
    private val itemImageView: ImageView = itemView.findViewById<ImageView>(R.id.itemImageImageView)!!
    private val itemSelectedView: ImageView = itemView.findViewById<ImageView>(R.id.itemSelectedImageView)!!

    fun bind(item: InventoryListItem, onUseClick: () -> Unit) {
        titleView.text = item.item.title
        // A null or empty description hides the view, so rows without one take no space for it.
        if (item.item.description.isNullOrEmpty()) {
            descriptionView.fadeOutAndGone()
        } else {
            descriptionView.text = item.item.description
            descriptionView.fadeInAndVisible()
        }
        quantityView.text = item.count.toString()
        if (item.item.isConsumable) {
            useButton.fadeInAndVisible()
            // A new listener on each bind ties the button to the current row's callback.
            useButton.setOnClickListener { onUseClick() }
        } else {
            useButton.fadeOutAndGone()
        }
        // Selected: the mark fades in and the item image fades out; unselected reverses both.
        if (item.isSelected) {
            itemSelectedView.fadeInAndVisible()
            itemImageView.fadeOutAndInvisible()
        } else {
            itemSelectedView.fadeOutAndGone()
            itemImageView.fadeInAndVisible()
        }
    }

    fun bindItemImage(defaultColor: Int, itemImage: TaskIcon?, onImageClick: () -> Unit) {
        // A null icon falls back to the briefcase icon; defaultColor is passed through to
        // bindItemImage.
        itemImageView.bindItemImage(itemImage ?: TaskIcon.newBriefcase(), defaultColor)
        itemImageView.setOnClickListener { onImageClick() }
    }
}
