/*
 * Immutable list entry pairing a characteristic with an optional icon, a selection flag and three
 * click callbacks. Value equality covers every field, callbacks included, while isContentSame and
 * isSameSelectedState compare only the shown content or only the selection flag, so a caller can
 * tell a content change from a selection change.
 */
package com.brasaria.liferpgtasks.features.characteristics;

import com.brasaria.liferpgtasks.profile.items.ProfileItem;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.model.Characteristic;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class CharacteristicListItem implements ProfileItem {
    private final Characteristic characteristic;
    private final TaskIcon itemImage;
    private final boolean isSelected;
    private final Function0<Unit> onClicked;
    private final Function0<Unit> onLongClicked;
    private final Function0<Unit> onImageClicked;

    public CharacteristicListItem(
            Characteristic characteristic,
            TaskIcon itemImage,
            boolean isSelected,
            Function0<Unit> onClicked,
            Function0<Unit> onLongClicked,
            Function0<Unit> onImageClicked
    ) {
        this.characteristic = characteristic;
        this.itemImage = itemImage;
        this.isSelected = isSelected;
        this.onClicked = onClicked;
        this.onLongClicked = onLongClicked;
        this.onImageClicked = onImageClicked;
    }

    public final Characteristic getCharacteristic() {
        return characteristic;
    }

    public final TaskIcon getItemImage() {
        return itemImage;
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

    public final boolean isSelected() {
        return isSelected;
    }

    /**
     * Compares only the selection flag, ignoring content and callbacks.
     */
    public final boolean isSameSelectedState(CharacteristicListItem second) {
        return isSelected == second.isSelected;
    }

    /**
     * Both icons null counts as a match, while a null icon here against a non-null one does not;
     * otherwise this icon's hasSameAppearance decides. Title, description and level must also
     * match; other characteristic fields and the callbacks are ignored.
     */
    public final boolean isContentSame(CharacteristicListItem other) {
        return (itemImage == null && other.itemImage == null || itemImage != null && itemImage.hasSameAppearance(other.itemImage))
                && Intrinsics.areEqual(characteristic.getTitle(), other.characteristic.getTitle())
                && Intrinsics.areEqual(characteristic.getDescription(), other.characteristic.getDescription())
                && characteristic.getLevel() == other.characteristic.getLevel();
    }

    /**
     * Callbacks count toward equality, so two items with identical data but unequal callback
     * objects are not equal; isContentSame compares the data alone.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CharacteristicListItem)) {
            return false;
        }
        CharacteristicListItem other = (CharacteristicListItem) o;
        if (!Intrinsics.areEqual(characteristic, other.characteristic)) {
            return false;
        }
        if (!Intrinsics.areEqual(itemImage, other.itemImage)) {
            return false;
        }
        if (isSelected != other.isSelected) {
            return false;
        }
        if (!Intrinsics.areEqual(onClicked, other.onClicked)) {
            return false;
        }
        if (!Intrinsics.areEqual(onLongClicked, other.onLongClicked)) {
            return false;
        }
        if (!Intrinsics.areEqual(onImageClicked, other.onImageClicked)) {
            return false;
        }
        return true;
    }

    /**
     * Uses the 31-multiplier scheme over the same six fields as equals, keeping the two
     * consistent; characteristic must be non-null here, while the icon and callbacks may be null.
     */
    @Override
    public int hashCode() {
        int result = characteristic.hashCode() * 31;
        result = (result + (itemImage == null ? 0 : itemImage.hashCode())) * 31;
        result = (result + (isSelected ? 1 : 0)) * 31;
        result = (result + (onClicked == null ? 0 : onClicked.hashCode())) * 31;
        result = (result + (onLongClicked == null ? 0 : onLongClicked.hashCode())) * 31;
        return result + (onImageClicked == null ? 0 : onImageClicked.hashCode());
    }

    @Override
    public String toString() {
        return "CharacteristicListItem(characteristic=" + characteristic + ", itemImage=" + itemImage
                + ", isSelected=" + isSelected + ", onClicked=" + onClicked + ", onLongClicked=" + onLongClicked
                + ", onImageClicked=" + onImageClicked + ")";
    }
}
