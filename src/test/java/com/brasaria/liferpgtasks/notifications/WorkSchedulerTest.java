/*
 * Reads WorkManager's records for two unique work names right after the application starts,
 * without enqueuing anything itself. Each name must have exactly one enqueued work item tagged
 * with its worker's class name.
 */
package com.brasaria.liferpgtasks.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.workManager.DailyRemindersReSchedulerWorker;
import com.brasaria.liferpgtasks.workManager.LocalBackupWorker;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The application's start enqueues the daily reminder re-scheduler and the local backup as periodic work. */
@RunWith(RobolectricTestRunner.class)
public class WorkSchedulerTest {

    /**
     * Blocks on the future for up to five seconds, and a timeout fails the test; a size of exactly
     * one means no duplicate work under that name.
     */
    private static WorkInfo onlyWork(String uniqueName) throws Exception {
        List<WorkInfo> works = WorkManager.getInstance(Screens.app()).getWorkInfosForUniqueWork(uniqueName).get(5, TimeUnit.SECONDS);
        assertEquals(1, works.size());
        return works.get(0);
    }

    @Test
    public void theWorkersAreEnqueuedAtStart() throws Exception {
        WorkInfo reminders = onlyWork("DailyRemindersReSchedulerWorker_work_name");
        assertEquals(WorkInfo.State.ENQUEUED, reminders.getState());
        // WorkManager tags each request with its worker class's name, which links the unique name
        // to that worker.
        assertTrue(reminders.getTags().contains(DailyRemindersReSchedulerWorker.class.getName()));
        WorkInfo backup = onlyWork("LocalBackupWorker_work_name");
        assertEquals(WorkInfo.State.ENQUEUED, backup.getState());
        assertTrue(backup.getTags().contains(LocalBackupWorker.class.getName()));
    }
}
