/*
 * Holds one row of the item-change list: the item's title and id, which are fixed at construction,
 * and two counts that setters can change later. equals and hashCode use all four fields, so two
 * instances with the same title, counts and id count as the same change. toString gives the four
 * fields in declaration order.
 */
package com.brasaria.liferpgtasks.features.inventory.purchasing;

import java.util.Objects;
import java.util.UUID;

/**
 * One inventory item changed by an action: how many were received (negative when taken) and how
 * many are held afterwards. Equality and hash cover all four fields.
 */
public final class InventoryItemPurchaseData {
    private final String title;
    /**
     * Both counts can be set and both take part in equals and hashCode. Setting either on an
     * instance already stored in a hash-based set or map changes its hash, and lookups there no
     * longer find it.
     */
    private int purchasedCount;
    private int totalInInventory;
    private final UUID itemId;

    public InventoryItemPurchaseData(String title, int purchasedCount, int totalInInventory, UUID itemId) {
        this.title = title;
        this.purchasedCount = purchasedCount;
        this.totalInInventory = totalInInventory;
        this.itemId = itemId;
    }

    public final String getTitle() {
        return title;
    }

    public final int getPurchasedCount() {
        return purchasedCount;
    }

    public final void setPurchasedCount(int purchasedCount) {
        this.purchasedCount = purchasedCount;
    }

    public final int getTotalInInventory() {
        return totalInInventory;
    }

    public final void setTotalInInventory(int totalInInventory) {
        this.totalInInventory = totalInInventory;
    }

    public final UUID getItemId() {
        return itemId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof InventoryItemPurchaseData)) {
            return false;
        }
        InventoryItemPurchaseData other = (InventoryItemPurchaseData) o;
        // Objects.equals lets title or itemId be null on either side; a null matches only another
        // null. The int counts compare directly.
        return Objects.equals(title, other.title) && purchasedCount == other.purchasedCount
                && totalInInventory == other.totalInInventory && Objects.equals(itemId, other.itemId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, purchasedCount, totalInInventory, itemId);
    }

    @Override
    public String toString() {
        return "InventoryItemPurchaseData(title=" + title + ", purchasedCount=" + purchasedCount
                + ", totalInInventory=" + totalInInventory + ", itemId=" + itemId + ")";
    }
}
