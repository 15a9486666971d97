/*
 * Covers friend requests end to end against auth and Firestore. In the first test, one user sends
 * a request by email and the other accepts it from the friends list; the request's arrival on the
 * receiving side is written by the test itself. In the second test, a request by @username fails
 * for an unknown name and is filed for a known one. Progress is read from the
 * friend_request_status field of users/<uid>/friends/<email>. The sender's copy reads
 * REQUESTED_FROM_FRIEND and the receiver's reads REQUESTED_FROM_CURRENT_USER until the request is
 * accepted.
 */
package com.brasaria.liferpgtasks.features.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.dao.FriendStore;
import com.brasaria.liferpgtasks.features.friends.editFriend.EditFriendActivity;
import com.brasaria.liferpgtasks.firebase.AuthManager;
import com.brasaria.liferpgtasks.features.friends.friendsGroups.friendsGroupView.FriendsGroupActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Ann sends a friend request to Bob by his email; Bob accepts it on his friends screen. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {

    private static final String ANN = "ann@example.com";
    private static final String BOB = "bob@example.com";
    private static final String DAN = "dan@example.com";

    @After
    public void signOut() {
        // Both the app's auth manager and FirebaseAuth are signed out, so neither carries the user
        // into the next test.
        AuthManager.INSTANCE.signOut();
        FirebaseAuth.getInstance().signOut();
    }

    private static String status(String uid, String friendEmail) {
        // Yields null when the document or the field is missing, which the waits below rely on.
        return FirebaseFirestore.getInstance().document("users/" + uid + "/friends/" + friendEmail)
                .get().getResult().getString("friend_request_status");
    }

    @Test
    public void requestSentByOneUserIsAcceptedByTheOther() throws Exception {
        Map<String, Object> bob = new HashMap<>();
        bob.put("email", BOB);
        // The lookup by email is expected to find this user from the email field alone.
        FirebaseFirestore.getInstance().document("users/uid-bob").set(bob);

        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("uid-ann", ANN, "Ann", null));
        // Ann's friends screen (all friends) opens the request screen from its button.
        Robolectric.buildActivity(FriendsGroupActivity.class).setup().get().findViewById(R.id.fab).performClick();
        EditFriendActivity adding = Screens.startNext(EditFriendActivity.class);
        ((EditText) adding.findViewById(R.id.emailEditText)).setText(BOB);
        // OK is ignored until the signed-in user has loaded; the screen closes once Bob is found.
        Screens.settle(() -> adding.isFinishing() || !shadowOf(adding).clickMenuItem(R.id.ok_menu_item));
        assertTrue(adding.isFinishing());
        Screens.settle(() -> status("uid-ann", BOB) != null);
        assertEquals("REQUESTED_FROM_FRIEND", status("uid-ann", BOB));

        // The backend (Cloud Functions, not served) puts the request into Bob's friends.
        Map<String, Object> request = new HashMap<>();
        request.put("email", ANN);
        request.put("nick_name", "Ann");
        request.put("friend_request_status", "REQUESTED_FROM_CURRENT_USER");
        // Written under the receiver's uid and keyed by the sender's email, mirroring the sender's
        // own entry.
        FirebaseFirestore.getInstance().document("users/uid-bob/friends/" + ANN).set(request);

        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("uid-bob", BOB, "Bob", null));
        FriendsGroupActivity friends = Robolectric.buildActivity(FriendsGroupActivity.class).setup().get();
        RecyclerView list = friends.findViewById(R.id.recyclerView);
        assertTrue(Screens.shownTexts(list).contains("Ann"));
        // Bob touches Accept, shown with its word, where it stands at 480x800.
        TextView accept = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.acceptButton);
        assertEquals(friends.getString(R.string.accept_friend_request), accept.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.touch(friends.getWindow().getDecorView(), accept);

        // Both the cloud status and the local friend store must show the acceptance before the
        // asserts run.
        Screens.settle(() -> "ACCEPTED".equals(status("uid-bob", ANN))
                && FriendStore.INSTANCE.observeAllFriends().toBlocking().first().get(0).isAccepted());
        assertEquals("ACCEPTED", status("uid-bob", ANN));
        assertTrue(FriendStore.INSTANCE.observeAllFriends().toBlocking().first().get(0).isAccepted());
    }

    @Test
    public void requestByUsernameIsFiledForAKnownUsernameOnly() throws Exception {
        Map<String, Object> dan = new HashMap<>();
        dan.put("email", DAN);
        dan.put("userName", "dan_builder");
        // Only this user holds a username, so @dan_builder should resolve and @nobody_here should
        // not.
        FirebaseFirestore.getInstance().document("users/uid-dan").set(dan);
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("uid-cy", "cy@example.com", "Cy", null));

        EditFriendActivity unknown = Robolectric.buildActivity(EditFriendActivity.class).setup().get();
        ((EditText) unknown.findViewById(R.id.emailEditText)).setText("@nobody_here");
        // OK is taken once the user has loaded (the progress dialog shows); then the no-such-user alert follows it.
        Screens.settle(() -> ShadowDialog.getLatestDialog() != null || !shadowOf(unknown).clickMenuItem(R.id.ok_menu_item));
        // Two shown dialogs means the progress dialog followed by the no-such-user alert; the
        // latest one is checked for the error title.
        Screens.settle(() -> ShadowDialog.getShownDialogs().size() == 2);
        assertEquals(unknown.getString(R.string.adding_non_existing_user_error_title),
                shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        // An unknown name keeps the screen open for another try.
        assertTrue(!unknown.isFinishing());

        EditFriendActivity adding = Robolectric.buildActivity(EditFriendActivity.class).setup().get();
        ((EditText) adding.findViewById(R.id.emailEditText)).setText("@dan_builder");
        Screens.settle(() -> adding.isFinishing() || !shadowOf(adding).clickMenuItem(R.id.ok_menu_item));
        assertTrue(adding.isFinishing());
        // Read once, without a wait: the screen finishing is taken to mean the request has already
        // been filed.
        assertEquals("REQUESTED_FROM_FRIEND", status("uid-cy", DAN));
    }
}
