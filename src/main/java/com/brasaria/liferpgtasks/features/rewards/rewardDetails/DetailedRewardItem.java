/*
 * Items for the reward details list: an inventory entry wrapper, or a single shared marker for an
 * empty list.
 */
package com.brasaria.liferpgtasks.features.rewards.rewardDetails;

import com.brasaria.liferpgtasks.features.inventory.InventoryListItem;

public interface DetailedRewardItem {
    final class InventoryItem implements DetailedRewardItem {
        private final InventoryListItem inventoryListItem;

        public InventoryItem(InventoryListItem inventoryListItem) {
            this.inventoryListItem = inventoryListItem;
        }

        public final InventoryListItem getInventoryListItem() {
            return inventoryListItem;
        }
    }

    final class EmptyItem implements DetailedRewardItem {
        /**
         * Holds no data, so one instance is shared.
         */
        public static final DetailedRewardItem.EmptyItem INSTANCE = new DetailedRewardItem.EmptyItem();

        private EmptyItem() {}
    }
}
