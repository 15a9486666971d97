/*
 * View holder for a collapsible task-group header. It turns the arrow to show whether the group is
 * expanded, shows the add button only for editable groups, and routes header and add-button taps
 * to the group item's callbacks.
 */
package com.brasaria.liferpgtasks.features.friends.friendsGroups.friendsGroupView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;

public final class TaskHeaderViewHolder extends RecyclerView.ViewHolder {

	private final ImageView arrowIndicator;
	private final View addButton;

	public TaskHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
		super(inflater.inflate(R.layout.tasks_items_header_item, parent, false));

		View arrowView = itemView.findViewById(R.id.arrow_indicator);
		arrowIndicator = (ImageView) arrowView;
		View addButtonView = itemView.findViewById(R.id.addButton);
		addButton = addButtonView;
	}

	public final void bind(@NonNull FriendsGroupViewItem.GroupItem groupItem) {
		boolean expanded = groupItem.isExpanded();
		// The arrow is turned 180 degrees when the group is expanded and 0 when it is collapsed.
		arrowIndicator.setRotation(expanded ? 180f : 0f);

		if (groupItem.isEditable()) {
			ExtensionsKt.fadeInAndVisible(addButton, false);
			addButton.setOnClickListener(v -> {
				groupItem.getOnAddTaskToGroupClicked().invoke();
			});
		} else {
			ExtensionsKt.fadeOutAndGone(addButton, false);
		}

		// Listeners are reset on each bind so that a recycled holder calls the current group's
		// callbacks, and these callbacks must be non-null.
		itemView.setOnClickListener(v -> {
			groupItem.getOnClicked().invoke();
		});
	}
}
