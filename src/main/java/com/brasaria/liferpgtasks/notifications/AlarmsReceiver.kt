/*
 * Turns alarm broadcasts into work, chosen by the type name in the NOTIFICATION_TYPE_TAG extra. A
 * reminder builds and posts a high-priority notification for one task, with perform, fail and skip
 * actions. The auto-fail and auto-skip alarms run a DecayManager pass, with its notification check
 * as the callback. The overdue alarm collects incomplete tasks whose end date has passed, notifies
 * about them and re-arms itself. No state is kept between broadcasts.
 */
package com.brasaria.liferpgtasks.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.analytics.DecayManager
import com.brasaria.liferpgtasks.analytics.SoundPlayer
import com.brasaria.liferpgtasks.controllers.TaskUseCase
import com.brasaria.liferpgtasks.features.tasks.performTask.PerformTaskLauncher
import com.brasaria.liferpgtasks.parseUuid
import com.brasaria.liferpgtasks.util.AppPreferences2
import com.brasaria.liferpgtasks.util.BuildVersionUtils
import com.brasaria.liferpgtasks.view.activities.SplashActivity
import java.util.Date
import java.util.UUID

/**
 * Receives every alarm set by TaskNotificationScheduler; the NOTIFICATION_TYPE_TAG extra tells
 * what to do.
 */
class AlarmsReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Without a type extra the broadcast is ignored; a type string that names no
        // NotificationType makes valueOf throw IllegalArgumentException.
        val type = intent.getStringExtra("NOTIFICATION_TYPE_TAG") ?: return
        when (TaskNotificationScheduler.NotificationType.valueOf(type)) {
            // The extra keys, spaces included, have to match the ones the alarm intent was filled
            // with. Title and text may be null, but the id extra is required: !! throws when it is
            // missing.
            TaskNotificationScheduler.NotificationType.REMINDER -> showReminder(
                context,
                intent.getStringExtra("task_id_notification_ tag"),
                intent.getStringExtra("task_description_notification_tag"),
                intent.getStringExtra("id_notification_ tag")!!.parseUuid()
            )
            // The decay manager fails or skips every task whose deadline has passed and queues
            // the summaries, which are then shown over the current screen.
            TaskNotificationScheduler.NotificationType.AUTO_FAIL ->
                DecayManager.INSTANCE.processSkillsAndTasks(true, null) { DecayManager.INSTANCE.checkNotifications(context) }
            // Same shape as auto-fail, but the pass run is processTaskRepeats.
            TaskNotificationScheduler.NotificationType.AUTO_SKIP ->
                DecayManager.INSTANCE.processTaskRepeats(true, null) { DecayManager.INSTANCE.checkNotifications(context) }
            TaskNotificationScheduler.NotificationType.OVERDUE_TASKS -> showOverdueTasks(context)
        }
    }

    private fun showOverdueTasks(context: Context) {
        val now = Date()
        // toBlocking().first() waits on the calling thread for the first emitted list of
        // incomplete tasks. before() is strict: with now at 09:30, a task ending at 09:00 counts
        // and one ending at 09:30 does not.
        val overdueTitles = TaskUseCase().loadIncompleteTasks().toBlocking().first()
            .filter { it.endDate.before(now) }
            .map { it.name }
        // With no overdue task nothing is shown, yet the re-arming below still happens.
        if (overdueTitles.isNotEmpty()) {
            OverdueNotifier.showOverdueNotification(context, overdueTitles)
        }
        // The overdue alarm fires once; the next day's one is set here while the reminder is on.
        if (AppPreferences2.isShouldShowOverdueTasksReminder()) {
            TaskNotificationScheduler.scheduleOverdueNotification()
        }
    }

    private fun showReminder(context: Context, title: String?, text: String?, taskId: UUID) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // On Android O and later a notification posted to a channel id that was never registered
        // is not shown, so the channel is registered first under the same id the builder uses
        // below.
        if (BuildVersionUtils.supportsChannels()) {
            val channel = NotificationChannel(
                "do_it_now_channel_reminder",
                context.getString(R.string.app_name) + " reminder",
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(channel)
        }
        // The app plays this sound itself, apart from any sound of the channel or the
        // notification.
        SoundPlayer.getInstance().playNotificationSound()

        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
        // replaces any existing task of the app with the splash screen.
        val openTaskIntent = Intent(context, SplashActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtra("id_notification_ tag", taskId.toString())
            .setAction("do_it_now_open_task_from_notification_action")
        // The request code is the task id's hash, so each task gets its own PendingIntent instead
        // of sharing one whose extras point at another task.
        val openTaskPendingIntent = PendingIntent.getActivity(context, taskId.hashCode(), openTaskIntent, 0)

        val notification = NotificationCompat.Builder(context, "do_it_now_channel_reminder")
            .setContentTitle(title)
            .setContentText(text)
            .setSmallIcon(R.mipmap.ic_launcher_no_background)
            .setContentIntent(openTaskPendingIntent)
            .setAutoCancel(true)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .addAction(R.drawable.ic_transparent_24dp, context.getString(R.string.do_task),
                PerformTaskLauncher.getPerformTaskPendingIntent(taskId, context))
            .addAction(R.drawable.ic_transparent_24dp, context.getString(R.string.fail_task),
                PerformTaskLauncher.getFailTaskPendingIntent(taskId, context))
            .addAction(R.drawable.ic_transparent_24dp, context.getString(R.string.skip),
                PerformTaskLauncher.getSkipTaskPendingIntent(taskId, context))
            .build()
        // The id is the one cancelTaskNotification removes, so a new reminder of the task replaces
        // the old one.
        notificationManager.notify(taskId.hashCode(), notification)
    }
}
