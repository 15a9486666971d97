/*
 * Performs one task through the tasks section and waits until its execution is stored, then goes
 * from the splash screen into the main screen and opens the daily charts from its menu. The chart
 * list must hold one row per StatisticsChartType. The row at XP_BALANCE's ordinal must carry that
 * label, at least one positive entry and a shown size. chartAt forces a fixed 480x800 layout so
 * that the row it asks for gets a bound view holder.
 */
package com.brasaria.liferpgtasks.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.dao.TaskExecutionsDao;
import com.brasaria.liferpgtasks.features.mainSection.MainActivity;
import com.brasaria.liferpgtasks.features.tasks.tasksSection.TasksActivity;
import com.brasaria.liferpgtasks.model.StatisticsChartType;
import com.brasaria.liferpgtasks.view.DataPerDayChart;
import com.brasaria.liferpgtasks.view.activities.DailyChartsActivity;
import com.brasaria.liferpgtasks.view.activities.SplashActivity;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The daily charts, opened from the hero tab's menu, chart every type; the XP chart shows a performed task's XP. */
@RunWith(RobolectricTestRunner.class)
public class DailyChartsScreenTest {

    /** The data set of the chart row at this position, once the chart has been given data. */
    private static LineDataSet chartAt(RecyclerView list, int position) {
        // Scrolling only records the target position; the measure and layout pass below is what
        // binds the rows.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Returns null while the row is not laid out or its chart has no data, so the caller can
        // use it as a polling condition.
        if (holder == null) return null;
        DataPerDayChart chart = holder.itemView.findViewById(R.id.chartView);
        // Only the first data set is read.
        return chart.getData() == null ? null : chart.getData().getDataSets().get(0);
    }


    @Test
    public void dailyChartsShowThePerformedTasksXp() throws Exception {
        // Supplies media info for every data source, which ShadowMediaPlayer needs before a source
        // can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        DoItNowApp app = Screens.app();
        TasksActivity tasks = Screens.openTasksSection();
        UUID taskId = Screens.listedTask(tasks, app.getString(R.string.learn_foreign_language)).getData().getTask().getUuid();
        tasks.performTask(taskId);
        Screens.confirmPerformDialog(tasks);
        // The chart can only show the task's XP once its execution is stored.
        Screens.settle(() -> !TaskExecutionsDao.INSTANCE.loadAllExecutions().toBlocking().first().isEmpty());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The intent the splash screen started is what opens the main screen.
        MainActivity hero = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Screens.settle(() -> hero.findViewById(R.id.heroNameTextView) != null);
        shadowOf(hero).clickMenuItem(R.id.show_daily_charts);
        DailyChartsActivity charts = Screens.startNext(DailyChartsActivity.class);
        RecyclerView list = charts.findViewById(R.id.recycler_view);
        // The check relies on the list holding one row per chart type, in enum order.
        int xpChart = StatisticsChartType.XP_BALANCE.ordinal();
        // Both conditions are needed: the list must have rows, and the XP row's chart must have
        // received data.
        Screens.settle(() -> list.getAdapter().getItemCount() > 0 && chartAt(list, xpChart) != null);

        assertEquals(StatisticsChartType.values().length, list.getAdapter().getItemCount());
        LineDataSet xp = chartAt(list, xpChart);
        assertEquals(app.getString(R.string.xp_balance), xp.getLabel());
        boolean gained = false;
        for (Entry entry : xp.getEntries()) {
            // With no entries, gained stays false and the assertion fails.
            gained |= entry.getY() > 0;
        }
        assertTrue(gained);
        assertTrue(Screens.shownAt480x800(charts, list.findViewHolderForAdapterPosition(xpChart).itemView.findViewById(R.id.chartView)));
    }
}
