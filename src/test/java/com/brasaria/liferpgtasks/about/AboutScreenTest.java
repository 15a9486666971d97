/*
 * Opens the About screen through its companion `start` from a plain host activity and turns the
 * queued intent into the real activity with `Screens.startNext`. Each check clicks a row and looks
 * at what results: an intent in the application's start queue, a dialog fragment, or the presence
 * of a fragment with a given tag. The second test changes the shared first-run flag in
 * `AppPreferences2` and sets it back to false before it ends.
 */
package com.brasaria.liferpgtasks.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.util.AppPreferences2;
import com.brasaria.liferpgtasks.view.activities.AboutActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The About screen, opened through its start method, shows the version and opens its links. */
@RunWith(RobolectricTestRunner.class)
public class AboutScreenTest {

    @Test
    public void showsTheVersionAndOpensTheSubreddit() {
        // The menu hub opens it; any activity serves as the opener here.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AboutActivity.Companion.start(host);
        AboutActivity about = Screens.startNext(AboutActivity.class);

        // The version label must match this exact string.
        assertEquals("v.22.1.0 (2402337)", ((TextView) about.findViewById(R.id.versionTextViewId)).getText().toString());

        // Clicks count once the app has run a moment (its click listener drops taps within 800 ms).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        about.findViewById(R.id.redditLayoutId).performClick();
        // The link intent is read from the application's queue of started activities, not from the
        // About activity's own.
        Intent link = shadowOf(Screens.app()).getNextStartedActivity();
        assertNotNull(link);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The data must equal the `subreddit_link` resource character for character.
        assertEquals(about.getString(R.string.subreddit_link), link.getDataString());
    }

    @Test
    public void rateRowLeadsFiveStarsToTheStoreAndWhatsNewRowShowsTheNewsAfterTheFirstRun() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AboutActivity.Companion.start(host);
        AboutActivity about = Screens.startNext(AboutActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        about.findViewById(R.id.rateUsLayoutId).performClick();
        // Idling runs the pending fragment transaction, so the rate dialog fragment can be found
        // by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog rate = (AlertDialog) ((androidx.fragment.app.DialogFragment) about.getSupportFragmentManager()
                .findFragmentByTag("RateAppDialogFragment")).getDialog();
        // The stars are touched where they stand, before any of them is filled.
        Screens.touch(rate.getWindow().getDecorView(), rate.findViewById(R.id.star2));
        // With two stars touched, the positive button offers feedback; after five stars, its text
        // changes to the store rating text.
        assertEquals(about.getString(R.string.leave_feedback), rate.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        Screens.touch(rate.getWindow().getDecorView(), rate.findViewById(R.id.star5));
        assertEquals(about.getString(R.string.rate_on_google_play_button_text), rate.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The store link arrives wrapped in a chooser, and the link itself sits in `EXTRA_INTENT`.
        Intent chooser = shadowOf(Screens.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + about.getPackageName(),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        // Never on the first run, whatever the row asks.
        AppPreferences2.setFirstRun(true);
        // A full second passes again before each row click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        about.findViewById(R.id.whatsNewLayoutId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A null result means the click added no fragment tagged "WhatsNewFragment".
        assertNull(about.getSupportFragmentManager().findFragmentByTag("WhatsNewFragment"));
        // With the flag false, the same row now adds the fragment. This also leaves the flag false
        // for whatever runs next.
        AppPreferences2.setFirstRun(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        about.findViewById(R.id.whatsNewLayoutId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(about.getSupportFragmentManager().findFragmentByTag("WhatsNewFragment"));
    }
}
