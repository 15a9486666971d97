/*
 * Shows the placeholder row for a friends group with no tasks. When the toggle item is checked,
 * the text gets a tappable phrase that is wired through ActionSpan to the item's toggle callback;
 * otherwise a plain message for members is shown.
 */
package com.brasaria.liferpgtasks.features.friends.friendsGroups.friendsGroupView;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;

import kotlin.text.StringsKt;

public final class NoTasksViewHolder extends RecyclerView.ViewHolder {

	public NoTasksViewHolder(LayoutInflater inflater, ViewGroup parent) {
		super(inflater.inflate(R.layout.no_tasks_in_friends_group_item, parent, false));
	}

	public final void bind(@NonNull FriendsGroupViewItem.ToggleItem toggleItem) {
		// The inflated layout's root must be a TextView, or this cast fails.
		TextView textView = (TextView) itemView;
		if (toggleItem.isChecked()) {
			bindActionText(textView, toggleItem);
		} else {
			bindMemberText(textView);
		}
	}

	private void bindActionText(TextView textView, FriendsGroupViewItem.ToggleItem toggleItem) {
		// Without a link movement method, the TextView never delivers taps to the ActionSpan.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		String text = itemView.getContext().getString(R.string.no_tasks_in_friends_group_placeholder_action);
		String textWithArg = itemView.getContext().getString(R.string.no_tasks_in_friends_group_placeholder_text, text);
		SpannableString spannableString = new SpannableString(textWithArg);
		// The action phrase must appear in the formatted text, because its first case-sensitive
		// index becomes the span start; a template without it gives -1, and setSpan throws.
		int actionStart = StringsKt.indexOf(textWithArg, text, 0, false);
		spannableString.setSpan(new ActionSpan(toggleItem), actionStart, actionStart + text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		textView.setText(spannableString);
	}

	private void bindMemberText(TextView textView) {
		textView.setText(itemView.getContext().getString(R.string.no_tasks_in_friends_group_placeholder_for_member_text));
	}

}
