/*
 * Checks the friends screens in four cases. Signed out, the friends screen opens with an alert
 * showing. Signed in, it lists a saved friend, opens that friend's details on a click, and shows
 * the groups list from the toolbar. The details screen lists a friend card and two task sections,
 * and folds one section on a header touch. A task added from the friend's section is saved as the
 * friend's outgoing task, copied into the shared tasksForFriend collection, and renamed in place.
 * waitForItems and rowShowing are shared helpers for lists that fill asynchronously.
 */
package com.brasaria.liferpgtasks.features.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.features.tasks.editTask.EditTaskActivity;
import com.brasaria.liferpgtasks.firestore.FriendsRepository;
import com.brasaria.liferpgtasks.features.friends.friendDetails.FriendDetailsActivity;
import com.brasaria.liferpgtasks.features.friends.friendsGroups.friendsGroupView.FriendsGroupActivity;
import com.brasaria.liferpgtasks.model.FriendModel;
import com.brasaria.liferpgtasks.model.Task2;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FriendsScreensTest {

    @After
    public void signOut() {
        // Tests that sign in rely on this to leave the next test signed out, which the signed-out
        // test expects.
        FirebaseAuth.getInstance().signOut();
    }

    private static void waitForItems(RecyclerView list) throws InterruptedException {
        // Runs up to 50 rounds of a 100 ms sleep plus a main-looper idle, so about 5 s at most. It
        // returns quietly once the adapter has an item or when the rounds run out, leaving the
        // caller's assertion to decide.
        for (int i = 0; i < 50 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void friendsScreenAsksSignedOutUserToSignIn() {
        Robolectric.buildActivity(FriendsGroupActivity.class).setup();
        // Relies on the previous test's sign-out; the dialog found is the latest one shown during
        // setup.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    /** Opens an accepted friend's details and waits for their list. */
    private static FriendDetailsActivity openFriendDetails() throws InterruptedException {
        // The status is ACCEPTED; the details screen receives this model through the FRIEND_TAG
        // extra.
        FriendModel friend = new FriendModel("friend@example.com", "Friend", FriendModel.FriendRequestStatus.ACCEPTED, null, "friend");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendDetailsActivity.class);
        intent.putExtra("FRIEND_TAG", friend);
        FriendDetailsActivity activity = Robolectric.buildActivity(FriendDetailsActivity.class, intent).setup().get();
        waitForItems(activity.findViewById(R.id.recyclerView));
        return activity;
    }

    @Test
    public void friendDetailsListFriendCardAndBothSections() throws Exception {
        FriendDetailsActivity activity = openFriendDetails();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // friend card, current user's header, empty marker, friend's header, divider
        assertTrue(list.getAdapter().getItemCount() == 5);

        // A touch on the header of my tasks folds them away: the empty marker goes.
        android.view.View root = activity.getWindow().getDecorView();
        // Laying the window out first gives the rows real bounds, which the touch needs in order
        // to land on a row.
        Screens.layOut(root);
        // Position 1 is the current user's header, in the order listed above.
        Screens.touch(root, list.findViewHolderForAdapterPosition(1).itemView);
        // Folding removes only the empty marker, taking the count from 5 to 4.
        Screens.settle(() -> list.getAdapter().getItemCount() == 4);
        assertTrue(list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void signedInFriendsScreenListsFriendsAndOpensTheirDetails() throws Exception {
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("uid", "me@example.com", "Me", null));
        // Saved before the screen opens, so the list starts with exactly this one friend.
        FriendsRepository.INSTANCE.saveFriend(new FriendModel("friend@example.com", "Friend", FriendModel.FriendRequestStatus.ACCEPTED, null, "friend"));
        FriendsGroupActivity activity = Robolectric.buildActivity(FriendsGroupActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitForItems(list);
        assertTrue(list.getAdapter().getItemCount() == 1);
        // Raw ints carry no MeasureSpec mode bits, so they measure as UNSPECIFIED with those
        // sizes. The layout then places the list in a 1080x1920 frame, so position 0 gets a view
        // holder.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Under Robolectric the click only records the intent; the details activity itself is not
        // created here.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().equals(FriendDetailsActivity.class.getName()));

        // A tap on the toolbar opens the groups list, with the all-friends group first.
        activity.findViewById(R.id.toolbar).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView groups = activity.findViewById(R.id.groupsRecyclerView);
        waitForItems(groups);
        // One item is expected: the all-friends group, since no other group exists for this user.
        assertTrue(groups.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aTaskAddedForAFriendIsStoredAsTheirsSharedAndListedOnTheirDetails() throws Exception {
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("uid", "me@example.com", "Me", null));
        Screens.ownPremium();
        FriendDetailsActivity activity = openFriendDetails();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        android.view.View root = activity.getWindow().getDecorView();
        Screens.layOut(root);
        // The friend's header (after the friend card, my header and my empty marker) holds "Add task".
        Screens.touch(root, list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.addTaskForFriend));
        Screens.settle(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        EditTaskActivity editor = Screens.startNext(EditTaskActivity.class);
        // Waits until the reward fragment's view has a click listener, which is taken as the
        // editor being ready for the title and OK.
        Screens.settle(() -> editor.getSupportFragmentManager().findFragmentById(R.id.xp_gold_reward_container).getView().hasOnClickListeners());
        ((EditText) editor.findViewById(R.id.task_title_edit_text)).setText("Bring the map");
        Shadows.shadowOf(editor).clickMenuItem(R.id.ok_menu_item);

        CollectionReference shared = FirebaseFirestore.getInstance().collection("users/me@example.com/friends/friend@example.com/tasksForFriend");
        // The copy sits under the signed-in user's email and the friend's email; exactly one
        // document is expected.
        Screens.settle(() -> shared.get().getResult().size() == 1);
        // The shared copy is the user's own task, stored as the friend's outgoing task.
        Task2 stored = new TaskUseCase().loadTaskById(UUID.fromString(shared.get().getResult().getDocuments().get(0).getId()), false, false)
                .toBlocking().first();
        assertEquals("Bring the map", stored.getName());
        assertEquals("friend@example.com", stored.getOutgoingFriendId());
        assertTrue(Screens.shownTexts(list).contains("Bring the map"));

        // A touch on the row opens it for editing; the renamed task is shown in its place.
        Screens.touch(root, rowShowing(list, "Bring the map"));
        EditTaskActivity rename = Screens.startNext(EditTaskActivity.class);
        EditText title = rename.findViewById(R.id.task_title_edit_text);
        // Waits for the stored title before changing it, so the edit starts from the loaded task.
        Screens.settle(() -> title.getText().toString().equals("Bring the map"));
        title.setText("Bring the old map");
        Shadows.shadowOf(rename).clickMenuItem(R.id.ok_menu_item);
        Screens.settle(() -> Screens.shows(list, "Bring the old map"));
        assertTrue(Screens.shows(list, "Bring the old map"));
        // The old name must be gone, showing the rename replaced the row instead of adding one.
        assertTrue(!Screens.shows(list, "Bring the map"));
    }

    /**
     * Only attached children are searched, so the row must be laid out on screen; if none matches,
     * an AssertionError names the missing text.
     */
    private static android.view.View rowShowing(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.shows(list, text) && list.getChildAt(i).findViewById(R.id.list_item_title) != null
                    && text.equals(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.list_item_title)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }
}
