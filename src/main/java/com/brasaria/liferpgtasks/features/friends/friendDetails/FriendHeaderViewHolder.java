/*
 * Draws the header row above the friend's tasks, with two tap targets. The addTaskForFriend view
 * runs onAddTaskClicked and the rest of the row runs onClicked, while the arrow's rotation of 180
 * or 0 degrees follows isChecked.
 */
package com.brasaria.liferpgtasks.features.friends.friendDetails;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;

public final class FriendHeaderViewHolder extends RecyclerView.ViewHolder {
    private final ImageView arrowIndicator;
    private final View addTaskButton;

    public FriendHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.tasks_for_friend_header_item, parent, false));

        View arrowView = this.itemView.findViewById(R.id.arrow_indicator);
        arrowIndicator = (ImageView) arrowView;
        View addTaskView = this.itemView.findViewById(R.id.addTaskForFriend);
        addTaskButton = addTaskView;
    }

    public final void bindFriendHeader(final FriendListItem.FriendActionsItem item) {
        arrowIndicator.setRotation(item.isChecked() ? 180.0F : 0.0F);

        // invokeArrowClick forwards to onAddTaskClicked and invokeAddTaskClick forwards to
        // onClicked. Both listeners are reset on each bind, so a recycled row acts for the item
        // bound to it last.
        addTaskButton.setOnClickListener((v) -> invokeArrowClick(item));
        itemView.setOnClickListener((v) -> invokeAddTaskClick(item));
    }

    private static void invokeArrowClick(FriendListItem.FriendActionsItem item) {
        item.getOnAddTaskClicked().invoke();
    }

    private static void invokeAddTaskClick(FriendListItem.FriendActionsItem item) {
        item.getOnClicked().invoke();
    }
}
