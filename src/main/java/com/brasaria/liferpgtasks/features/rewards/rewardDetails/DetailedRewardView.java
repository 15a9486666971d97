/*
 * Callbacks the reward details presenter uses to fill the list, open linked items, and update the
 * selection count and menu state.
 */
package com.brasaria.liferpgtasks.features.rewards.rewardDetails;

import java.util.List;
import java.util.UUID;

public interface DetailedRewardView {

    void showRewardItems(List<? extends DetailedRewardItem> data);

    void openRelatedItem(UUID id);

    void openInventoryItem(UUID inventoryItemId);

    void updateSelectionCount(int selectedCount);

    void updateMenuState(boolean claimable, boolean undoable);
}
