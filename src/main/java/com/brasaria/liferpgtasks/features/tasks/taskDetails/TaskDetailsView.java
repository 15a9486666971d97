/*
 * Lists the calls a presenter makes on the task details screen: show the rows or the empty state,
 * the loading state and the selection count, open dialogs and related screens, and close.
 */
package com.brasaria.liferpgtasks.features.tasks.taskDetails;

import com.brasaria.liferpgtasks.model.FriendModel;
import com.brasaria.liferpgtasks.model.TaskIcon;

import java.util.List;
import java.util.UUID;

public interface TaskDetailsView {

    /**
     * xpMultiplier goes to the adapter together with the rows.
     */
    void showItems(List<? extends DetailedTaskListItem> items, double xpMultiplier);

    void showEmptyState();

    void showCount(int selectedCount);

    void setLoadingVisible(boolean visible);

    void showSkipDialog(UUID inventoryItemId);

    void openTask(UUID skillId);

    void openSubtask(UUID taskId);

    void openTaskEditor(UUID taskId);

    void showItemActions(UUID itemId, TaskIcon.ItemImage image);

    void showData(FriendModel friend);

    void openFriendsGroup(String groupId);

    void confirmDelete(UUID subtaskId);

    /**
     * This is the only method here that returns a value to its caller.
     */
    int getSkillsDisplayMode();

    void finish();
}
