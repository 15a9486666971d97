/*
 * Declares the display operations a friends-group screen implements. These cover rendering
 * FriendsGroupViewItem rows with a progress value, loading, empty and no-groups states, navigation
 * to friend, task and group details, and the editors and selectors for groups and tasks.
 */
package com.brasaria.liferpgtasks.features.friends.friendsGroups.friendsGroupView;

import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionItem;
import com.brasaria.liferpgtasks.model.FriendModel;
import com.brasaria.liferpgtasks.model.FriendsGroup;
import com.brasaria.liferpgtasks.model.Task2;

import java.util.List;

public interface FriendsGroupView {
    void showItemsWithProgress(List<? extends FriendsGroupViewItem> items, double progress);

    void showFriendDetails(FriendModel friend);

    void showSelectedPosition(int position);

    void showGroupTitle(String title);

    void showProgress();

    void hideProgress();

    void showFriendProfile(FriendModel friend);

    void showMessage(String message);

    void showEmptyState();

    void showNoGroups();

    void showFriendTasks(FriendModel friend);

    void showTaskDetails(Task2 task);

    void showGroupDetails(FriendsGroup group);

    /**
     * The two flags enable or disable the edit and leave buttons independently.
     */
    void setButtonsState(boolean enableEditButton, boolean enableLeaveButton);

    void clearGroupList();

    void showTask(Task2 task);

    void showFriendsSelection(List<MultiSelectionItem> items);

    void showGroupUpdate(String groupId, String invitationCode);

    void showTaskEditorForGroup(Task2 groupTask);

    void showTaskActions(TaskInFriendsGroup task);
}
