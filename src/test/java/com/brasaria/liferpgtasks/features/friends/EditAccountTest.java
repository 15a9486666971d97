package com.brasaria.liferpgtasks.features.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.features.user.editAccount.EditAccountActivity;
import com.brasaria.liferpgtasks.view.activities.MenuActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The account screen edits the signed-in user's nickname, locally and in the cloud store. */
@RunWith(RobolectricTestRunner.class)
public class EditAccountTest {

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    private static String storedDisplayName(String uid) {
        return FirebaseFirestore.getInstance().document("users/" + uid).get().getResult().getString("displayName");
    }

    /** Opens the account screen, taps the nickname row and confirms the dialog with this text. */
    private static EditAccountActivity enterNickname(String uid, String nickname) {
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser(uid, uid + "@example.com", null, null));
        // The menu screen hosts the account row.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        EditAccountActivity.navigator.start(menu);
        EditAccountActivity activity = Screens.startNext(EditAccountActivity.class);
        // The row's click listener ignores taps in the first 800 ms of uptime.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.nicknameContainer).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(R.id.editText)).setText(nickname);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return activity;
    }

    @Test
    public void newNicknameIsShownAndStoredInTheCloud() throws Exception {
        EditAccountActivity activity = enterNickname("uid-account", "Captain Nemo");

        Screens.settle(() -> "Captain Nemo".equals(storedDisplayName("uid-account")));
        assertEquals("Captain Nemo", storedDisplayName("uid-account"));
        TextView nicknameView = activity.findViewById(R.id.nicknameView);
        Screens.settle(() -> "Captain Nemo".contentEquals(nicknameView.getText()));
        assertEquals("Captain Nemo", nicknameView.getText().toString());
    }

    @Test
    public void nicknameShorterThanFiveLettersIsRefused() throws Exception {
        enterNickname("uid-short", "  Bob  ");

        Screens.settle(() -> false);
        assertEquals(Screens.app().getString(R.string.edit_account_nickname_too_short_error), ShadowToast.getTextOfLatestToast());
        assertNotEquals("Bob", storedDisplayName("uid-short"));
    }
}
