package com.brasaria.liferpgtasks.firebase;

import com.brasaria.liferpgtasks.model.FriendModel;
import com.brasaria.liferpgtasks.notifications.FriendNotifications;

import g.c0.c.l;
import g.c0.d.m;
import g.w;

/**
 * Shows the request-accepted notification after the lookup. An unknown sender falls back to a
 * Friend built from the sender email, so the notification still appears.
 */
final class FriendRequestAcceptedCallback extends m implements l {
    final String sender;
    final FirebaseMessagesService service;

    FriendRequestAcceptedCallback(String sender, FirebaseMessagesService service) {
        super(1);
        this.sender = sender;
        this.service = service;
    }

    public final void onFriendLoaded(FriendModel friend) {
        FriendModel friendRequestUser = friend == null ? FriendModel.Companion.createFromEmail(sender) : friend;
        FriendNotifications.Companion.showFriendRequestAcceptedNotification(service, friendRequestUser);
    }

    @Override
    public Object invoke(Object friend) {
        onFriendLoaded((FriendModel) friend);
        return w.a;
    }
}
