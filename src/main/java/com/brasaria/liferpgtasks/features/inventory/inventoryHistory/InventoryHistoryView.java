/*
 * Callback the history presenter uses to hand the finished rows to the screen.
 */
package com.brasaria.liferpgtasks.features.inventory.inventoryHistory;

import java.util.List;

public interface InventoryHistoryView {
    void showEntries(List<InventoryHistoryEntryListData> list);
}
