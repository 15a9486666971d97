package com.brasaria.liferpgtasks.features.characteristics;

import com.brasaria.liferpgtasks.profile.items.ProfileItem;
import com.brasaria.liferpgtasks.model.ItemImage;
import com.brasaria.liferpgtasks.model.Skill2;

import g.c0.d.l;

/**
 * Row model for one characteristic in a list. Its equals includes the click callbacks, and
 * isContentSame ignores them.
 */
public final class CharacteristicListItem implements ProfileItem {
    private final Skill2 characteristic;
    private final ItemImage itemImage;
    private final boolean isSelected;
    private final g.c0.c.a<g.w> onClicked;
    private final g.c0.c.a<g.w> onLongClicked;
    private final g.c0.c.a<g.w> onImageClicked;

    public CharacteristicListItem(
            Skill2 characteristic,
            ItemImage itemImage,
            boolean isSelected,
            g.c0.c.a<g.w> onClicked,
            g.c0.c.a<g.w> onLongClicked,
            g.c0.c.a<g.w> onImageClicked
    ) {
        this.characteristic = characteristic;
        this.itemImage = itemImage;
        this.isSelected = isSelected;
        this.onClicked = onClicked;
        this.onLongClicked = onLongClicked;
        this.onImageClicked = onImageClicked;
    }

    public final Skill2 getCharacteristic() {
        return characteristic;
    }

    public final ItemImage getItemImage() {
        return itemImage;
    }

    public final g.c0.c.a<g.w> getOnClicked() {
        return onClicked;
    }

    public final g.c0.c.a<g.w> getOnImageClicked() {
        return onImageClicked;
    }

    public final g.c0.c.a<g.w> getOnLongClicked() {
        return onLongClicked;
    }

    public final boolean isSelected() {
        return isSelected;
    }

    /**
     * Only the selection flag is compared, so a selection change can be told apart from a content
     * change.
     */
    public final boolean isSameSelectedState(CharacteristicListItem second) {
        return isSelected == second.isSelected;
    }

    /**
     * Compares only what the row shows: image appearance, name, description and level. Callbacks
     * and selection are ignored. A null image matches only another null image.
     */
    public final boolean isContentSame(CharacteristicListItem other) {
        return (itemImage == null && other.itemImage == null || itemImage != null && itemImage.hasSameAppearance(other.itemImage))
                && l.e(characteristic.getName(), other.characteristic.getName())
                && l.e(characteristic.getDescription(), other.characteristic.getDescription())
                && characteristic.getCurrentLevel() == other.characteristic.getCurrentLevel();
    }

    /**
     * The callbacks are part of equality, so two items built with new lambda instances are unequal
     * even when their content is the same.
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
        if (!l.e(characteristic, other.characteristic)) {
            return false;
        }
        if (!l.e(itemImage, other.itemImage)) {
            return false;
        }
        if (isSelected != other.isSelected) {
            return false;
        }
        if (!l.e(onClicked, other.onClicked)) {
            return false;
        }
        if (!l.e(onLongClicked, other.onLongClicked)) {
            return false;
        }
        if (!l.e(onImageClicked, other.onImageClicked)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, in the same order, with a factor of 31. characteristic
        // must not be null.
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
