/*
 * Draws the header row above the current user's shared tasks. The arrow is turned 180 degrees when
 * the item is checked and 0 otherwise, and tapping the row runs the item's onClicked callback.
 */
package com.brasaria.liferpgtasks.features.friends.friendDetails;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;

public final class CurrentUserHeaderViewHolder extends RecyclerView.ViewHolder {
    private final ImageView arrowIndicator;

    public CurrentUserHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.tasks_for_current_user_header_item, parent, false));

        View arrowView = this.itemView.findViewById(R.id.arrow_indicator);
        arrowIndicator = (ImageView) arrowView;
    }

    public final void bindCurrentUserHeader(final FriendListItem.ActionItem item) {
        arrowIndicator.setRotation(item.isChecked() ? 180.0F : 0.0F);
        // The listener is replaced on every bind, so a recycled view always calls the callback of
        // the item bound to it last.
        itemView.setOnClickListener((v) -> invokeArrowClick(item));
    }

    private static void invokeArrowClick(FriendListItem.ActionItem item) {
        item.getOnClicked().invoke();
    }
}
