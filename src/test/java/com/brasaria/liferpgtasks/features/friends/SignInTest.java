/*
 * Drives sign-in from the menu screen. Clicking the sign-in row must start an activity for result
 * with request code 123. The test then sets the Firebase user itself, delivers RESULT_OK to the
 * menu, and waits until both the Firestore document users/<uid> and the local user record carry
 * the email.
 */
package com.brasaria.liferpgtasks.features.friends;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.dao.UserDao;
import com.brasaria.liferpgtasks.view.activities.MenuActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The menu's sign-in row opens the sign-in screen; its result signs the user in and stores the account in the cloud. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @After
    public void signOut() {
        // Clears the signed-in user so it does not carry into the next test.
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void signingInStoresTheAccountLocallyAndInTheCloud() throws Exception {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.sign_in_layout).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(menu).getNextStartedActivityForResult();
        // The result below is delivered with this same captured intent, so the menu receives its
        // own request code back.
        assertEquals(123, signIn.requestCode);

        // The sign-in screen (FirebaseUI, not served) signs a local user in and reports success.
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("uid-sign-in", "hero@example.com", "Hero", null));
        // The result has no data intent, yet sign-in must succeed, so the handler works from the
        // user set on FirebaseAuth just above.
        shadowOf(menu).receiveResult(signIn.intent, Activity.RESULT_OK, null);

        // The cloud document and the local record are written asynchronously and possibly in
        // either order, so settle waits for both together before asserting.
        Screens.settle(() -> FirebaseFirestore.getInstance().document("users/uid-sign-in").get().getResult().exists()
                && "hero@example.com".equals(UserDao.INSTANCE.getUser().toBlocking().first().getEmail()));
        assertEquals("hero@example.com", FirebaseFirestore.getInstance().document("users/uid-sign-in").get().getResult().getString("email"));
        assertEquals("hero@example.com", UserDao.INSTANCE.getUser().toBlocking().first().getEmail());
    }
}
