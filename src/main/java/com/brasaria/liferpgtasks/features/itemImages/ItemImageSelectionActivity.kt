/*
 * Reads the item id, current image and colour from the extras that start puts in. It shows
 * ItemImagesPresenter's swatches and image categories in a five-column grid. Touching a swatch
 * only changes selectedColor and redraws the rows. Touching a purchased image finishes with
 * RESULT_OK, carrying the item id, the image's name and the selected colour's name. Touching an
 * image that is not purchased opens the premium screen instead. The item id string is passed
 * through unchanged, so the caller can tell which item the result is for.
 */
package com.brasaria.liferpgtasks.features.itemImages

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.AppSession
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.features.purchases.PremiumActivity
import com.brasaria.liferpgtasks.model.TaskIcon
import com.brasaria.liferpgtasks.view.activities.ThemedActivity
import java.util.UUID

/**
 * The item image picker. It shows ItemImagesPresenter's rows through ImageSelectionAdapter and
 * returns the picked image and colour to ThemedActivity.onActivityResult (ITEM_ID_EXTRA,
 * IMAGE_TYPE_EXTRA, COLOR_EXTRA).
 */
class ItemImageSelectionActivity : ThemedActivity() {

    private var itemId: String? = null
    /**
     * Starts at DEFAULT and is overwritten from COLOR_EXTRA in onCreate. Each swatch touch
     * replaces it, and onImageClick returns whatever value it holds at that moment.
     */
    private var selectedColor = TaskIcon.ItemColor.DEFAULT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_item_image_selection)
        itemId = intent.getStringExtra(ITEM_ID_EXTRA)
        val imageType = intent.getStringExtra(IMAGE_TYPE_EXTRA)?.let { TaskIcon.ItemImage.valueOf(it) }
        selectedColor = intent.getStringExtra(COLOR_EXTRA)?.let { TaskIcon.ItemColor.valueOf(it) } ?: TaskIcon.ItemColor.DEFAULT

        // Each call asks AppSession for premium again, so rows rebuilt after a swatch touch
        // reflect the premium state at that time.
        val itemsIn = { color: TaskIcon.ItemColor -> ItemImagesPresenter().loadItems(this, imageType, color, AppSession.getInstance().hasPremium(this)) }
        // Declared before it is assigned, so the swatch lambda passed to the constructor can refer
        // to the adapter it belongs to.
        lateinit var adapter: ImageSelectionAdapter
        adapter = ImageSelectionAdapter(resolveThemeColor(R.attr.colorAccent), false, {}, { onImageClick(it) }, {
            selectedColor = it
            // The tick moves to the touched swatch: the rows are built again with it selected.
            adapter.updateItems(itemsIn(it), emptyList(), it)
        })
        val items = itemsIn(selectedColor)
        val layoutManager = GridLayoutManager(this, SPAN_COUNT)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // This lookup keeps reading the first list even after swatch touches. That works
            // because loadItems yields the same rows in the same order for any colour; only the
            // isSelected flags differ. A category row spans all 5 columns, so each category starts
            // a new grid line, while each swatch or image takes one cell.
            override fun getSpanSize(position: Int) = if (items[position] is ItemImagesPresenter.ListItem.CategoryItem) SPAN_COUNT else 1
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)!!
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        adapter.updateItems(items, emptyList(), selectedColor)
    }

    private fun onImageClick(item: ItemImagesPresenter.ListItem.ImageItem) {
        // The picker stays open underneath the premium screen, so the user can pick again after
        // coming back.
        if (!item.isPurchased) {
            PremiumActivity.start(this, false, "item_images")
            return
        }
        val data = Intent()
        // Passed back exactly as received, which is null when start got no item id.
        data.putExtra(ITEM_ID_EXTRA, itemId)
        data.putExtra(IMAGE_TYPE_EXTRA, item.imageType.name)
        data.putExtra(COLOR_EXTRA, selectedColor.name)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    companion object LAUNCHER {
        private const val ITEM_ID_EXTRA = "ITEM_ID_EXTRA"
        private const val IMAGE_TYPE_EXTRA = "IMAGE_TYPE_EXTRA"
        private const val COLOR_EXTRA = "COLOR_EXTRA"
        private const val SPAN_COUNT = 5

        /**
         * The extras carry enum names, which onCreate turns back into values with valueOf. A null
         * argument leaves that extra null, and onCreate reads that as no selected image or the
         * DEFAULT colour.
         */
        fun start(activity: Activity, requestCode: Int, itemId: UUID?, imageType: TaskIcon.ItemImage?, imageColor: TaskIcon.ItemColor?) {
            val intent = Intent(activity, ItemImageSelectionActivity::class.java)
            intent.putExtra(ITEM_ID_EXTRA, itemId?.toString())
            intent.putExtra(IMAGE_TYPE_EXTRA, imageType?.name)
            intent.putExtra(COLOR_EXTRA, imageColor?.name)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
