/*
 * Posts one notification that lists the titles of overdue tasks, one per line, opens the splash
 * screen when tapped, and clears itself after the tap. The app's own player plays a sound
 * directly. The same raw resource is also attached to the notification channel on versions with
 * channels, or to the builder on older ones. The channel is created before the notification is
 * posted, so the channel id exists by the time notify runs.
 */
package com.brasaria.liferpgtasks.notifications

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.analytics.SoundPlayer
import com.brasaria.liferpgtasks.util.BuildVersionUtils
import com.brasaria.liferpgtasks.view.activities.SplashActivity

object OverdueNotifier {
    fun showOverdueNotification(context: Context, overdueTasksTitles: List<String>) {

        val notificationManager = context
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val path = Uri.parse("android.resource://" + context.packageName + "/" + R.raw.list_up_down)

        SoundPlayer.getInstance().playNotificationSound()

        // An empty list gives empty text. BigTextStyle below lets every line show when the
        // notification is expanded.
        val notificationText = overdueTasksTitles.joinToString(separator = "\n")

        val notifyIntent = Intent(context, SplashActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        // The request code is the current time cut to an Int, so calls made at different moments
        // get different request codes.
        val notifyPendingIntent = PendingIntent.getActivity(context, System.currentTimeMillis().toInt(), notifyIntent, 0)

        // This runs before notify because, on versions with channels, a notification posted to a
        // channel id that does not exist is not shown.
        createOverdueChannel(context, path)
        val builderCompat =
            NotificationCompat.Builder(context, "do_it_now_channel_overdue_notifications")
                .setContentTitle(context.getString(R.string.overdue_tasks_notification_title))
                .setContentText(notificationText)
                .setStyle(NotificationCompat.BigTextStyle().bigText(notificationText))
                .setSmallIcon(R.mipmap.ic_launcher_no_background)
                .setContentIntent(notifyPendingIntent)
                .setAutoCancel(true)

        if (!BuildVersionUtils.supportsChannels()){
            builderCompat.setSound(path, AudioManager.STREAM_NOTIFICATION)
        }

        builderCompat.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        // Priority only matters on versions without channels; with channels, the channel's
        // importance decides how the notification appears.
        builderCompat.priority = NotificationCompat.PRIORITY_MAX

        val builder = builderCompat.build()

        // The fixed id means each call replaces the previous overdue notification rather than
        // adding another one.
        notificationManager.notify(19911991, builder)
    }

    // Channels for new Android versions
    @TargetApi(Build.VERSION_CODES.O)
    private fun createOverdueChannel(context: Context, soundPath: Uri) {
        // This runs on every call; creating a channel with an id that already exists keeps the
        // settings that channel already has.
        if (BuildVersionUtils.supportsChannels()){
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel("do_it_now_channel_overdue_notifications",
                context.getString(R.string.app_name) + " overdue tasks",
                4)
            channel.enableLights(true)
            channel.setBypassDnd(true)
            channel.enableVibration(true)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            channel.setSound(soundPath, AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build())
            notificationManager.createNotificationChannel(channel)
        }
    }
}
