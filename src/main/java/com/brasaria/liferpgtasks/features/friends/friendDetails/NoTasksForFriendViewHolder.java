/*
 * A fixed row inflated from no_tasks_for_friend_item with no binding method, so every instance
 * shows the layout exactly as inflated.
 */
package com.brasaria.liferpgtasks.features.friends.friendDetails;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;

public final class NoTasksForFriendViewHolder extends RecyclerView.ViewHolder {

    public NoTasksForFriendViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.no_tasks_for_friend_item, parent, false));
    }
}
