/*
 * Shows a friend's task using the row layout and binding of TaskViewHolder. It then passes the
 * check and subtasks buttons to fadeOutAndGone for these rows.
 */
package com.brasaria.liferpgtasks.features.friends.friendDetails;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.adapters.TaskListAdapter;
import com.brasaria.liferpgtasks.taskexecution.list.TaskViewHolder;

public final class FriendTaskViewHolder extends TaskViewHolder {

    public FriendTaskViewHolder(LayoutInflater inflater, ViewGroup parent, int taskCompleteAnimDuration,
                                TaskListAdapter.TaskMode taskMode, boolean showTaskGoldReward, boolean showTaskXpReward,
                                double multiplier) {
        super(inflater, parent, taskCompleteAnimDuration, taskMode, showTaskGoldReward, showTaskXpReward, multiplier);
    }

    public final void bindFriendTask(FriendListItem.TaskItem item) {
        super.bind(item.getTaskData());
        // These calls come after super.bind, so whatever the base bind set on these two buttons,
        // fadeOutAndGone is the last call made on them.
        ExtensionsKt.fadeOutAndGone(getCheckButton(), false);
        ExtensionsKt.fadeOutAndGone(getSubtasksButton(), false);
    }
}
