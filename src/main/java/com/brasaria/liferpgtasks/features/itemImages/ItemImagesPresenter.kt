package com.brasaria.liferpgtasks.features.itemImages

import android.content.Context
import com.brasaria.liferpgtasks.model.TaskIcon

/**
 * Builds the rows of the item image picker: the colour swatches, then every image category with
 * its images. An image counts as purchased when it is free or the user has premium.
 */
class ItemImagesPresenter {

    sealed class ListItem {
        data class CategoryItem(val title: String, val isShowEditIcon: Boolean) : ListItem()
        data class ImageItem(val imageType: TaskIcon.ItemImage, val isPurchased: Boolean, val isSelected: Boolean) : ListItem()
        data class ColorItem(val imageColor: TaskIcon.ItemColor, val isSelected: Boolean) : ListItem()
    }

    fun loadItems(context: Context, selectedImage: TaskIcon.ItemImage?, selectedColor: TaskIcon.ItemColor?, hasPremium: Boolean): List<ListItem> {
        val items = mutableListOf<ListItem>()
        TaskIcon.ItemColor.values().forEach { items.add(ListItem.ColorItem(it, it == (selectedColor ?: TaskIcon.ItemColor.DEFAULT))) }
        TaskIcon.ImageCategory.values().forEach { category ->
            items.add(ListItem.CategoryItem(context.getString(category.titleResource), false))
            TaskIcon.ItemImage.values().filter { category in it.imageCategories }
                .forEach { items.add(ListItem.ImageItem(it, it.isFree || hasPremium, it == selectedImage)) }
        }
        return items
    }
}
