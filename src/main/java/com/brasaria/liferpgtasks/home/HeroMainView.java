/*
 * Lists what the profile screen's presenter can ask of its view: show the hero's items with the
 * level, toggle list animations, reveal the content, and open detail, edit, inventory, history and
 * chart screens. It also covers the dialogs for undoing a task, consuming an item and claiming a
 * reward.
 */
package com.brasaria.liferpgtasks.home;

import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.model.TaskList;
import com.brasaria.liferpgtasks.profile.items.ProfileItem;

import java.util.List;
import java.util.UUID;

public interface HeroMainView {
    /**
     * The level arrives here as a double, while updateHeroLevel takes an int.
     */
    void showHeroItems(List<? extends ProfileItem> items, double level);

    void setItemAnimationsEnabled(boolean enabled);

    void showContent();

    void showImageChooser(UUID id, TaskIcon.ItemImage defaultImageType);

    void openRewardDetails(UUID rewardId);

    void openEditHero();

    void openTaskDetails(UUID taskId);

    void updateHeroLevel(int newLevel);

    void openDailyCharts();

    void showUndoTaskDialog(UUID taskId, UUID executionId);

    void showConsumeItemDialog(UUID inventoryItemId);

    /**
     * Setting this also has the view rebuild its menu so the friends icon follows the flag.
     */
    void setFriendsNotified(boolean notified);

    void openInventoryItem(UUID inventoryItemId);

    void showClaimRewardDialog(UUID rewardId);

    void performTask(UUID taskId);

    void openInventory();

    void openTasksHistory();

    void openFriendsGroup(UUID groupId, TaskList.Filter groupType);
}
