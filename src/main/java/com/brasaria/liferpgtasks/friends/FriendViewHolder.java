package com.brasaria.liferpgtasks.friends;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Utils;
import com.brasaria.liferpgtasks.model.FriendDisplayData;
import com.brasaria.liferpgtasks.model.FriendModel;
import com.brasaria.liferpgtasks.view.customViews.AvatarView;

import g.c0.d.l;
import g.i0.f_2;
import g.w;

import i.a.a.b_2;

/**
 * Row for one friend. Child views are looked up once in the constructor and reused on every bind.
 */
public final class FriendViewHolder extends RecyclerView.ViewHolder {
    private final AvatarView avatarView;
    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView statusView;
    private final TextView acceptButton;
    private final TextView declineButton;
    private final ImageView selectedImageView;

    public FriendViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.friend_list_item, parent, false));
        l.i(inflater, "inflater");
        l.i(parent, "parent");
        View findViewById = this.itemView.findViewById(R.id.avatarView);
        l.h(findViewById, "itemView.findViewById(R.id.avatarView)");
        this.avatarView = (AvatarView) findViewById;
        View findViewById2 = this.itemView.findViewById(R.id.title);
        l.h(findViewById2, "itemView.findViewById(R.id.title)");
        this.titleView = (TextView) findViewById2;
        View findViewById3 = this.itemView.findViewById(R.id.subtitle);
        l.h(findViewById3, "itemView.findViewById(R.id.subtitle)");
        this.subtitleView = (TextView) findViewById3;
        View findViewById4 = this.itemView.findViewById(R.id.friendRequestStatus);
        l.h(findViewById4, "itemView.findViewById(R.id.friendRequestStatus)");
        this.statusView = (TextView) findViewById4;
        View findViewById5 = this.itemView.findViewById(R.id.acceptButton);
        l.h(findViewById5, "itemView.findViewById(R.id.acceptButton)");
        this.acceptButton = (TextView) findViewById5;
        View findViewById6 = this.itemView.findViewById(R.id.declineButton);
        l.h(findViewById6, "itemView.findViewById(R.id.declineButton)");
        this.declineButton = (TextView) findViewById6;
        View findViewById7 = this.itemView.findViewById(R.id.itemSelectedImageView);
        l.h(findViewById7, "itemView.findViewById(R.id.itemSelectedImageView)");
        this.selectedImageView = (ImageView) findViewById7;
    }

    /**
     * Every branch sets the visibility of the views it touches because a recycled holder still
     * shows its previous item.
     */
    public final void bind(FriendDisplayData item) {
        String str;
        l.i(item, "item");
        FriendModel friend = item.getFriend();
        // A selected row shows the selection image in place of the avatar, so the avatar is loaded
        // only for unselected rows.
        if (item.isSelected()) {
            Utils.makeInvisible(this.avatarView, false, 1, null);
            Utils.show(this.selectedImageView, false, 1, null);
        } else {
            // Admin takes precedence over moderator when both flags are set.
            AvatarView.UserType userType = item.isAdmin() ? AvatarView.UserType.ADMIN : item.isModerator() ? AvatarView.UserType.MODERATOR : AvatarView.UserType.REGULAR;
            this.avatarView.setAvatarUri(friend.getPhotoUrl());
            this.avatarView.setUserTypeBadge(userType);
            Utils.show(this.avatarView, false, 1, null);
            Utils.hide(this.selectedImageView, false, 1, null);
        }
        TextView textView = this.titleView;
        // The title falls back in order to the nickname, then a non-blank username, then a value
        // derived from the email.
        if (friend.getNickName().length() > 0) {
            str = friend.getNickName();
        } else if (!(friend.getUsername() == null || f_2.q(friend.getUsername()))) {
            str = friend.getUsername();
        } else {
            str = f_2.A0(friend.getEmail(), "@", null, 2, null);
        }
        textView.setText(str);
        // The current user gets a fixed string. Otherwise a null or empty username falls back to
        // the email, or else the username is combined with "@".
        String email = item.isCurrentUser() ? this.itemView.getContext().getString(R.string.current_user_in_group_subtitle) : friend.getUsername() == null || friend.getUsername().length() == 0 ? friend.getEmail() : l.o("@", friend.getUsername());
        l.h(email, "when {\n            item.\u2026\"\n            }\n        }");
        this.subtitleView.setText(email);
        // The subtitle is shown here every time, and the default case below hides it again.
        Utils.show(this.subtitleView, false, 1, null);
        FriendModel.FriendRequestStatus friendRequestStatus = friend.getFriendRequestStatus();
        // DECLINED shows the same text as REQUESTED_FROM_FRIEND. Only REQUESTED_FROM_CURRENT_USER
        // shows the accept and decline buttons.
        switch (friendRequestStatus) {
            case REQUESTED_FROM_FRIEND:
            case DECLINED:
                Utils.show(this.statusView, false, 1, null);
                b_2.b(this.statusView, R.string.friend_request_status_send);
                Utils.hide(this.acceptButton, false, 1, null);
                Utils.hide(this.declineButton, false, 1, null);
                break;
            case REQUESTED_FROM_CURRENT_USER:
                Utils.show(this.statusView, false, 1, null);
                b_2.b(this.statusView, R.string.friend_request_status_pending);
                Utils.show(this.acceptButton, false, 1, null);
                Utils.show(this.declineButton, false, 1, null);
                break;
            case ACCEPTED:
                Utils.hide(this.statusView, false, 1, null);
                Utils.hide(this.acceptButton, false, 1, null);
                Utils.hide(this.declineButton, false, 1, null);
                break;
            // Any other status hides the subtitle as well as the status and both buttons.
            default:
                Utils.hide(this.statusView, false, 1, null);
                Utils.hide(this.acceptButton, false, 1, null);
                Utils.hide(this.declineButton, false, 1, null);
                Utils.hide(this.subtitleView, false, 1, null);
                break;
        }
    }

    private static final void setOnAcceptClickListener$lambda_0(g.c0.c.a onClick, View view) {
        l.i(onClick, "$onClick");
        onClick.invoke();
    }

    private static final void setOnDeclineClickListener$lambda_1(g.c0.c.a onClick, View view) {
        l.i(onClick, "$onClick");
        onClick.invoke();
    }

    /**
     * Each call replaces the earlier listener on the button, so rebinding does not stack handlers.
     */
    public final void setOnAcceptClickListener(g.c0.c.a<w> onClick) {
        l.i(onClick, "onClick");
        this.acceptButton.setOnClickListener(view -> setOnAcceptClickListener$lambda_0(onClick, view));
    }

    public final void setOnDeclineClickListener(g.c0.c.a<w> onClick) {
        l.i(onClick, "onClick");
        this.declineButton.setOnClickListener(view -> setOnDeclineClickListener$lambda_1(onClick, view));
    }
}
