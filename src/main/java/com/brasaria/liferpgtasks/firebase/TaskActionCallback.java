package com.brasaria.liferpgtasks.firebase;

import com.brasaria.liferpgtasks.model.FriendModel;
import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.notifications.FriendNotifications;

import g.c0.c.l;
import g.c0.d.m;
import g.w;

/**
 * Shows the friend's action on an assigned task, passing on the outcome, title and id from the
 * message. A null lookup result falls back to a Friend built from friendEmail.
 */
final class TaskActionCallback extends m implements l {
    final String friendEmail;
    final FirebaseMessagesService service;
    final Task.Outcome taskAction;
    final String taskTitle;
    final String taskId;

    TaskActionCallback(String friendEmail, FirebaseMessagesService service, Task.Outcome taskAction, String taskTitle,
            String taskId) {
        super(1);
        this.friendEmail = friendEmail;
        this.service = service;
        this.taskAction = taskAction;
        this.taskTitle = taskTitle;
        this.taskId = taskId;
    }

    public final void onFriendLoaded(FriendModel friend) {
        FriendModel friendRequestUser = friend == null ? FriendModel.Companion.createFromEmail(friendEmail) : friend;
        FriendNotifications.Companion.showFriendTaskActionNotification(service, taskAction, friendRequestUser, taskTitle, taskId);
    }

    @Override
    public Object invoke(Object friend) {
        onFriendLoaded((FriendModel) friend);
        return w.a;
    }
}
