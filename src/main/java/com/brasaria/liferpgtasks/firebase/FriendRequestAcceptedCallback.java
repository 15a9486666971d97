/*
 * Callback for the friend lookup in the FRIEND_REQUEST_ACCEPTED case. invoke casts the result and
 * shows the request-accepted notification. When the lookup gives null, it uses a FriendModel built
 * from the sender's email, so the notification still appears.
 */
package com.brasaria.liferpgtasks.firebase;

import com.brasaria.liferpgtasks.model.FriendModel;
import com.brasaria.liferpgtasks.notifications.FriendNotifications;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class FriendRequestAcceptedCallback extends Lambda implements Function1 {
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
        // A Kotlin Function1 must return a value, so Unit.INSTANCE is returned; an argument that
        // is not a FriendModel fails the cast.
        onFriendLoaded((FriendModel) friend);
        return Unit.INSTANCE;
    }
}
