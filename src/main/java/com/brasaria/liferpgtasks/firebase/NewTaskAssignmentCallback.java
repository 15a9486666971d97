/*
 * Callback for the friend lookup in the NEW_TASK_ASSIGNMENT case. invoke casts the result and
 * shows the new-task notification together with the task title given at construction. A null
 * friend is replaced by a FriendModel built from the sender's email.
 */
package com.brasaria.liferpgtasks.firebase;

import com.brasaria.liferpgtasks.model.FriendModel;
import com.brasaria.liferpgtasks.notifications.FriendNotifications;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NewTaskAssignmentCallback extends Lambda implements Function1 {
    final String sender;
    final FirebaseMessagesService service;
    final String taskTitle;

    NewTaskAssignmentCallback(String sender, FirebaseMessagesService service, String taskTitle) {
        super(1);
        this.sender = sender;
        this.service = service;
        this.taskTitle = taskTitle;
    }

    public final void onFriendLoaded(FriendModel friend) {
        FriendModel friendRequestUser = friend == null ? FriendModel.Companion.createFromEmail(sender) : friend;
        FriendNotifications.Companion.showNewTaskFromFriendNotification(service, friendRequestUser, taskTitle);
    }

    @Override
    public Object invoke(Object friend) {
        // Returns Unit.INSTANCE because Function1 needs a value; an argument that is not a
        // FriendModel fails the cast.
        onFriendLoaded((FriendModel) friend);
        return Unit.INSTANCE;
    }
}
