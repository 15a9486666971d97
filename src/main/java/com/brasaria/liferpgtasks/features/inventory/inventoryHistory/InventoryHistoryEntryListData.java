/*
 * Immutable row model for one history entry: the item image, the history entry and its effect
 * descriptions already joined into one string. equals and hashCode cover all three fields.
 * isContentEqual instead compares through the image's appearance check and the entry's equivalence
 * check, and the adapter's diff uses it.
 */
package com.brasaria.liferpgtasks.features.inventory.inventoryHistory;

import com.brasaria.liferpgtasks.model.InventoryHistoryEntry;
import com.brasaria.liferpgtasks.model.TaskIcon;

import kotlin.jvm.internal.Intrinsics;

public final class InventoryHistoryEntryListData {
    private final String effectsString;
    private final InventoryHistoryEntry entry;
    private final TaskIcon itemImage;

    /**
     * All three arguments are null-checked, so the getters, equals and hashCode never see null
     * fields.
     */
    public InventoryHistoryEntryListData(TaskIcon itemImage, InventoryHistoryEntry entry, String effectsString) {
        Intrinsics.checkNotNullParameter(itemImage, "itemImage");
        Intrinsics.checkNotNullParameter(entry, "entry");
        Intrinsics.checkNotNullParameter(effectsString, "effectsString");
        this.itemImage = itemImage;
        this.entry = entry;
        this.effectsString = effectsString;
    }

    public final String getEffectsString() {
        return this.effectsString;
    }

    public final InventoryHistoryEntry getEntry() {
        return this.entry;
    }

    public final TaskIcon getItemImage() {
        return this.itemImage;
    }

    /**
     * Short-circuits in the order image, entry, text, and the text is compared with equals.
     */
    public final boolean isContentEqual(InventoryHistoryEntryListData other) {
        Intrinsics.checkNotNullParameter(other, "other");
        return this.itemImage.hasSameAppearance(other.itemImage) && this.entry.isEquivalentTo(other.entry) && Intrinsics.areEqual(this.effectsString, other.effectsString);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof InventoryHistoryEntryListData)) {
            return false;
        }
        InventoryHistoryEntryListData other2 = (InventoryHistoryEntryListData) other;
        if (!Intrinsics.areEqual(this.itemImage, other2.itemImage)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.entry, other2.entry)) {
            return false;
        }
        return Intrinsics.areEqual(this.effectsString, other2.effectsString);
    }

    @Override
    public int hashCode() {
        // Mixes the three field hashes with a multiplier of 31, consistent with equals; hashes 1,
        // 2 and 3, for example, give (1*31+2)*31+3 = 1026.
        return (((this.itemImage.hashCode() * 31) + this.entry.hashCode()) * 31) + this.effectsString.hashCode();
    }

    @Override
    public String toString() {
        return "InventoryHistoryEntryListData(itemImage=" + this.itemImage + ", entry=" + this.entry + ", effectsString=" + this.effectsString + ')';
    }
}
