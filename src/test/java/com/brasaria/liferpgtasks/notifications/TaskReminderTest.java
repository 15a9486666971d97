/*
 * Schedules one task's reminder through TaskNotificationScheduler and finds its alarm in the
 * shadow AlarmManager. It checks the alarm's trigger time, its target receiver and its REMINDER
 * type. The saved intent is then handed to AlarmsReceiver by hand, and the notification posted
 * under the task uuid's hashCode is checked. The task's name becomes the notification title, and
 * its title field becomes the text.
 */
package com.brasaria.liferpgtasks.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.model.Task2;

import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A task with a reminder gets an alarm for AlarmsReceiver, which then posts the reminder notification. */
@RunWith(RobolectricTestRunner.class)
public class TaskReminderTest {

    @Test
    public void reminderAlarmIsSetAndPostsTheNotificationWhenItFires() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // No activity is started; the running application is cast to the app's own class.
        DoItNowApp app = (DoItNowApp) RuntimeEnvironment.getApplication();
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        Task2 task = new Task2("Water the plants");
        task.setTitle("In the kitchen");
        // Two hours ahead, so the start minus the fifteen-minute offset stays in the future.
        Date start = new Date(System.currentTimeMillis() + 2 * 60 * 60 * 1000L);
        task.setStartDate(start);
        task.setEndDate(start);
        task.setPeriodType(0);
        // One reminder, 900000 ms before the start.
        task.setCompletionTimes(Collections.singletonList(15 * 60 * 1000L));
        TaskNotificationScheduler.scheduleTaskNotifications(task);

        // Other alarms (set at app start) may be there too; the reminder's is the one for "<uuid>0".
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // If several alarms match, the last one found wins.
        for (ShadowAlarmManager.ScheduledAlarm each : shadowOf(alarmManager).getScheduledAlarms()) {
            if (("custom://" + task.getUuid() + "0").equals(String.valueOf(shadowOf(each.operation).getSavedIntent().getData()))) {
                alarm = each;
            }
        }
        assertNotNull(alarm);
        // For example, a start of T gives a trigger time of T − 900000.
        assertEquals(start.getTime() - 15 * 60 * 1000L, alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmsReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals("REMINDER", fired.getStringExtra("NOTIFICATION_TYPE_TAG"));

        // The alarm is fired by handing its saved intent straight to a new receiver.
        new AlarmsReceiver().onReceive(app, fired);
        // The lookup id must equal the task uuid's hashCode, or null comes back.
        Notification notification = shadowOf(notificationManager).getNotification(task.getUuid().hashCode());
        assertNotNull(notification);
        assertEquals("Water the plants", shadowOf(notification).getContentTitle().toString());
        assertEquals("In the kitchen", shadowOf(notification).getContentText().toString());
    }
}
