/*
 * Saves a task with a reminder through TasksDao alone, calls BootCompletedReceiver.onReceive
 * directly with ACTION_BOOT_COMPLETED, and then expects an alarm for AlarmsReceiver. That alarm
 * must be set at the start time minus the reminder offset. reminderAlarm picks the task's alarm
 * out of all scheduled ones by its intent data.
 */
package com.brasaria.liferpgtasks.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.broadcastReceivers.BootCompletedReceiver;
import com.brasaria.liferpgtasks.database.dao.TasksDao;
import com.brasaria.liferpgtasks.model.Task2;

import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

/** After a reboot the alarms are gone; the boot receiver sets the reminders of the stored tasks again. */
@RunWith(RobolectricTestRunner.class)
public class BootCompletedTest {

    /**
     * Scans every scheduled alarm, because others may be set at app start, and returns null when
     * none matches.
     */
    private static ShadowAlarmManager.ScheduledAlarm reminderAlarm(AlarmManager alarmManager, Task2 task) {
        for (ShadowAlarmManager.ScheduledAlarm each : shadowOf(alarmManager).getScheduledAlarms()) {
            // String.valueOf turns missing intent data into "null", which never matches.
            if (("custom://" + task.getUuid() + "0").equals(String.valueOf(shadowOf(each.operation).getSavedIntent().getData()))) {
                return each;
            }
        }
        return null;
    }

    @Test
    public void bootCompletedReschedulesTheStoredTaskReminders() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        DoItNowApp app = Screens.app();
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        Task2 task = new Task2("Call grandma");
        // Three hours ahead, so the start minus the ten-minute offset is still in the future.
        Date start = new Date(System.currentTimeMillis() + 3 * 60 * 60 * 1000L);
        task.setStartDate(start);
        task.setEndDate(start);
        task.setPeriodType(0);
        // One reminder, 600000 ms before the start.
        task.setCompletionTimes(Collections.singletonList(10 * 60 * 1000L));
        TasksDao.INSTANCE.saveTask(task);
        // Saving the task sets no alarm, so a later alarm can only come from the receiver.
        assertNull(reminderAlarm(alarmManager, task));

        new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Screens.settle(() -> reminderAlarm(alarmManager, task) != null);

        ShadowAlarmManager.ScheduledAlarm alarm = reminderAlarm(alarmManager, task);
        // For example, a start of T gives a trigger time of T − 600000.
        assertEquals(start.getTime() - 10 * 60 * 1000L, alarm.triggerAtTime);
        assertEquals(AlarmsReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
