/*
 * Clickable text span that, when tapped, runs the toggle callback of the friends-group toggle item
 * it was built with, and does nothing if that item has no callback.
 */
package com.brasaria.liferpgtasks.features.friends.friendsGroups.friendsGroupView;

import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActionSpan extends ClickableSpan {
	final FriendsGroupViewItem.ToggleItem toggleItem;

	ActionSpan(FriendsGroupViewItem.ToggleItem toggleItem) {
		this.toggleItem = toggleItem;
	}

	@Override
	public void onClick(@NonNull View view) {
		Function0<Unit> listener = toggleItem.getOnToggled();
		if (listener != null) {
			listener.invoke();
		}
	}
}
