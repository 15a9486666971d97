/*
 * Operations the inventory presenter calls on its screen: showing rows and counts, and opening,
 * deleting or using an item by its id.
 */
package com.brasaria.liferpgtasks.features.inventory;

import java.util.List;
import java.util.UUID;

public interface InventoryView {
    void showItems(List<InventoryListItem> items);

    void updateItemCount(int heroLevel, int numberOfItems, boolean canRemove);

    void showSelectionCount(int selectionCount);

    void openItem(UUID itemId);

    void deleteItem(UUID itemId);

    void useItem(UUID itemId);
}
