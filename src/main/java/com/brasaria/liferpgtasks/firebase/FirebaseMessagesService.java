/*
 * Receives Firebase Cloud Messaging pushes and turns data payloads into repository updates, cloud
 * syncs and local notifications. onMessageReceived ignores messages that carry a notification part
 * or an empty payload. It checks the "type" field against NotificationType and switches on it.
 * Each case reads its required keys from the payload and drops the message if any of them is
 * missing. Friend cases look the sender up by email and hand the result to small Function1
 * callback classes that show the notification, while group cases work through GroupRepository.
 * onNewToken stores a refreshed messaging token and saves the current user remotely.
 */
package com.brasaria.liferpgtasks.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker;
import com.brasaria.liferpgtasks.controllers.FriendTaskManager;
import com.brasaria.liferpgtasks.controllers.GroupRepository;
import com.brasaria.liferpgtasks.controllers.UserManager;
import com.brasaria.liferpgtasks.firestore.FriendTaskSync;
import com.brasaria.liferpgtasks.firestore.UserRemoteRepository;
import com.brasaria.liferpgtasks.model.FriendsGroup;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.User;
import com.brasaria.liferpgtasks.notifications.FriendNotifications;
import com.brasaria.liferpgtasks.util.AppPreferences2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Map;

import timber.log.Timber;

public final class FirebaseMessagesService extends FirebaseMessagingService {

    /**
     * Each service instance has its own repositories, unlike the shared ones in AuthManager; the
     * local callback classes below reach them through the enclosing instance.
     */
    private final UserManager userRepository = new UserManager();
    private final FriendTaskManager friendRepository = new FriendTaskManager();
    private final GroupRepository groupRepository = new GroupRepository();

    private static final void saveUserRemotely(User user) {
        UserRemoteRepository.INSTANCE.saveUser(user);
    }

    /**
     * Compares the raw string with every enum constant name exactly and case-sensitively, for
     * example "friend_request" returns false. This lets NotificationType.valueOf run later without
     * throwing on an unknown type.
     */
    private final boolean isKnownNotificationType(String type) {
        NotificationType[] types = NotificationType.values();
        ArrayList<String> names = new ArrayList<>(types.length);
        for (NotificationType notificationType : types) {
            names.add(notificationType.name());
        }
        for (String name : names) {
            if (name.equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The two helpers both copy the user and differ only in the seventh argument, true here and
     * false in clearPendingFriendRequests; the copy is then stored with updateUser.
     */
    private static final void markPendingFriendRequests(FirebaseMessagesService service, User user) {
        service.userRepository.updateUser(
                User.copy$default(user, null, null, null, null, null, false, true, null, null, false, 959, null));
    }

    private static final void clearPendingFriendRequests(FirebaseMessagesService service, User user) {
        service.userRepository.updateUser(
                User.copy$default(user, null, null, null, null, null, false, false, null, null, false, 959, null));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Timber.d("From: %s", remoteMessage.getFrom());

        // A message with a notification part is only logged and never reaches the switch, so only
        // data-only messages are acted on.
        if (remoteMessage.getNotification() != null) {
            Timber.d("Message Notification Body: %s", remoteMessage.getNotification().getBody());
            return;
        }
        if (remoteMessage.getData().isEmpty()) {
            return;
        }
        Timber.d("Message data payload: %s", remoteMessage.getData());

        Map<String, String> data = remoteMessage.getData();
        String type = data.get("type");
        if (type == null || !isKnownNotificationType(type)) {
            return;
        }

        // Inside the cases, break and return have the same effect, because nothing follows the
        // switch.
        switch (NotificationType.valueOf(type)) {
            case FRIEND_REQUEST: {
                String sender = data.get("sender");
                if (sender == null) {
                    break;
                }
                // The friend lookup and the user update below run independently;
                // FriendRequestCallback shows the notification when the lookup completes.
                friendRepository.fetchFriendByEmail(sender, new FriendRequestCallback(sender, this));
                // take(1) limits this to the first user emitted, so the flag is written once per
                // message rather than on every later emission.
                userRepository.observeUser().take(1).subscribe(user -> markPendingFriendRequests(this, user));
                break;
            }
            case FRIEND_REQUEST_ACCEPTED: {
                String sender = data.get("sender");
                if (sender == null) {
                    break;
                }
                friendRepository.fetchFriendByEmail(sender, new FriendRequestAcceptedCallback(sender, this));
                break;
            }
            case NO_PENDING_FRIEND_REQUESTS: {
                // Clears the flag that FRIEND_REQUEST sets, again on the first emitted user only.
                userRepository.observeUser().take(1).subscribe(user -> clearPendingFriendRequests(this, user));
                break;
            }
            // The message is dropped unless senderEmail, nickName and taskTitle are all present;
            // the notification lookup and the task sync for that sender then start together.
            case NEW_TASK_ASSIGNMENT: {
                String senderEmail = data.get("senderEmail");
                if (senderEmail == null) {
                    return;
                }
                if (data.get("nickName") == null) {
                    return;
                }
                String taskTitle = data.get("taskTitle");
                if (taskTitle == null) {
                    return;
                }
                friendRepository.fetchFriendByEmail(senderEmail, new NewTaskAssignmentCallback(senderEmail, this, taskTitle));
                FriendTaskSync.INSTANCE.syncFriendTasks(senderEmail);
                break;
            }
            case TASK_ACTION_ON_TASK_ASSIGNED_TO_FRIEND: {
                // An unknown outcome name makes valueOf throw IllegalArgumentException, which is
                // caught so the message is dropped just as for a missing key.
                String rawTaskAction = data.get("taskAction");
                Task2.Outcome taskAction;
                try {
                    taskAction = rawTaskAction != null ? Task2.Outcome.valueOf(rawTaskAction) : null;
                } catch (IllegalArgumentException e) {
                    return;
                }
                if (taskAction == null) {
                    return;
                }
                String friendEmail = data.get("friendEmail");
                if (friendEmail == null) {
                    return;
                }
                if (data.get("nickName") == null) {
                    return;
                }
                String taskTitle = data.get("taskTitle");
                if (taskTitle == null) {
                    return;
                }
                String taskId = data.get("taskId");
                if (taskId == null) {
                    return;
                }
                // This lookup runs only when taskAction, friendEmail, nickName, taskTitle and
                // taskId are all present.
                friendRepository.fetchFriendByEmail(friendEmail,
                        new TaskActionCallback(friendEmail, this, taskAction, taskTitle, taskId));
                break;
            }
            case SYNC_INCOMING_FRIENDS_TASKS_BY_FRIEND_EMAIL: {
                String email = data.get("senderEmail");
                if (email == null) {
                    return;
                }
                FriendTaskSync.INSTANCE.syncFriendTasks(email);
                break;
            }
            case REMOVE_INCOMING_FRIENDS_TASKS_BY_FRIEND_EMAIL: {
                String email = data.get("senderEmail");
                if (email == null) {
                    return;
                }
                FriendTaskSync.INSTANCE.syncIncomingTasks(email);
                break;
            }
            case USER_ADDED_TO_GROUP: {
                String groupId = data.get("groupId");
                if (groupId == null) {
                    return;
                }
                // Declared locally so it can reach this service's userRepository. Once the group
                // loads, it refreshes the remote user and shows the new-group notification.
                final class GroupAddedCallback extends Lambda implements Function1 {
                    GroupAddedCallback() {
                        super(1);
                    }

                    public final void onGroupLoaded(FriendsGroup friendsGroup) {
                        userRepository.fetchRemoteUser();
                        FriendNotifications.Companion.showNewFriendsGroupNotification(FirebaseMessagesService.this, friendsGroup);
                    }

                    @Override
                    public Object invoke(Object group) {
                        onGroupLoaded((FriendsGroup) group);
                        return Unit.INSTANCE;
                    }
                }
                groupRepository.fetchGroup(groupId, new GroupAddedCallback());
                // Logged as soon as the fetch is requested, not after the group has loaded.
                AnalyticsTracker.Companion.getInstance().logEvent(AnalyticsTracker.Event.UserAddedToFriendsGroup.INSTANCE);
                break;
            }
            case FETCH_FRIENDS_GROUP: {
                String groupId = data.get("groupId");
                if (groupId == null) {
                    return;
                }
                // Works like the group-added callback but only refreshes the remote user and shows
                // no notification.
                final class GroupFetchedCallback extends Lambda implements Function1 {
                    GroupFetchedCallback() {
                        super(1);
                    }

                    public final void onGroupLoaded(FriendsGroup friendsGroup) {
                        userRepository.fetchRemoteUser();
                    }

                    @Override
                    public Object invoke(Object group) {
                        onGroupLoaded((FriendsGroup) group);
                        return Unit.INSTANCE;
                    }
                }
                groupRepository.fetchGroup(groupId, new GroupFetchedCallback());
                break;
            }
            case USER_REMOVED_FROM_GROUP: {
                String groupId = data.get("groupId");
                if (groupId == null) {
                    return;
                }
                String groupTitle = data.get("groupTitle");
                if (groupTitle == null) {
                    return;
                }
                // The group is removed locally and the user refreshed first; the notification
                // takes its title from the payload, not from the removed group.
                groupRepository.removeGroup(groupId);
                userRepository.fetchRemoteUser();
                FriendNotifications.Companion.showUserRemovedFromGroupNotification(this, groupId, groupTitle);
                break;
            }
            case TASK_ADDED_TO_FRIENDS_GROUP: {
                String groupId = data.get("groupId");
                if (groupId == null) {
                    return;
                }
                String taskId = data.get("taskId");
                if (taskId == null) {
                    return;
                }
                // Schedules a refresh of the whole group instead of loading the single task, as
                // FETCH_TASK_IN_FRIENDS_GROUP does.
                groupRepository.scheduleGroupRefresh(groupId);
                FriendNotifications.Companion.showNewFriendsGroupTaskNotification(this, taskId, groupId);
                break;
            }
            case FETCH_TASK_IN_FRIENDS_GROUP: {
                String groupId = data.get("groupId");
                if (groupId == null) {
                    return;
                }
                String taskId = data.get("taskId");
                if (taskId == null) {
                    return;
                }
                groupRepository.loadTask(groupId, taskId);
                break;
            }
            case TASK_REMOVED_FROM_FRIENDS_GROUP: {
                String groupId = data.get("groupId");
                if (groupId == null) {
                    return;
                }
                if (data.get("taskId") == null) {
                    return;
                }
                groupRepository.scheduleGroupRefresh(groupId);
                break;
            }
            case ON_USER_HAS_BEEN_ASSIGNED_A_TASK_IN_FRIENDS_GROUP: {
                String groupId = data.get("groupId");
                if (groupId == null) {
                    return;
                }
                if (data.get("assigneeId") == null) {
                    return;
                }
                FriendNotifications.Companion.showAssignedTaskInFriendsGroupNotification(this, groupId);
                break;
            }
            case ON_TASK_IN_FRIENDS_GROUP_EXECUTED: {
                String groupId = data.get("groupId");
                if (groupId == null) {
                    return;
                }
                String rawExecutionType = data.get("executionType");
                // A missing executionType drops the message before any other key is checked.
                Integer executionType = rawExecutionType != null ? Integer.parseInt(rawExecutionType) : null;
                if (executionType == null) {
                    return;
                }
                if (data.get("executorId") == null) {
                    return;
                }
                String taskId = data.get("taskId");
                if (taskId == null) {
                    return;
                }
                String taskTitle = data.get("taskTitle");
                if (taskTitle == null) {
                    return;
                }
                String executorNickname = data.get("executorNickname");
                if (executorNickname == null) {
                    return;
                }

                // 1 = performed, 2 = failed, 3 = skipped
                String text;
                // For example executionType "2" picks the failed text filled with the executor's
                // nickname; any value other than 1, 2 or 3 returns without a notification.
                switch (executionType) {
                    case 1:
                        text = getString(R.string.task_in_group_performed_notification_text, executorNickname);
                        break;
                    case 2:
                        text = getString(R.string.task_in_group_failed_notification_text, executorNickname);
                        break;
                    case 3:
                        text = getString(R.string.task_in_group_skipped_notification_text, executorNickname);
                        break;
                    default:
                        return;
                }
                FriendNotifications.Companion.showFriendsGroupTaskNotification(this, taskId, groupId, taskTitle, text);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is stored in preferences first; then only the first user emitted by a new
        // UserManager is saved through UserRemoteRepository.
        AppPreferences2.setFirebaseToken(token);
        new UserManager().observeUser().take(1).subscribe(user -> saveUserRemotely(user));
        Timber.d("Refreshed token: %s", token);
    }

    /**
     * Constant names must match the payload's "type" string exactly, because the lookup is done by
     * name.
     */
    public enum NotificationType {
        FRIEND_REQUEST,
        FRIEND_REQUEST_ACCEPTED,
        NO_PENDING_FRIEND_REQUESTS,
        NEW_TASK_ASSIGNMENT,
        TASK_ACTION_ON_TASK_ASSIGNED_TO_FRIEND,
        SYNC_INCOMING_FRIENDS_TASKS_BY_FRIEND_EMAIL,
        REMOVE_INCOMING_FRIENDS_TASKS_BY_FRIEND_EMAIL,
        USER_ADDED_TO_GROUP,
        FETCH_FRIENDS_GROUP,
        USER_REMOVED_FROM_GROUP,
        TASK_ADDED_TO_FRIENDS_GROUP,
        FETCH_TASK_IN_FRIENDS_GROUP,
        TASK_REMOVED_FROM_FRIENDS_GROUP,
        ON_USER_HAS_BEEN_ASSIGNED_A_TASK_IN_FRIENDS_GROUP,
        ON_TASK_IN_FRIENDS_GROUP_EXECUTED
    }
}
