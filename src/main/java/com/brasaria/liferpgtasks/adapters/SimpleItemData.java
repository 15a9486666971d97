/*
 * Immutable value describing one row for ItemViewHolder: title, optional description, icon,
 * achievement progress and state. equals and hashCode compare all five fields exactly.
 * hasSameContents checks the same fields but compares icons with hasSameAppearance instead of
 * equals.
 */
package com.brasaria.liferpgtasks.adapters;

import com.brasaria.liferpgtasks.model.AchievementProgress;
import com.brasaria.liferpgtasks.model.TaskIcon;

import java.util.Objects;

public final class SimpleItemData {
    private final String title;
    private final String description;
    private final TaskIcon itemImage;
    private final AchievementProgress progressItem;
    /**
     * Null means the row shows no state icon.
     */
    private final ItemState state;

    public SimpleItemData(String title, String description, TaskIcon itemImage,
            AchievementProgress progressItem, ItemState state) {
        this.title = title;
        this.description = description;
        this.itemImage = itemImage;
        this.progressItem = progressItem;
        this.state = state;
    }

    public final String getDescription() {
        return description;
    }

    public final TaskIcon getItemImage() {
        return itemImage;
    }

    public final AchievementProgress getProgressItem() {
        return progressItem;
    }

    public final ItemState getState() {
        return state;
    }

    public final String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false.
        if (!(o instanceof SimpleItemData)) {
            return false;
        }
        SimpleItemData other = (SimpleItemData) o;
        return Objects.equals(title, other.title)
                && Objects.equals(description, other.description)
                && Objects.equals(itemImage, other.itemImage)
                && Objects.equals(progressItem, other.progressItem)
                && state == other.state;
    }

    // A missing own image matches only a missing other image
    public final boolean hasSameContents(SimpleItemData other) {
        // other must not be null, since its fields are read directly.
        if (!Objects.equals(title, other.title)) {
            return false;
        }
        // If only this item has an icon, the other's icon, possibly null, goes to
        // hasSameAppearance, which decides the outcome.
        boolean sameImage = itemImage == null
                ? other.itemImage == null
                : itemImage.hasSameAppearance(other.itemImage);
        return sameImage
                && Objects.equals(progressItem, other.progressItem)
                && state == other.state
                && Objects.equals(description, other.description);
    }

    @Override
    public int hashCode() {
        // title is dereferenced, so hashCode needs a non-null title. Each step adds a field and
        // multiplies by 31. With every other field null, the result is title.hashCode() * 923521
        // (31 to the fourth power), wrapping on int overflow.
        int result = title.hashCode() * 31;
        result = (result + (description == null ? 0 : description.hashCode())) * 31;
        result = (result + (itemImage == null ? 0 : itemImage.hashCode())) * 31;
        result = (result + (progressItem == null ? 0 : progressItem.hashCode())) * 31;
        return result + (state != null ? state.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "SimpleItemData(title=" + title + ", description=" + description + ", itemImage=" + itemImage
                + ", progressItem=" + progressItem + ", state=" + state + ")";
    }
}
