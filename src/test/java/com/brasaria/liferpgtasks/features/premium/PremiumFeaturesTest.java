/*
 * Marks premium as owned through Screens.ownPremium, then launches TaskDateSetupActivity in DATE
 * mode from a bare host Activity with a DateSetupData. After the duration tab is clicked, the test
 * checks that no alert dialog was shown, that the duration container is visible and that the tab
 * is activated.
 */
package com.brasaria.liferpgtasks.features.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.view.activities.TaskDateSetupActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** With premium owned through the billing stand-in, a feature the code gates opens without the offer. */
@RunWith(RobolectricTestRunner.class)
public class PremiumFeaturesTest {

    @Test
    public void withPremiumTheDurationTabOpens() throws Exception {
        Screens.ownPremium();
        Date now = new Date();
        // A bare Activity serves as the launcher. The request code and DateSetupData arguments are
        // passed as given, with both dates set to now and seven false flags.
        TaskDateSetupActivity.Companion.launchDateSetup(Robolectric.buildActivity(Activity.class).setup().get(), 102,
                new TaskDateSetupActivity.DateSetupData(2, now, now, -1, 4, 1, Collections.nCopies(7, false),
                        new ArrayList<>(), TaskDateSetupActivity.ScreenMode.DATE));
        TaskDateSetupActivity activity = Screens.startNext(TaskDateSetupActivity.class);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the click debounce
        activity.findViewById(R.id.durationTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // getLatestAlertDialog is null only when no alert dialog was created in this test, so any
        // offer dialog would fail this check.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.durationContainer).getVisibility());
        assertTrue(activity.findViewById(R.id.durationTab).isActivated());
    }
}
