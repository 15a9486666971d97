/*
 * Binds a HeaderItem to the list header row. bind turns the arrow to match the expanded state,
 * shows the member-edit button and gives it a listener when the item is editable, and otherwise
 * hides the button. A tap anywhere on the row runs the item's click callback, and each bind
 * replaces that listener.
 */
package com.brasaria.liferpgtasks.features.friends.friendsGroups.friendsGroupView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.ExtensionsKt;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    private final ImageView arrowIndicator;
    private final View editMembersButton;

    public HeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.friend_items_header_item, parent, false));
        View view = itemView.findViewById(R.id.arrow_indicator);
        this.arrowIndicator = (ImageView) view;
        view = itemView.findViewById(R.id.editMembersButton);
        this.editMembersButton = view;
    }

    private static final void onEditMembersClick(FriendsGroupViewItem.HeaderItem item, View it) {
        item.getOnGroupMembersClicked().invoke();
    }

    private static final void onHeaderClick(FriendsGroupViewItem.HeaderItem item, View it) {
        item.getOnClicked().invoke();
    }

    public final void bind(final FriendsGroupViewItem.HeaderItem item) {
        // The arrow is turned 180 degrees when expanded and upright when collapsed.
        this.arrowIndicator.setRotation(item.isExpanded() ? 180.0F : 0.0F);
        if (item.isEditable()) {
            // The false argument is passed the same way to both the fade-in and the fade-out
            // helper.
            ExtensionsKt.fadeInAndVisible(this.editMembersButton, false);
            this.editMembersButton.setOnClickListener((it) -> onEditMembersClick(item, it));
        } else {
            ExtensionsKt.fadeOutAndGone(this.editMembersButton, false);
        }

        // The listener is set on every bind, so a reused holder always calls the callback of the
        // item it currently shows.
        itemView.setOnClickListener((it) -> onHeaderClick(item, it));
    }
}
