/*
 * Immutable row model for the inventory list: an inventory item, its optional image, a count, a
 * selected flag and four optional tap callbacks. equals and hashCode compare every field,
 * callbacks included. areItemsTheSame and areContentsTheSame give the adapter's diff a narrower
 * test that ignores callbacks. The two methods that take a mask and a marker fill in default
 * values bit by bit, one bit per parameter.
 */
package com.brasaria.liferpgtasks.features.inventory;

import com.brasaria.liferpgtasks.model.InventoryItem;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.profile.items.ProfileItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class InventoryListItem implements ProfileItem {

	private final int count;
	private final InventoryItem item;
	private final boolean isSelected;
	private final Function0<Unit> onClicked;
	private final Function0<Unit> onImageClicked;
	private final Function0<Unit> onLongClicked;
	private final Function0<Unit> onUseItemClicked;
	private final TaskIcon itemImage;

	public InventoryListItem(InventoryItem item, TaskIcon itemImage, int count, boolean isSelected, Function0<Unit> onClicked, Function0<Unit> onLongClicked, Function0<Unit> onUseItemClicked, Function0<Unit> onImageClicked) {
		this.item = item;
		this.itemImage = itemImage;
		this.count = count;
		this.isSelected = isSelected;
		this.onClicked = onClicked;
		this.onLongClicked = onLongClicked;
		this.onUseItemClicked = onUseItemClicked;
		this.onImageClicked = onImageClicked;
	}

	/**
	 * Each set bit keeps the source's value for that argument: bit 1 is the item, 2 the image, 4
	 * the count, 8 the selected flag, and 0x10 to 0x80 the four callbacks in parameter order. For
	 * example, mask 0x0C copies the source's count and isSelected and takes every other value from
	 * the arguments.
	 */
	public static InventoryListItem copy(InventoryListItem source, InventoryItem item, TaskIcon itemImage, int count, boolean isSelected, Function0 onClicked, Function0 onLongClicked, Function0 onUseItemClicked, Function0 onImageClicked, int mask, Object marker) {
		return source.copy((mask & 1) != 0 ? source.item : item, (mask & 2) != 0 ? source.itemImage : itemImage, (mask & 4) != 0 ? source.count : count, (mask & 8) != 0 ? source.isSelected : isSelected, (mask & 0x10) != 0 ? source.onClicked : onClicked, (mask & 0x20) != 0 ? source.onLongClicked : onLongClicked, (mask & 0x40) != 0 ? source.onUseItemClicked : onUseItemClicked, (mask & 0x80) != 0 ? source.onImageClicked : onImageClicked);
	}

	public final InventoryListItem copy(InventoryItem item, TaskIcon itemImage, int count, boolean isSelected, Function0<Unit> onClicked, Function0<Unit> onLongClicked, Function0<Unit> onUseItemClicked, Function0<Unit> onImageClicked) {
		return new InventoryListItem(item, itemImage, count, isSelected, onClicked, onLongClicked, onUseItemClicked, onImageClicked);
	}

	public final int getCount() {
		return count;
	}

	public final InventoryItem getItem() {
		return item;
	}

	public final TaskIcon getItemImage() {
		return itemImage;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof InventoryListItem)) {
			return false;
		}

		InventoryListItem that = (InventoryListItem) other;

		if (!Intrinsics.areEqual(item, that.item)) {
			return false;
		}
		if (!Intrinsics.areEqual(itemImage, that.itemImage)) {
			return false;
		}
		if (count != that.count) {
			return false;
		}
		if (isSelected != that.isSelected) {
			return false;
		}
		// Callbacks are compared by equality, so items rebuilt with fresh callback objects are not
		// equal here, even when everything else matches.
		if (!Intrinsics.areEqual(onClicked, that.onClicked)) {
			return false;
		}
		if (!Intrinsics.areEqual(onLongClicked, that.onLongClicked)) {
			return false;
		}
		if (!Intrinsics.areEqual(onUseItemClicked, that.onUseItemClicked)) {
			return false;
		}
		if (!Intrinsics.areEqual(onImageClicked, that.onImageClicked)) {
			return false;
		}

		return true;
	}

	public final Function0<Unit> getOnClicked() {
		return onClicked;
	}

	public final Function0<Unit> getOnImageClicked() {
		return onImageClicked;
	}

	public final Function0<Unit> getOnLongClicked() {
		return onLongClicked;
	}

	@Override
	public int hashCode() {
		// item must be non-null; the image and the callbacks may be null, and each then
		// contributes 0.
		int result = item.hashCode();
		result = 31 * result + (itemImage == null ? 0 : itemImage.hashCode());
		result = 31 * result + count;
		result = 31 * result + (isSelected ? 1 : 0);
		result = 31 * result + (onClicked == null ? 0 : onClicked.hashCode());
		result = 31 * result + (onLongClicked == null ? 0 : onLongClicked.hashCode());
		result = 31 * result + (onUseItemClicked == null ? 0 : onUseItemClicked.hashCode());
		result = 31 * result + (onImageClicked == null ? 0 : onImageClicked.hashCode());
		return result;
	}

	public final Function0<Unit> getOnUseItemClicked() {
		return onUseItemClicked;
	}

	public final boolean areItemsTheSame(InventoryListItem other) {
		// Identity is the item id plus the selected flag, so toggling selection makes the diff
		// treat the row as a different item rather than a changed one.
		return Intrinsics.areEqual(item.getItemId(), other.item.getItemId()) && isSelected == other.isSelected;
	}

	public final boolean areContentsTheSame(InventoryListItem other) {
		// Two missing images count as a match, and a present image is compared by appearance
		// through hasSameAppearance. Callbacks and the selected flag are not compared.
		return item.equals(other.item) &&
				((itemImage == null && other.itemImage == null) || (itemImage != null && itemImage.hasSameAppearance(other.itemImage))) &&
				count == other.count;
	}

	public final boolean isSelected() {
		return isSelected;
	}

	@Override
	public String toString() {
		return "InventoryListItem(item=" + item + ", itemImage=" + itemImage + ", count=" + count + ", isSelected=" + isSelected + ", onClicked=" + onClicked + ", onLongClicked=" + onLongClicked + ", onUseItemClicked=" + onUseItemClicked + ", onImageClicked=" + onImageClicked + ")";
	}

	public InventoryListItem(InventoryItem item, TaskIcon itemImage, int count, boolean isSelected, Function0 onClicked, Function0 onLongClicked, Function0 onUseItemClicked, Function0 onImageClicked, int mask, DefaultConstructorMarker marker) {
		// Bits 4 to 0x80 replace count with 0, isSelected with false and each callback with null;
		// item and image always come from the arguments. For example, mask 0xF0 leaves all four
		// callbacks null.
		this(item, itemImage, (mask & 4) != 0 ? 0 : count, (mask & 8) != 0 ? false : isSelected, (mask & 0x10) != 0 ? null : onClicked, (mask & 0x20) != 0 ? null : onLongClicked, (mask & 0x40) != 0 ? null : onUseItemClicked, (mask & 0x80) != 0 ? null : onImageClicked);
	}
}
