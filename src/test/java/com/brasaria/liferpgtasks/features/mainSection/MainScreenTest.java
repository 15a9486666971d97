/*
 * Starts SplashActivity to get the intent it launches next and checks that the intent targets
 * MainActivity. That intent is then opened to check the hero tabs and to click each bottom
 * navigation tab, and a separate test clicks each MenuActivity row. open builds whichever activity
 * an intent names and drains the main looper, so each click can be followed into the next screen.
 * tabs and sections, like rows and screens, are parallel arrays matched by index.
 */
package com.brasaria.liferpgtasks.features.mainSection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.features.achievementsSection.AchievementsActivity;
import com.brasaria.liferpgtasks.features.inventory.InventoryActivity;
import com.brasaria.liferpgtasks.features.rewards.rewardsSection.RewardsActivity;
import com.brasaria.liferpgtasks.features.tasks.tasksSection.TasksActivity;
import com.brasaria.liferpgtasks.features.tasksGroups.TasksGroupsListActivity;
import com.brasaria.liferpgtasks.features.themes.ThemesActivity;
import com.brasaria.liferpgtasks.view.activities.AboutActivity;
import com.brasaria.liferpgtasks.view.activities.MenuActivity;
import com.brasaria.liferpgtasks.view.activities.SettingsActivity;
import com.brasaria.liferpgtasks.view.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Loads the activity class named in the intent's component by reflection and sets it up with
     * that intent, so its extras reach the activity. It then runs the queued main-looper tasks.
     */
    private static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the intent SplashActivity started. Robolectric does not run that activity, so tests
     * open it themselves.
     */
    private static Intent mainScreenIntent() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launcherOpensTheMainScreenWhoseTabsListTheDefaultSkillsAndCharacteristics() throws Exception {
        Intent main = mainScreenIntent();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Activity activity = open(main);

        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The pager has three pages, and indexes 1 and 2 are the characteristics and skills pages
        // read below.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView characteristics = activity.findViewById(R.id.recycler_view);
        // A fresh store must already list at least ten characteristics here, with none saved by
        // the test.
        assertTrue(characteristics.getAdapter().getItemCount() >= 10);

        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView skills = activity.findViewById(R.id.skills_recycler_view);
        assertTrue(skills.getAdapter().getItemCount() >= 10);
    }

    @Test
    public void bottomNavigationOpensEachSection() throws Exception {
        Intent main = mainScreenIntent();
        int[] tabs = {R.id.tasksTab, R.id.rewardsTab, R.id.achievementsTab, R.id.inventoryTab, R.id.menuTab};
        Class<?>[] sections = {TasksActivity.class, RewardsActivity.class, AchievementsActivity.class,
                InventoryActivity.class, MenuActivity.class};
        // A fresh main activity is opened each round, so each tab is clicked from the main screen
        // and getNextStartedActivity sees only that click's intent.
        for (int i = 0; i < tabs.length; i++) {
            Activity activity = open(main);
            activity.findViewById(tabs[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertNotNull(sections[i].getSimpleName(), next);
            assertEquals(sections[i].getName(), next.getComponent().getClassName());
            // Opening the target checks that the section activity can be set up from that intent.
            assertNotNull(open(next).getWindow().getDecorView());
        }
    }

    @Test
    public void menuRowsOpenTheirScreens() throws Exception {
        int[] rows = {R.id.inventory_layout, R.id.tasks_groups_layout, R.id.settings_layout, R.id.theme_layout, R.id.about_layout};
        Class<?>[] screens = {InventoryActivity.class, TasksGroupsListActivity.class, SettingsActivity.class,
                ThemesActivity.class, AboutActivity.class};
        // One menu activity serves every row. getNextStartedActivity removes each intent as it
        // returns it, so each round reads the intent from its own click.
        Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        for (int i = 0; i < rows.length; i++) {
            menu.findViewById(rows[i]).performClick();
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertNotNull(screens[i].getSimpleName(), next);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }
}
