/*
 * Drives the statistics screen through Robolectric. One test performs a task from the tasks list
 * and waits until the stored statistics count it. It then reaches the statistics screen the way
 * the app does: from the splash screen's started intent, to the hero screen, to its menu. The
 * other test opens the statistics screen directly with nothing performed. The value helper finds a
 * row by its first line and returns its second, so both tests check what the screen shows rather
 * than the stored numbers.
 */
package com.brasaria.liferpgtasks.features.statistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.dao.StatisticsDao;
import com.brasaria.liferpgtasks.features.mainSection.MainActivity;
import com.brasaria.liferpgtasks.features.tasks.tasksSection.TasksActivity;
import com.brasaria.liferpgtasks.view.activities.SplashActivity;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Statistics, opened from the hero tab's menu, count a task performed from the tasks list. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsScreenTest {

    /** The value shown in the statistics row with this title, scrolling the list to each row in turn. */
    private static String value(RecyclerView list, String title) {
        // A RecyclerView binds only rows near its visible range, so each position is scrolled to
        // and the list measured and laid out at 480x800 before its view holder is looked up.
        // Without that layout pass, the holder for a far row would not exist yet.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView first = row.findViewById(R.id.first_line_text);
            // A row with no first-line text view is passed over; contentEquals compares the
            // CharSequence the view holds with the title.
            if (first != null && title.contentEquals(first.getText())) {
                return ((TextView) row.findViewById(R.id.second_line_text)).getText().toString();
            }
        }
        // Reaching the end of the list with no matching title fails the test, naming the missing
        // title.
        throw new AssertionError("no statistics row " + title);
    }

    @Test
    public void statisticsShowAPerformedTask() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        DoItNowApp app = Screens.app();
        TasksActivity tasks = Screens.openTasksSection();
        UUID taskId = Screens.listedTask(tasks, app.getString(R.string.learn_foreign_language)).getData().getTask().getUuid();
        tasks.performTask(taskId);
        Screens.confirmPerformDialog(tasks);
        // Polls the stored statistics until the performed count is above zero, so the screen
        // opened below is built from them.
        Screens.settle(() -> StatisticsDao.loadStatistics().toBlocking().first().getPerformedTasks() > 0);

        // The splash screen's next started intent is what opens the hero screen, so MainActivity
        // is built from that intent as the app would start it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = shadowOf(splash).getNextStartedActivity();
        MainActivity hero = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Screens.settle(() -> hero.findViewById(R.id.heroNameTextView) != null);
        shadowOf(hero).clickMenuItem(R.id.show_statistics);
        StatisticsActivity statistics = Screens.startNext(StatisticsActivity.class);
        RecyclerView list = statistics.findViewById(R.id.recycler_view);
        Screens.settle(() -> list.getAdapter().getItemCount() > 0);

        // A single performance counts once, both in total and in the last week.
        assertEquals("1", value(list, app.getString(R.string.performed_tasks_statistics)));
        assertEquals("1", value(list, app.getString(R.string.performed_tasks_last_week_statistics)));
    }

    @Test
    public void withNoExecutionsTheAveragesReadZero() throws Exception {
        DoItNowApp app = Screens.app();
        StatisticsActivity statistics = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        RecyclerView list = statistics.findViewById(R.id.recycler_view);
        Screens.settle(() -> list.getAdapter().getItemCount() > 0);

        // With no executions stored, each average row reads "0".
        assertEquals("0", value(list, app.getString(R.string.average_per_task)));
        assertEquals("0", value(list, app.getString(R.string.performed_tasks_average_per_day_statistics)));
        assertEquals("0", value(list, app.getString(R.string.performed_tasks_average_per_month_statistics)));
    }
}
