package com.brasaria.liferpgtasks.features.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.RewardsInteractor;
import com.brasaria.liferpgtasks.dao.StatisticsDao;
import com.brasaria.liferpgtasks.dao.TaskExecutionsDao;
import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.model.TaskExecution;
import com.brasaria.liferpgtasks.view.activities.RewardsHistoryActivity;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A claimed reward is counted in the statistics' rewards rows, its price is taken from the week's
 * gold, and the claimed row opens the claim history; a failed task takes its XP from the week
 * and from the month.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsCountsTest {

    /** The row after the header with this title, skipping skip rows. */
    private static int row(List<StatisticsItem> items, String header, int skip) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof StatisticsItem.TextItem && ((StatisticsItem.TextItem) items.get(i)).getText().equals(header)) {
                return i + 1 + skip;
            }
        }
        throw new AssertionError("no header " + header);
    }

    private static String value(List<StatisticsItem> items, int position) {
        return ((StatisticsItem.DetailsItem2) items.get(position)).getDetailsItem().getSecondLineText().toString();
    }

    @Test
    public void aClaimedRewardIsCountedAndItsPriceTakenFromTheWeeksGold() throws Exception {
        DoItNowApp app = Screens.app();
        Task cinema = new Task("Cinema", UUID.randomUUID());
        cinema.setMaxPoints(40);
        RewardsInteractor rewards = new RewardsInteractor();
        rewards.addReward(cinema);
        // The creation is counted on a background thread; the claim's count must not overlap it.
        Screens.settle(() -> StatisticsDao.loadStatistics().toBlocking().first().getRewardsCreated() == 1);
        rewards.purchaseReward(cinema, new java.util.Date());

        StatisticsActivity statistics = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        RecyclerView list = statistics.findViewById(R.id.recycler_view);
        Screens.settle(() -> list.getAdapter().getItemCount() > 0);
        List<StatisticsItem> items = ((StatisticsAdapter) list.getAdapter()).getCurrentList();

        int created = row(items, app.getString(R.string.rewards), 0);
        assertEquals("1", value(items, created));
        assertEquals("1", value(items, created + 1));
        // The gold section's second row is the last week: nothing earned, 40 spent.
        assertEquals("-40", value(items, row(items, app.getString(R.string.gold), 1)));

        list.scrollToPosition(created + 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(created + 1).itemView.performClick();
        assertEquals(RewardsHistoryActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedTaskTakesItsXpFromTheWeekAndFromTheMonth() throws Exception {
        TaskExecutionsDao.INSTANCE.insertExecution(new TaskExecution(UUID.randomUUID(), new Date(), UUID.randomUUID(), 2, 5.0, 0));

        StatisticsActivity statistics = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        RecyclerView list = statistics.findViewById(R.id.recycler_view);
        Screens.settle(() -> list.getAdapter().getItemCount() > 0);
        List<StatisticsItem> items = ((StatisticsAdapter) list.getAdapter()).getCurrentList();

        // The XP section's third and fourth rows are the last week and the last month.
        int lastWeek = row(items, Screens.app().getString(R.string.XP), 2);
        assertTrue(value(items, lastWeek), value(items, lastWeek).startsWith("-5"));
        assertEquals(value(items, lastWeek), value(items, lastWeek + 1));
    }
}
