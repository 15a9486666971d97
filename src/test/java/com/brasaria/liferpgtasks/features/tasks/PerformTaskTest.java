package com.brasaria.liferpgtasks.features.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.adapters.TaskListAdapter;
import com.brasaria.liferpgtasks.dao.RealLifeHeroDao;
import com.brasaria.liferpgtasks.dao.TaskExecutionsDao;
import com.brasaria.liferpgtasks.features.tasks.performTask.TaskPerformDialog;
import com.brasaria.liferpgtasks.features.tasks.tasksSection.TasksActivity;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.TaskExecution;
import com.brasaria.liferpgtasks.taskexecution.list.TaskListItem;

import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Performing a task from the tasks list: the result dialog's OK gives the hero XP and records an execution. */
@RunWith(RobolectricTestRunner.class)
public class PerformTaskTest {

    private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void performingATaskFromTheListGivesTheHeroXpAndRecordsAnExecution() throws Exception {
        // Robolectric's MediaPlayer needs media info for the sounds the app plays on execution.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        DoItNowApp app = (DoItNowApp) RuntimeEnvironment.getApplication();
        TasksActivity.TasksActivityLauncher.start(app, null, true, true, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        TasksActivity activity = Robolectric.buildActivity(TasksActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        UUID taskId = null;
        for (TaskListItem item : ((TaskListAdapter) list.getAdapter()).getCurrentList()) {
            if (item.getData().getTask().getName().equals(app.getString(R.string.learn_foreign_language))) {
                taskId = item.getData().getTask().getUuid();
            }
        }
        assertNotNull(taskId);
        Hero before = RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first();

        activity.performTask(taskId);
        settle(() -> activity.getSupportFragmentManager()
                .findFragmentByTag(TaskPerformDialog.class.getSimpleName()) != null);
        TaskPerformDialog dialog = (TaskPerformDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(TaskPerformDialog.class.getSimpleName());
        assertNotNull(dialog);
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        settle(() -> alert.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        assertTrue(alert.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        settle(() -> !TaskExecutionsDao.INSTANCE.loadAllExecutions().toBlocking().first().isEmpty());
        List<TaskExecution> executions = TaskExecutionsDao.INSTANCE.loadAllExecutions().toBlocking().first();
        assertEquals(1, executions.size());
        assertEquals(app.getString(R.string.learn_foreign_language), executions.get(0).getTaskTitle());
        assertEquals(1, executions.get(0).getExecutionType());
        assertTrue(executions.get(0).getGainedXp() > 0);
        Hero after = RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first();
        assertTrue(after.getLevel() > before.getLevel() || after.getExp() > before.getExp());
        assertEquals(before.getGold() + executions.get(0).getGainedGold(), after.getGold(), 0.001);
    }
}
