/*
 * Drives the signed-in path through the menu's account row. A user is put into FirebaseAuth, the
 * menu is built, and its row must show the display name. A click on the row's layout leads to the
 * account screen, and the toolbar's sign-out item is clicked through the activity's shadow. The
 * results are then checked: auth is cleared, the manual sign-out flag is set, the account screen
 * is finishing, and the menu row shows the sign-in string again.
 */
package com.brasaria.liferpgtasks.features.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.features.user.editAccount.EditAccountActivity;
import com.brasaria.liferpgtasks.util.AppPreferences2;
import com.brasaria.liferpgtasks.view.activities.MenuActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Signed in, the menu's account row shows the account's name and opens the account screen, whose toolbar signs out. */
@RunWith(RobolectricTestRunner.class)
public class AccountRowTest {

    @Test
    public void accountRowShowsTheNameAndTheAccountScreenSignsOut() throws Exception {
        // The display name given here is the text the row must show right after setup.
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("uid-row", "row@example.com", "Rowena", null));
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
        TextView row = menu.get().findViewById(R.id.sign_in_text_view);
        assertEquals("Rowena", row.getText().toString());

        menu.get().findViewById(R.id.sign_in_layout).performClick();
        EditAccountActivity account = Screens.startNext(EditAccountActivity.class);
        MenuItem signOut = ((Toolbar) account.findViewById(R.id.toolbar)).getMenu().findItem(R.id.sign_out_menu_item);
        assertEquals(account.getString(R.string.sign_out), signOut.getTitle().toString());
        // clickMenuItem returns whether the activity handled the item, so this fails if sign-out
        // is not wired into the screen's menu handling.
        assertTrue(shadowOf(account).clickMenuItem(R.id.sign_out_menu_item));

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(AppPreferences2.isLoggedOutManually());
        assertTrue(account.isFinishing());
        // The same row view is read again after the menu is paused and resumed, which is when it
        // is expected to show the sign-in string.
        menu.pause().resume();
        assertEquals(Screens.app().getString(R.string.sign_in), row.getText().toString());
    }
}
