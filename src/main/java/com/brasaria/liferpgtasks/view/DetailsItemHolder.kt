/*
 * Binds one DetailsItemData onto the DetailsItem view inside an inflated details_item_holder_view.
 * Each bind sets both text lines and the URL and image-click flags. Font size, second-line image
 * and progress are applied only when non-null, and a null item image hides the image.
 */
package com.brasaria.liferpgtasks.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.DetailsItemData
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.view.activities.ThemedActivity
import com.brasaria.liferpgtasks.view.customViews.DetailsItem

class DetailsItemHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.details_item_holder_view, parent, false)) {

    private val detailsItem = itemView.findViewById<DetailsItem>(R.id.detailsItem)!!

    fun bind(item: DetailsItemData) {
        detailsItem.setFirstLineText(item.firstLineText)
        detailsItem.setSecondLineText(item.secondLineText)
        detailsItem.setSupportsUrls(item.supportsUrls)
        detailsItem.setClicksOnImageSupported(item.supportsClicksOnImage)
        item.firstLineTextSize?.let { detailsItem.setFirstLineTextSize(it) }
        item.secondLineImageResId?.let { detailsItem.setSecondLineImage(it) }
        item.progressValue?.let {
            // Without explicit progress text the value is truncated into a percentage, so 42.7
            // shows as "42%".
            val progressText = item.progressText ?: "${it.toInt()}%"
            detailsItem.setProgressWithText(it, progressText)
        }
        item.itemImage?.let {
            val context = detailsItem.context
            // The view's context is cast to ThemedActivity, so this holder must be inflated inside
            // a ThemedActivity or the cast throws.
            detailsItem.setItemImage(context as ThemedActivity, it, it.id)
        } ?: detailsItem.hideImage()
    }
}
