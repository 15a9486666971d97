/*
 * Sets the count of tasks performed without ads to 19, then performs one task from the tasks
 * section and confirms its dialog, which makes it the twentieth. It then checks for the
 * join_us_message dialog, that the counter was reset to 0 and the shown flag set, and that the
 * positive button starts an activity for the app_address_on_facebook address.
 */
package com.brasaria.liferpgtasks.features.pickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.features.tasks.tasksSection.TasksActivity;
import com.brasaria.liferpgtasks.util.AppPreferences2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Every 20th task performed without premium, ThemedActivity asks to join the community. */
@RunWith(RobolectricTestRunner.class)
public class PromptsTest {

    @Test
    public void theTwentiethPerformedTaskShowsTheJoinCommunityPrompt() throws Exception {
        // Every data source gets empty media info, so ShadowMediaPlayer can prepare any sound
        // played while the task is performed instead of failing on an unknown source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        AppPreferences2.setTasksPerformedWithoutAds(19);
        TasksActivity tasks = Screens.openTasksSection();
        String learn = tasks.getString(R.string.learn_foreign_language);
        tasks.performTask(Screens.listedTask(tasks, learn).getData().getTask().getUuid());
        Screens.confirmPerformDialog(tasks);

        String message = tasks.getString(R.string.join_us_message, tasks.getString(R.string.facebook));
        // The message is compared as well, so a different alert dialog being the latest does not
        // satisfy the condition.
        Screens.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog join = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, String.valueOf(shadowOf(join).getMessage()));
        assertEquals(0, AppPreferences2.getTasksPerformedWithoutAds());
        assertTrue(AppPreferences2.isJoinFacebookShown());

        join.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The started link is read from the application's shadow, not from the activity's.
        Intent link = shadowOf(Screens.app()).getNextStartedActivity();
        assertEquals(tasks.getString(R.string.app_address_on_facebook), link.getDataString());
    }
}
