package com.brasaria.liferpgtasks.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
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

        assertEquals("v.22.1.0 (2402337)", ((TextView) about.findViewById(R.id.versionTextViewId)).getText().toString());

        // Clicks count once the app has run a moment (its click listener drops taps within 800 ms).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        about.findViewById(R.id.redditLayoutId).performClick();
        Intent link = shadowOf(Screens.app()).getNextStartedActivity();
        assertNotNull(link);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(about.getString(R.string.subreddit_link), link.getDataString());
    }
}
