/*
 * Feeds data-only push messages straight into a Robolectric-started messaging service and checks
 * the notification each message type posts, plus the local state some types write. Setup signs a
 * user in and stores a friend with the nickname "Ann", so the friend-request text can show a
 * nickname that the message itself never carries. Each test builds a RemoteMessage with a "type"
 * key and type-specific keys. It then waits on the main looper until the notification manager
 * holds a notification under an id made from a key string's hashCode, and reads the notification's
 * texts through Robolectric shadows.
 */
package com.brasaria.liferpgtasks.features.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.dao.UserDao;
import com.brasaria.liferpgtasks.database.dao.TasksDao;
import com.brasaria.liferpgtasks.firebase.FirebaseMessagesService;
import com.brasaria.liferpgtasks.firestore.FriendTaskSync;
import com.brasaria.liferpgtasks.firestore.FriendsRepository;
import com.brasaria.liferpgtasks.model.FriendModel;
import com.brasaria.liferpgtasks.model.Task2;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Push messages reach FirebaseMessagesService, which looks the friend up and posts the friend notification. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    /**
     * The friend's email serves as the sender key in the messages and, through its hashCode, as
     * the notification id the first two tests look up.
     */
    private static final String ANN = "ann@example.com";

    private FirebaseMessagesService service;
    private NotificationManager notificationManager;

    @Before
    public void signInWithAFriend() {
        // Gives every media source an empty MediaInfo, so Robolectric's MediaPlayer shadow accepts
        // any source the code under test prepares instead of rejecting sources with no registered
        // info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The user is signed in before the friend is saved; signOut in the @After clears it, so
        // each test starts from the same signed-in state.
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("uid-push", "me-push@example.com", "Me", null));
        // The expected texts below are built from this stored nickname, not from anything in the
        // messages.
        FriendsRepository.INSTANCE.saveFriend(new FriendModel(ANN, "Ann", FriendModel.FriendRequestStatus.REQUESTED_FROM_FRIEND, null, "ann"));
        // setupService runs the service's lifecycle creation, so onMessageReceived can be called
        // directly without any real delivery.
        service = Robolectric.setupService(FirebaseMessagesService.class);
        notificationManager = (NotificationManager) Screens.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Settles until the manager holds a notification under this id; the assertNotNull turns a
     * settle that ended without one into a failure here instead of a null handed back to the
     * caller.
     */
    private Notification awaitNotification(int id) throws InterruptedException {
        Screens.settle(() -> shadowOf(notificationManager).getNotification(id) != null);
        Notification notification = shadowOf(notificationManager).getNotification(id);
        assertNotNull(notification);
        return notification;
    }

    @Test
    public void friendRequestPostsTheRequestWithActionsAndMarksPendingRequests() throws Exception {
        // A friend request carries only the sender's email under "sender"; "Ann" in the expected
        // text must come from the friend stored in setup.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("type", "FRIEND_REQUEST").addData("sender", ANN).build());

        Notification notification = awaitNotification(ANN.hashCode());
        assertEquals(Screens.app().getString(R.string.new_friend_request_description, "Ann"),
                shadowOf(notification).getContentText().toString());
        assertEquals(2, notification.actions.length);
        // The pending-request flag on the local user is written asynchronously, so the test waits
        // for it to turn true before asserting.
        Screens.settle(() -> UserDao.INSTANCE.getUser().toBlocking().first().getHasPendingFriendRequests());
        assertTrue(UserDao.INSTANCE.getUser().toBlocking().first().getHasPendingFriendRequests());
    }

    @Test
    public void taskAssignmentPostsTheTaskAndStoresTheFriendsTasks() throws Exception {
        Task2 shared = new Task2("Read a chapter");
        shared.setStartDate(new Date());
        shared.setEndDate(new Date());
        // The task is saved through the friend sync before the push arrives; the message carries
        // only names and a title, so the id match at the end ties the stored friend task back to
        // this saved one.
        FriendTaskSync.INSTANCE.saveTaskForCurrentUser(shared, ANN);

        service.onMessageReceived(new RemoteMessage.Builder("app").addData("type", "NEW_TASK_ASSIGNMENT")
                .addData("senderEmail", ANN).addData("nickName", "Ann").addData("taskTitle", "Read a chapter").build());

        Notification notification = awaitNotification(ANN.hashCode());
        assertEquals(Screens.app().getString(R.string.new_task_from_a_friend_notification_title, "Ann"),
                shadowOf(notification).getContentTitle().toString());
        assertEquals("Read a chapter", shadowOf(notification).getContentText().toString());
        // The friend's tasks appear asynchronously, so the wait ends only once the list for that
        // email is non-empty.
        Screens.settle(() -> !TasksDao.getTasksByFriendEmail(ANN).toBlocking().first().isEmpty());
        assertEquals(shared.getId(), TasksDao.getTasksByFriendEmail(ANN).toBlocking().first().get(0).getId());
    }

    @Test
    public void taskActionOfAFriendPostsWhatTheFriendDid() throws Exception {
        // For task actions the notification is keyed by the task id's hashCode, not by the
        // friend's email.
        String taskId = "4b9b5a4e-1b0e-4a3f-9a65-0d6c1f1e2a77";
        // The keys differ by type: the friend's email is "friendEmail" here, "senderEmail" for
        // assignments and "sender" for requests; "TASK_FAILED" selects the failed-task title.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("type", "TASK_ACTION_ON_TASK_ASSIGNED_TO_FRIEND")
                .addData("taskAction", "TASK_FAILED").addData("friendEmail", ANN).addData("nickName", "Ann")
                .addData("taskTitle", "Wash the car").addData("taskId", taskId).build());

        Notification notification = awaitNotification(taskId.hashCode());
        assertEquals(Screens.app().getString(R.string.friend_failed_task_notification_title, "Ann"),
                shadowOf(notification).getContentTitle().toString());
        assertEquals("Wash the car", shadowOf(notification).getContentText().toString());
    }
}
