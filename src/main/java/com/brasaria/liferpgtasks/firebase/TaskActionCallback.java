/*
 * Callback for the friend lookup in the TASK_ACTION_ON_TASK_ASSIGNED_TO_FRIEND case. It holds the
 * parsed outcome, task title and task id from the payload and passes them with the friend to the
 * task-action notification. When the lookup gives null, it uses a FriendModel built from the
 * friend's email.
 */
package com.brasaria.liferpgtasks.firebase;

import com.brasaria.liferpgtasks.model.FriendModel;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.notifications.FriendNotifications;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class TaskActionCallback extends Lambda implements Function1 {
    final String friendEmail;
    final FirebaseMessagesService service;
    final Task2.Outcome taskAction;
    final String taskTitle;
    final String taskId;

    TaskActionCallback(String friendEmail, FirebaseMessagesService service, Task2.Outcome taskAction, String taskTitle,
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
        // Unit.INSTANCE is returned because Function1 needs a value; an argument that is not a
        // FriendModel fails the cast.
        onFriendLoaded((FriendModel) friend);
        return Unit.INSTANCE;
    }
}
