/*
 * Checks the two ways a notification performs a task. Before each test, the id of the listed
 * learn_foreign_language task is taken from the tasks section. One test starts
 * TaskExecutionService with the intent that the notification's done action would send. The other
 * opens TransparentActivity with the perform action and the task id, then confirms the result
 * dialog. Both wait until this task has one more stored execution than before.
 */
package com.brasaria.liferpgtasks.features.tasks.performTask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.dao.TaskExecutionsDao;
import com.brasaria.liferpgtasks.model.TaskExecution;
import com.brasaria.liferpgtasks.view.activities.SplashActivity;
import com.brasaria.liferpgtasks.view.activities.TransparentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A task performed from its notification: silently through the service, or with the result dialog. */
@RunWith(RobolectricTestRunner.class)
public class NotificationExecutionTest {
    /**
     * Set before each test from the first-run list, and read by every helper.
     */
    private UUID taskId;

    @Before
    public void findTask() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        taskId = Screens.listedTask(Screens.openTasksSection(), Screens.app().getString(R.string.learn_foreign_language))
                .getData().getTask().getUuid();
    }

    /**
     * Filters all stored executions down to those of this task; other tasks' executions do not
     * count.
     */
    private List<TaskExecution> executionsOfTheTask() {
        List<TaskExecution> found = new ArrayList<>();
        for (TaskExecution execution : TaskExecutionsDao.INSTANCE.loadAllExecutions().toBlocking().first()) {
            if (execution.getTaskId().equals(taskId)) found.add(execution);
        }
        return found;
    }

    @Test
    public void theNotificationsDoneActionPerformsTheTaskThroughTheService() throws Exception {
        // Takes the intent saved in the notification's pending intent, so the service receives
        // exactly what a tap on the action would send.
        Intent intent = shadowOf(TaskExecutionService.IntentFactory.createExecutionPendingIntent(Screens.app(), taskId, true)).getSavedIntent();
        // The database outlives each test of the class: count from what is there.
        int before = executionsOfTheTask().size();
        // Creates the service and delivers the intent as start id 1.
        Robolectric.buildService(TaskExecutionService.class, intent).create().startCommand(0, 1);

        Screens.settle(() -> executionsOfTheTask().size() > before);
        assertEquals(before + 1, executionsOfTheTask().size());
        // Every execution of this task must be of type 1.
        for (TaskExecution execution : executionsOfTheTask()) assertEquals(1, execution.getExecutionType());
    }

    @Test
    public void theTransparentActivityPerformsTheTaskWithTheResultDialog() throws Exception {
        // The action and the task id string are what the activity reads to pick the perform flow
        // and the task.
        Intent intent = new Intent(Screens.app(), TransparentActivity.class)
                .setAction(SplashActivity.DO_IT_NOW_PERFORM_TASK_FORM_NOTIFICATION_ACTION)
                .putExtra(SplashActivity.TASK_ID_NOTIFICATION_TAG, taskId.toString());
        int before = executionsOfTheTask().size();
        Screens.confirmPerformDialog(Robolectric.buildActivity(TransparentActivity.class, intent).setup().get());

        Screens.settle(() -> executionsOfTheTask().size() > before);
        assertEquals(before + 1, executionsOfTheTask().size());
    }
}
