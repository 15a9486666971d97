/*
 * Follows a friends group from creation to a second member's view. One user creates a group
 * through its edit screen and opens the group screen. There, the members button must start the
 * multi-selection picker, and the tasks header adds a task with both performed and skipped
 * notifications chosen. The test then waits for that task under the group in Firestore. After that
 * user signs out, a second user receives the added-to-group message, and the group screen must
 * list the task. A separate test checks that syncing with a group list that no longer names a
 * local group deletes the group and its task.
 */
package com.brasaria.liferpgtasks.features.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.GroupRepository;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.dao.FriendsGroupDao;
import com.brasaria.liferpgtasks.database.dao.TasksDao;
import com.brasaria.liferpgtasks.features.friends.friendsGroups.editFriendsGroup.EditFriendGroupActivity;
import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionActivity;
import com.brasaria.liferpgtasks.features.tasks.editTask.EditTaskActivity;
import com.brasaria.liferpgtasks.features.tasks.editTask.NotifyFriendsActionDialog;
import com.brasaria.liferpgtasks.features.friends.friendsGroups.friendsGroupView.FriendsGroupActivity;
import com.brasaria.liferpgtasks.firebase.AuthManager;
import com.brasaria.liferpgtasks.firebase.FirebaseMessagesService;
import com.brasaria.liferpgtasks.model.FriendsGroup;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.view.activities.MenuActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Ann creates a friends group and puts a task into it, to be told when it is performed or skipped; Bob, told he
 * was added, sees the task on his friends screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTaskShareTest {

    @After
    public void signOut() {
        // Each test signs in; signing out keeps the next test from inheriting the user.
        FirebaseAuth.getInstance().signOut();
    }

    private static boolean stored(String path) {
        return FirebaseFirestore.getInstance().document(path).get().getResult().exists();
    }

    @Test
    public void taskPutIntoAGroupShowsOnTheOtherMembersScreen() throws Exception {
        // Every media source gets an empty MediaInfo, so a MediaPlayer created during the flow can
        // take a data source under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("uid-ann", "ann@example.com", "Ann", null));
        MenuActivity host = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The group is created from a menu activity, for the signed-in user's email.
        EditFriendGroupActivity.start(host, "ann@example.com");
        EditFriendGroupActivity editing = Screens.startNext(EditFriendGroupActivity.class);
        ((EditText) editing.findViewById(R.id.titleEditText)).setText("Home");
        shadowOf(editing).clickMenuItem(R.id.ok_menu_item);
        Screens.settle(() -> !FirebaseFirestore.getInstance().collection("friendsGroups").get().getResult().isEmpty());
        // This test creates one group, so the first document's id is taken as that group's id.
        String groupId = FirebaseFirestore.getInstance().collection("friendsGroups").get().getResult().getDocuments().get(0).getId();

        // On her group's screen, the members header's "Edit members" opens the friends picker, and the tasks
        // header's "Add task" the task editor for a new task of the group.
        Screens.settle(() -> new GroupRepository().getGroup(groupId).toBlocking().first() != null);
        Screens.ownPremium();
        // Started with false here, and with true for the second user below.
        FriendsGroupActivity.Companion.start(host, false, groupId);
        FriendsGroupActivity groupScreen = Screens.startNext(FriendsGroupActivity.class);
        View root = groupScreen.getWindow().getDecorView();
        // The add button appearing shows the headers are bound, before the layout and touches that
        // follow.
        Screens.settle(() -> root.findViewById(R.id.addButton) != null);
        Screens.layOut(root);
        Screens.touch(root, root.findViewById(R.id.editMembersButton));
        Screens.settle(() -> shadowOf(Screens.app()).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the picker's intent, so the next peek waits for the
        // editor's intent.
        assertEquals(MultiSelectionActivity.class.getName(), shadowOf(Screens.app()).getNextStartedActivity().getComponent().getClassName());
        Screens.touch(root, root.findViewById(R.id.addButton));
        Screens.settle(() -> shadowOf(Screens.app()).peekNextStartedActivity() != null);
        EditTaskActivity editor = Screens.startNext(EditTaskActivity.class);
        // The new task's id arrives with the editor's intent, so the group path and the local load
        // below can use it.
        String taskId = editor.getIntent().getStringExtra("CURRENT_TASK_ID_TAG");
        Screens.settle(() -> editor.getSupportFragmentManager().findFragmentById(R.id.xp_gold_reward_container).getView().hasOnClickListeners());
        ((EditText) editor.findViewById(R.id.task_title_edit_text)).setText("Sweep the floor");
        editor.findViewById(R.id.notify_friends_text_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog notify = (AlertDialog) ((NotifyFriendsActionDialog) editor.getSupportFragmentManager()
                .findFragmentByTag(NotifyFriendsActionDialog.class.getSimpleName())).getDialog();
        // Choosing performed, then skipped, gives the outcome list asserted below, in that order.
        notify.findViewById(R.id.performedLayout).performClick();
        notify.findViewById(R.id.skippedLayout).performClick();
        notify.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's choice reach the editor before OK saves the task.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(editor).clickMenuItem(R.id.ok_menu_item);
        Screens.settle(() -> stored("friendsGroups/" + groupId + "/tasks/" + taskId));
        assertTrue(stored("friendsGroups/" + groupId + "/tasks/" + taskId));
        assertEquals(Arrays.asList(Task2.Outcome.TASK_PERFORMED, Task2.Outcome.TASK_SKIPPED),
                new TaskUseCase().loadTaskById(UUID.fromString(taskId), false, false).toBlocking().first().getOutcomes());

        // Ann signs out (her groups and their tasks leave the device); Bob signs in and is told he was added.
        AuthManager.INSTANCE.signOut();
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("uid-bob", "bob@example.com", "Bob", null));
        // The message carries only its type and the group id; Robolectric creates the service, and
        // the handler is called directly.
        Robolectric.setupService(FirebaseMessagesService.class).onMessageReceived(new RemoteMessage.Builder("app")
                .addData("type", "USER_ADDED_TO_GROUP").addData("groupId", groupId).build());
        FriendsGroupActivity.Companion.start(host, true, groupId);
        FriendsGroupActivity friends = Screens.startNext(FriendsGroupActivity.class);
        // The task must come from the cloud, since the first user's sign-out removed it from the
        // device.
        assertTrue(Screens.shownTexts((RecyclerView) friends.findViewById(R.id.recyclerView)).contains("Sweep the floor"));
    }

    @Test
    public void aGroupNoLongerListedLeavesWithItsTasks() throws Exception {
        // The task is tied to the group both ways: by its friendsGroupId and by the group's
        // task-id list.
        Task2 task = new Task2("Sweep the floor", UUID.randomUUID());
        task.setStartDate(new Date());
        task.setEndDate(new Date());
        task.setFriendsGroupId("group-home");
        FriendsGroupDao.INSTANCE.saveGroup(new FriendsGroup("Home", "group-home", "uid-ann", new Date(),
                Collections.emptyList(), Collections.emptyList(), Collections.singletonList(task.getUuid().toString())));
        TasksDao.INSTANCE.saveTask(task);

        // An empty list names no current group, so the saved group is treated as gone.
        new GroupRepository().syncGroups(Collections.emptyList());
        // The task is checked by uuid, so a deleted group whose task was left behind still fails
        // the wait.
        Screens.settle(() -> new GroupRepository().getGroup("group-home").toBlocking().first() == null
                && TasksDao.INSTANCE.getTaskByUuid(task.getUuid(), false, false).toBlocking().first() == null);

        assertNull(new GroupRepository().getGroup("group-home").toBlocking().first());
        assertNull(TasksDao.INSTANCE.getTaskByUuid(task.getUuid(), false, false).toBlocking().first());
    }
}
