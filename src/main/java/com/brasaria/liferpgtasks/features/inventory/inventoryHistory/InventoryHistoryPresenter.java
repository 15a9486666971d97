/*
 * Presenter type for the inventory history screen; it adds nothing to ActivityPresenter.
 */
package com.brasaria.liferpgtasks.features.inventory.inventoryHistory;

import com.brasaria.liferpgtasks.ActivityPresenter;

public interface InventoryHistoryPresenter extends ActivityPresenter {
}
