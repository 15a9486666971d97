/*
 * Robolectric tests that drive the settings screen by its rows. Each test starts SettingsActivity
 * from a plain host activity and advances the main looper's clock past the rows' tap debounce. It
 * then clicks a row and checks or waits for the stored value. One test flips the dailies-in-done
 * switch and checks that AppPreferences2 and the switch agree. One unticks rewards in the tab bar
 * setup and expects the tasks section to hide the rewards tab. One picks a chart row in the charts
 * dialog and expects the stored task types to change.
 */
package com.brasaria.liferpgtasks.features.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.PreferencesRepository;
import com.brasaria.liferpgtasks.features.tasks.tasksSection.TasksActivity;
import com.brasaria.liferpgtasks.view.BottomNavigationView;
import com.brasaria.liferpgtasks.util.AppPreferences2;
import com.brasaria.liferpgtasks.view.activities.SettingsActivity;
import com.brasaria.liferpgtasks.view.activities.TabBarSetupActivity;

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
        // Launcher.start needs a running activity to start from, so a bare Activity built and set
        // up by Robolectric serves as the opener, and Screens.startNext then yields the
        // SettingsActivity.
        SettingsActivity.Launcher.start(Robolectric.buildActivity(Activity.class).setup().get());
        SettingsActivity activity = Screens.startNext(SettingsActivity.class);
        // Rows ignore taps in the first 800 ms of uptime (DebouncedClickListener).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The value is read before the tap rather than assumed, so the test holds for either
        // default; a tap must flip it.
        boolean before = AppPreferences2.isShowDailiesInDone();

        activity.findViewById(R.id.dailiesInDoneView).performClick();

        assertNotEquals(before, AppPreferences2.isShowDailiesInDone());
        // The switch must mirror the stored value, so both the preference and the visible switch
        // are checked after the flip.
        assertEquals(AppPreferences2.isShowDailiesInDone(), ((Switch) activity.findViewById(R.id.dailiesInDoneSwitch)).isChecked());
    }

    @Test
    public void untickingRewardsInTheTabBarSetupHidesItsTabOnTheNextScreen() throws Exception {
        SettingsActivity.Launcher.start(Robolectric.buildActivity(Activity.class).setup().get());
        SettingsActivity settings = Screens.startNext(SettingsActivity.class);
        // Same clock advance as in the first test, so the tabBarLayout click below is not
        // swallowed by the debounce.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settings.findViewById(R.id.tabBarLayout).performClick();
        TabBarSetupActivity setup = Screens.startNext(TabBarSetupActivity.class);
        // The tab list is reached by position, as the first child of the content frame, rather
        // than by a view id.
        ListView list = (ListView) ((ViewGroup) setup.findViewById(android.R.id.content)).getChildAt(0);
        int rewards = 2; // tasks, calendar, rewards, ...
        assertEquals("Rewards", list.getAdapter().getItem(rewards));
        // Rewards must start ticked, so the click below is an untick and not a tick.
        Screens.settle(() -> list.isItemChecked(rewards));

        list.performItemClick(null, rewards, rewards);
        // The test waits until the stored tab list no longer holds REWARDS before opening the
        // tasks section, so that screen reads the new value.
        Screens.settle(() -> !new PreferencesRepository().getTabs().toBlocking().first().contains(BottomNavigationView.Tab.REWARDS));

        TasksActivity tasks = Screens.openTasksSection();
        assertEquals(View.VISIBLE, tasks.findViewById(R.id.tasksTab).getVisibility());
        assertEquals(View.GONE, tasks.findViewById(R.id.rewardsTab).getVisibility());
    }

    @Test
    public void touchingAChartRowInTheChartsPickerStoresTheChoice() throws Exception {
        SettingsActivity.Launcher.start(Robolectric.buildActivity(Activity.class).setup().get());
        SettingsActivity settings = Screens.startNext(SettingsActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        java.util.List<?> before = new PreferencesRepository().getTaskTypes().toBlocking().first();
        settings.findViewById(R.id.chartsLayout).performClick();
        // The charts picker is a dialog; the test waits until Robolectric has recorded it as the
        // latest dialog.
        Screens.settle(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View root = picker.getWindow().getDecorView();
        // The dialog's views are laid out first, so the row has a size and position for the touch.
        Screens.layOut(root);
        View firstRow = root.findViewById(R.id.top_layout);
        Screens.touch(root, firstRow);
        ((android.app.AlertDialog) picker).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Any difference from the task types read before the picker opened counts as the choice
        // being stored.
        Screens.settle(() -> !before.equals(new PreferencesRepository().getTaskTypes().toBlocking().first()));
        assertNotEquals(before, new PreferencesRepository().getTaskTypes().toBlocking().first());
    }
}
