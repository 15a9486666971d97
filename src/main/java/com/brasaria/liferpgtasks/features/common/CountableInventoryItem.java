package com.brasaria.liferpgtasks.features.common;

import com.brasaria.liferpgtasks.model.InventoryItem;

import java.util.Objects;

/**
 * An inventory item together with how many of it a task or reward gives.
 */
public final class CountableInventoryItem {
    private final InventoryItem inventoryItem;
    private final int count;

    public CountableInventoryItem(InventoryItem inventoryItem, int count) {
        this.inventoryItem = inventoryItem;
        this.count = count;
    }

    public final InventoryItem getInventoryItem() {
        return inventoryItem;
    }

    public final int getCount() {
        return count;
    }

    public final CountableItemRef toItemRef() {
        return new CountableItemRef(inventoryItem.getItemId(), count);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CountableInventoryItem)) return false;
        CountableInventoryItem that = (CountableInventoryItem) other;
        return count == that.count && Objects.equals(inventoryItem, that.inventoryItem);
    }

    @Override
    public int hashCode() {
        return Objects.hash(inventoryItem, count);
    }
}
