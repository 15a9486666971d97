package com.brasaria.liferpgtasks.features.friends.friendDetails;

import java.util.List;
import java.util.UUID;

/**
 * The friend's detail screen as FriendDetailsPresenter drives it.
 */
public interface FriendDetailsView {

    void updateSelectionCount(int selectedItemsCount);

    void openTaskDetails(UUID taskId);

    void editSharedTask(String friendEmail, UUID taskId);

    void performTask(UUID taskId);

    void createTaskForFriend(String friendEmail);

    void showPremiumDialog();

    /**
     * The rows in order, as FriendListItem subtypes, and the XP multiplier the task rows show
     * their rewards with.
     */
    void showTasks(List<FriendListItem> items, double xpMultiplier);
}
