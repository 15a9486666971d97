/*
 * Shows one friend row in a RecyclerView: the constructor resolves seven child views once, bind
 * fills them from a FriendDisplayData, and two setters attach accept and decline click callbacks.
 * bind chooses between avatar and selection image, picks a display name and subtitle with
 * fallbacks, and shows or hides the status text and buttons according to the friend request
 * status. Because holders are reused, each bind sets the visibility of every view it touches in
 * all branches, so no visibility carries over from a previous row.
 */
package com.brasaria.liferpgtasks.friends;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.model.FriendDisplayData;
import com.brasaria.liferpgtasks.model.FriendModel;
import com.brasaria.liferpgtasks.view.customViews.AvatarView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class FriendViewHolder extends RecyclerView.ViewHolder {
    private final AvatarView avatarView;
    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView statusView;
    private final TextView acceptButton;
    private final TextView declineButton;
    private final ImageView selectedImageView;

    /**
     * Each lookup fails fast: a missing id throws at construction rather than on the first bind.
     */
    public FriendViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.friend_list_item, parent, false));
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        View findViewById = this.itemView.findViewById(R.id.avatarView);
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.avatarView)");
        this.avatarView = (AvatarView) findViewById;
        View findViewById2 = this.itemView.findViewById(R.id.title);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.title)");
        this.titleView = (TextView) findViewById2;
        View findViewById3 = this.itemView.findViewById(R.id.subtitle);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.subtitle)");
        this.subtitleView = (TextView) findViewById3;
        View findViewById4 = this.itemView.findViewById(R.id.friendRequestStatus);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.id.friendRequestStatus)");
        this.statusView = (TextView) findViewById4;
        View findViewById5 = this.itemView.findViewById(R.id.acceptButton);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "itemView.findViewById(R.id.acceptButton)");
        this.acceptButton = (TextView) findViewById5;
        View findViewById6 = this.itemView.findViewById(R.id.declineButton);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "itemView.findViewById(R.id.declineButton)");
        this.declineButton = (TextView) findViewById6;
        View findViewById7 = this.itemView.findViewById(R.id.itemSelectedImageView);
        Intrinsics.checkNotNullExpressionValue(findViewById7, "itemView.findViewById(R.id.itemSelectedImageView)");
        this.selectedImageView = (ImageView) findViewById7;
    }

    public final void bind(FriendDisplayData item) {
        String str;
        Intrinsics.checkNotNullParameter(item, "item");
        FriendModel friend = item.getFriend();
        // Selected rows swap the avatar for the selection image; the avatar's picture and badge
        // are only updated when the row is not selected.
        if (item.isSelected()) {
            ExtensionsKt.fadeOutAndInvisible(this.avatarView, false);
            ExtensionsKt.fadeInAndVisible(this.selectedImageView, false);
        } else {
            // Admin takes priority over moderator, so an item flagged as both gets the admin
            // badge.
            AvatarView.UserType userType = item.isAdmin() ? AvatarView.UserType.ADMIN : item.isModerator() ? AvatarView.UserType.MODERATOR : AvatarView.UserType.REGULAR;
            this.avatarView.setAvatarUri(friend.getPhotoUrl());
            this.avatarView.setUserTypeBadge(userType);
            ExtensionsKt.fadeInAndVisible(this.avatarView, false);
            ExtensionsKt.fadeOutAndGone(this.selectedImageView, false);
        }
        TextView textView = this.titleView;
        // Name fallback: a non-empty nickname, then a non-null, non-blank username, then the
        // email.
        if (friend.getNickName().length() > 0) {
            str = friend.getNickName();
        } else if (!(friend.getUsername() == null || StringsKt.isBlank(friend.getUsername()))) {
            str = friend.getUsername();
        } else {
            // Takes the text before the first '@'; an email without '@' is shown whole.
            str = StringsKt.substringBefore(friend.getEmail(), "@", friend.getEmail());
        }
        textView.setText(str);
        // Subtitle order: the current-user label, then the email when the username is null or
        // empty, else the username prefixed with '@', e.g. username 'hero1' shows '@hero1'.
        String email = item.isCurrentUser() ? this.itemView.getContext().getString(R.string.current_user_in_group_subtitle) : friend.getUsername() == null || friend.getUsername().length() == 0 ? friend.getEmail() : Intrinsics.stringPlus("@", friend.getUsername());
        Intrinsics.checkNotNullExpressionValue(email, "when {\n            item.\u2026\"\n            }\n        }");
        this.subtitleView.setText(email);
        // Shown here for every status; the default case below hides it again, so this must run
        // before the switch.
        ExtensionsKt.fadeInAndVisible(this.subtitleView, false);
        FriendModel.FriendRequestStatus friendRequestStatus = friend.getFriendRequestStatus();
        // Each case sets the status text and both buttons, so a recycled row never keeps another
        // friend's buttons.
        switch (friendRequestStatus) {
            case REQUESTED_FROM_FRIEND:
            case DECLINED:
                ExtensionsKt.fadeInAndVisible(this.statusView, false);
                this.statusView.setText(R.string.friend_request_status_send);
                ExtensionsKt.fadeOutAndGone(this.acceptButton, false);
                ExtensionsKt.fadeOutAndGone(this.declineButton, false);
                break;
            // Only this status offers accept and decline, together with the pending label.
            case REQUESTED_FROM_CURRENT_USER:
                ExtensionsKt.fadeInAndVisible(this.statusView, false);
                this.statusView.setText(R.string.friend_request_status_pending);
                ExtensionsKt.fadeInAndVisible(this.acceptButton, false);
                ExtensionsKt.fadeInAndVisible(this.declineButton, false);
                break;
            // Accepted friends show no status or buttons but keep the subtitle.
            case ACCEPTED:
                ExtensionsKt.fadeOutAndGone(this.statusView, false);
                ExtensionsKt.fadeOutAndGone(this.acceptButton, false);
                ExtensionsKt.fadeOutAndGone(this.declineButton, false);
                break;
            // Any other status also hides the subtitle shown above.
            default:
                ExtensionsKt.fadeOutAndGone(this.statusView, false);
                ExtensionsKt.fadeOutAndGone(this.acceptButton, false);
                ExtensionsKt.fadeOutAndGone(this.declineButton, false);
                ExtensionsKt.fadeOutAndGone(this.subtitleView, false);
                break;
        }
    }

    /**
     * Adapts the click listener to the Kotlin callback; the clicked view is ignored.
     */
    private static final void setOnAcceptClickListener$lambda_0(Function0<Unit> onClick, View view) {
        Intrinsics.checkNotNullParameter(onClick, "$onClick");
        onClick.invoke();
    }

    private static final void setOnDeclineClickListener$lambda_1(Function0<Unit> onClick, View view) {
        Intrinsics.checkNotNullParameter(onClick, "$onClick");
        onClick.invoke();
    }

    /**
     * Replaces any earlier listener on the accept button; the callback receives no item, so the
     * caller has to know which row it belongs to.
     */
    public final void setOnAcceptClickListener(Function0<Unit> onClick) {
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        this.acceptButton.setOnClickListener(view -> setOnAcceptClickListener$lambda_0(onClick, view));
    }

    /**
     * Same as the accept setter, for the decline button.
     */
    public final void setOnDeclineClickListener(Function0<Unit> onClick) {
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        this.declineButton.setOnClickListener(view -> setOnDeclineClickListener$lambda_1(onClick, view));
    }
}
