/*
 * Record of one consumed inventory item: the entry id, the item id and title, when it was
 * consumed, and the effects it applied. equals and hashCode compare every field and treat the
 * effects as an ordered list, while isEquivalentTo treats the effects as a set.
 */
package com.brasaria.liferpgtasks.model;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public final class InventoryHistoryEntry {
    private final UUID entryId;
    private final UUID itemId;
    private final String itemTitle;
    private final Date consumptionDate;
    private final List<Effect> consumptionEffects;

    public InventoryHistoryEntry(UUID entryId, UUID itemId, String itemTitle, Date consumptionDate, List<? extends Effect> consumptionEffects) {
        Intrinsics.checkNotNullParameter(entryId, "entryId");
        Intrinsics.checkNotNullParameter(itemId, "itemId");
        Intrinsics.checkNotNullParameter(itemTitle, "itemTitle");
        Intrinsics.checkNotNullParameter(consumptionDate, "consumptionDate");
        Intrinsics.checkNotNullParameter(consumptionEffects, "consumptionEffects");
        this.entryId = entryId;
        this.itemId = itemId;
        this.itemTitle = itemTitle;
        this.consumptionDate = consumptionDate;
        // The cast only changes the element type the list is viewed through. The caller's own list
        // object is stored, so later changes to it show through this entry.
        this.consumptionEffects = (List<Effect>) consumptionEffects;
    }

    public Date getConsumptionDate() {
        return consumptionDate;
    }

    public List<Effect> getConsumptionEffects() {
        return consumptionEffects;
    }

    public UUID getEntryId() {
        return entryId;
    }

    public UUID getItemId() {
        return itemId;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof InventoryHistoryEntry)) return false;
        InventoryHistoryEntry that = (InventoryHistoryEntry) other;
        if (!Intrinsics.areEqual(entryId, that.entryId)) return false;
        if (!Intrinsics.areEqual(itemId, that.itemId)) return false;
        if (!Intrinsics.areEqual(itemTitle, that.itemTitle)) return false;
        if (!Intrinsics.areEqual(consumptionDate, that.consumptionDate)) return false;
        if (!Intrinsics.areEqual(consumptionEffects, that.consumptionEffects)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // The constructor checks make every field non-null, so each hashCode is called directly.
        int result = entryId.hashCode();
        result = result * 31 + itemId.hashCode();
        result = result * 31 + itemTitle.hashCode();
        result = result * 31 + consumptionDate.hashCode();
        result = result * 31 + consumptionEffects.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "InventoryHistoryEntry(entryId=" + entryId +
                ", itemId=" + itemId +
                ", itemTitle=" + itemTitle +
                ", consumptionDate=" + consumptionDate +
                ", consumptionEffects=" + consumptionEffects +
                ")";
    }
    /**
     * The two set differences are both empty exactly when the effect collections hold the same
     * distinct elements, regardless of order or repeats. [A, B, A] against [B, A] is equivalent
     * here but unequal under equals. Membership is decided by Effect's equals and hashCode.
     */
    public boolean isEquivalentTo(InventoryHistoryEntry other) {
        Intrinsics.checkNotNullParameter(other, "other");
        return Intrinsics.areEqual(entryId, other.entryId) &&
                Intrinsics.areEqual(itemId, other.itemId) &&
                Intrinsics.areEqual(itemTitle, other.itemTitle) &&
                Intrinsics.areEqual(consumptionDate, other.consumptionDate) &&
                SetsKt.minus(CollectionsKt.toSet(consumptionEffects), CollectionsKt.toSet(other.consumptionEffects)).isEmpty()
                && SetsKt.minus(CollectionsKt.toSet(other.consumptionEffects), CollectionsKt.toSet(consumptionEffects)).isEmpty();
    }
}
