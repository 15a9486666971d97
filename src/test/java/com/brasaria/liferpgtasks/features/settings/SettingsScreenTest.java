package com.brasaria.liferpgtasks.features.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Switch;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.util.AppPreferences2;
import com.brasaria.liferpgtasks.view.activities.SettingsActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Tapping a settings row flips its switch and stores the new value. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Test
    public void tappingDailiesInDoneRowStoresTheSwitchedPreference() {
        SettingsActivity.Launcher.start(Robolectric.buildActivity(Activity.class).setup().get());
        SettingsActivity activity = Screens.startNext(SettingsActivity.class);
        // Rows ignore taps in the first 800 ms of uptime (DebouncedClickListener).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        boolean before = AppPreferences2.isShowDailiesInDone();

        activity.findViewById(R.id.dailiesInDoneView).performClick();

        assertNotEquals(before, AppPreferences2.isShowDailiesInDone());
        assertEquals(AppPreferences2.isShowDailiesInDone(), ((Switch) activity.findViewById(R.id.dailiesInDoneSwitch)).isChecked());
    }
}
