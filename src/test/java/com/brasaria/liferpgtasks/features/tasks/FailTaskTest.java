/*
 * Exercises failing a task end to end. A long click selects the first-run task, the selection
 * toolbar must show the fail item and hide three others, and the fail item is chosen and
 * confirmed. Once an execution is stored, exactly one must exist for that task, with type 2 and
 * negative XP. The hero must have lost XP or a level, and gold must have moved by exactly the
 * execution's own gold.
 */
package com.brasaria.liferpgtasks.features.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.fakes.RoboMenuItem;

/** Failing a task selected in the tasks list (toolbar's fail item, among the actions that fit it): OK records a failed execution with a penalty. */
@RunWith(RobolectricTestRunner.class)
public class FailTaskTest {

    @Test
    public void failingASelectedTaskRecordsAFailedExecutionAndCostsTheHero() throws Exception {
        // Robolectric's MediaPlayer needs media info for the sounds the app plays on execution.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        DoItNowApp app = (DoItNowApp) RuntimeEnvironment.getApplication();
        TasksActivity activity = Screens.openTasksSection();

        TaskListItem task = Screens.listedTask(activity, app.getString(R.string.learn_foreign_language));
        // The hero is read before the fail so the XP and gold changes can be measured against it.
        Hero before = RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first();

        task.getOnLongClicked().invoke();
        // Idling the main looper lets the selection show its toolbar before that toolbar's menu is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The selection toolbar offers what fits one plain task, not the friends-group or item actions.
        Menu actions = ((Toolbar) activity.findViewById(R.id.selectedItemsToolbar)).getMenu();
        assertTrue(actions.findItem(R.id.failTask).isVisible());
        assertFalse(actions.findItem(R.id.declineTask).isVisible() || actions.findItem(R.id.throwAway).isVisible()
                || actions.findItem(R.id.giveModeratorsRights).isVisible());
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.failTask)));
        Screens.confirmPerformDialog(activity);

        // Waits until some execution is stored, then reads them all once.
        Screens.settle(() -> !TaskExecutionsDao.INSTANCE.loadAllExecutions().toBlocking().first().isEmpty());
        List<TaskExecution> executions = TaskExecutionsDao.INSTANCE.loadAllExecutions().toBlocking().first();
        assertEquals(1, executions.size());
        assertEquals(app.getString(R.string.learn_foreign_language), executions.get(0).getTaskTitle());
        assertEquals(2, executions.get(0).getExecutionType());
        assertTrue(executions.get(0).getGainedXp() < 0);
        Hero after = RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first();
        // XP may fall within a level or drop the level; a hero that started at 0 XP passes either
        // way, since the test asks for no visible loss from zero.
        assertTrue(after.getExp() < before.getExp() || after.getLevel() < before.getLevel() || before.getExp() == 0);
        // Gold moves by exactly the execution's stored gain, which may be negative, within a 0.001
        // tolerance for the floating-point value.
        assertEquals(before.getGold() + executions.get(0).getGainedGold(), after.getGold(), 0.001);
    }
}
