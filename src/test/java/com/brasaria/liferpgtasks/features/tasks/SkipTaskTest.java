/*
 * Covers skipping a task. A long click selects the first-run task, the skip menu item opens a
 * confirmation dialog, and its positive button is clicked. The single stored execution must name
 * the task, have type 3 and zero XP. The hero's XP and gold must be exactly what they were before.
 */
package com.brasaria.liferpgtasks.features.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.dao.RealLifeHeroDao;
import com.brasaria.liferpgtasks.dao.TaskExecutionsDao;
import com.brasaria.liferpgtasks.features.tasks.tasksSection.TasksActivity;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.TaskExecution;
import com.brasaria.liferpgtasks.taskexecution.list.TaskListItem;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.fakes.RoboMenuItem;

/** Skipping a task selected in the tasks list (toolbar's skip item): confirming records a skip with no reward. */
@RunWith(RobolectricTestRunner.class)
public class SkipTaskTest {

    @Test
    public void skippingASelectedTaskRecordsASkipWithoutReward() throws Exception {
        DoItNowApp app = (DoItNowApp) RuntimeEnvironment.getApplication();
        TasksActivity activity = Screens.openTasksSection();

        TaskListItem task = Screens.listedTask(activity, app.getString(R.string.learn_foreign_language));
        // Read before the skip, so the exact comparisons at the end have a baseline.
        Hero before = RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first();

        task.getOnLongClicked().invoke();
        // Lets the selection take effect on the main looper before the menu item is chosen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.skipTask)));
        // The confirmation is polled for, as it may show after onOptionsItemSelected returns.
        Screens.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Screens.settle(() -> !TaskExecutionsDao.INSTANCE.loadAllExecutions().toBlocking().first().isEmpty());
        List<TaskExecution> executions = TaskExecutionsDao.INSTANCE.loadAllExecutions().toBlocking().first();
        assertEquals(1, executions.size());
        assertEquals(app.getString(R.string.learn_foreign_language), executions.get(0).getTaskTitle());
        assertEquals(3, executions.get(0).getExecutionType());
        // Zero tolerance: a skip must give no XP at all, not just a small amount.
        assertEquals(0.0, executions.get(0).getGainedXp(), 0.0);
        Hero after = RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first();
        // Exact equality with no tolerance, since nothing may be added to the hero's XP or gold.
        assertEquals(before.getExp(), after.getExp(), 0.0);
        assertEquals(before.getGold(), after.getGold(), 0.0);
    }
}
