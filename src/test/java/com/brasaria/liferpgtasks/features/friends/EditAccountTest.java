/*
 * Exercises the account screen's nickname and username rows through their dialogs. Results are
 * checked in three places: the toast or label on screen, the user document in Firestore, and the
 * local user record. openAccount signs in a user whose display name is null, opens the account
 * screen over a menu activity and returns it. enter waits past the row's click debounce, taps the
 * row, fills the dialog's edit text and presses OK. Most checks wait through Screens.settle on the
 * same condition they then assert.
 */
package com.brasaria.liferpgtasks.features.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.dao.UserDao;
import com.brasaria.liferpgtasks.features.user.editAccount.EditAccountActivity;
import com.brasaria.liferpgtasks.view.activities.MenuActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The account screen edits the signed-in user's nickname, locally and in the cloud store, again and again. */
@RunWith(RobolectricTestRunner.class)
public class EditAccountTest {

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    private static String storedDisplayName(String uid) {
        // Reads the displayName field of users/<uid>; Firestore gives null while that field is
        // absent.
        return FirebaseFirestore.getInstance().document("users/" + uid).get().getResult().getString("displayName");
    }

    /** Signs in and opens the account screen. */
    private static EditAccountActivity openAccount(String uid) {
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser(uid, uid + "@example.com", null, null));
        // The menu screen hosts the account row.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        EditAccountActivity.navigator.start(menu);
        return Screens.startNext(EditAccountActivity.class);
    }

    /** Taps the nickname row and confirms the dialog with this text. */
    private static void enterNickname(EditAccountActivity activity, String nickname) {
        enter(activity, R.id.nicknameContainer, nickname);
    }

    /** Taps the row and confirms its dialog with this text. */
    private static void enter(EditAccountActivity activity, int rowId, String text) {
        // The row's click listener ignores taps within 800 ms of the last one.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Screens.touch(activity, rowId);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(R.id.editText)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static String storedUsername(String uid) {
        // Reads the userName field, which the username test expects in lower case.
        return FirebaseFirestore.getInstance().document("users/" + uid).get().getResult().getString("userName");
    }

    @Test
    public void usernameHeldByAnotherUserIsRefusedAndAFreeOneIsStored() throws Exception {
        Map<String, Object> other = new HashMap<>();
        other.put("email", "bea@example.com");
        other.put("userName", "captain_bea");
        // Another account already holds the lower-case name that the test will try to take.
        FirebaseFirestore.getInstance().document("users/uid-bea").set(other);
        EditAccountActivity activity = openAccount("uid-ann");

        // This entry differs from the held name only in case, and must still be refused.
        enter(activity, R.id.usernameContainer, "Captain_Bea");
        Screens.settle(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(Screens.app().getString(R.string.edit_account_username_no_unique_error), ShadowToast.getTextOfLatestToast());

        enter(activity, R.id.usernameContainer, "Captain_Ann");
        // Waits for the lower-cased name to be stored; the label then shows it with an @ prefix.
        Screens.settle(() -> "captain_ann".equals(storedUsername("uid-ann")));
        assertEquals("captain_ann", storedUsername("uid-ann"));
        assertEquals("@captain_ann", ((TextView) activity.findViewById(R.id.usernameView)).getText().toString());
    }

    @Test
    public void eachNewNicknameIsShownAndStoredLocallyAndInTheCloud() throws Exception {
        EditAccountActivity activity = openAccount("uid-account");
        TextView nicknameView = activity.findViewById(R.id.nicknameView);
        for (String nickname : new String[] {"Captain Nemo", "Captain Haddock", "Captain Flint"}) {
            enterNickname(activity, nickname);

            // Both the stored field and the label must match before the loop moves to the next
            // name, so each pass starts from a settled screen.
            Screens.settle(() -> nickname.equals(storedDisplayName("uid-account")) && nickname.contentEquals(nicknameView.getText()));
            assertEquals(nickname, storedDisplayName("uid-account"));
            assertEquals(nickname, nicknameView.getText().toString());
            assertEquals(nickname, UserDao.INSTANCE.getUser().toBlocking().first().getDisplayName());
        }
    }

    @Test
    public void nicknameShorterThanFiveLettersIsRefused() throws Exception {
        // With its padding the entry is seven characters, but trimmed it is three, under the five
        // letters the test name sets.
        enterNickname(openAccount("uid-short"), "  Bob  ");

        // The condition is never true, so the full settle period runs and any late write has time
        // to happen before the checks.
        Screens.settle(() -> false);
        assertEquals(Screens.app().getString(R.string.edit_account_nickname_too_short_error), ShadowToast.getTextOfLatestToast());
        assertNotEquals("Bob", storedDisplayName("uid-short"));
    }
}
