/*
 * Posts a high-priority notification that asks the user to allow writing for auto backup, and can
 * remove it again by its fixed id. showBackupPermissionNotification builds an intent that starts
 * SplashActivity with a dedicated action, wraps it in a PendingIntent and passes it to
 * showFriendNotification. That method makes sure the friends channel exists, plays the app's
 * sound, and posts a notification whose tap and single action fire the same PendingIntent. Where
 * channels exist the sound comes from the channel; on older systems it is set on the builder.
 */
package com.brasaria.liferpgtasks.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.net.Uri
import androidx.core.app.NotificationCompat
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.analytics.SoundPlayer
import com.brasaria.liferpgtasks.util.BuildVersionUtils
import com.brasaria.liferpgtasks.view.activities.SplashActivity

object NotificationHelper {

    /**
     * Runs before every post. The system keeps an existing channel's sound, importance and
     * vibration as first created, so changing them here does not affect devices where the channel
     * already exists.
     */
    private fun createChannel(context: Context, sound: Uri) {
        if (BuildVersionUtils.supportsChannels()) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(
                    "do_it_now_channel_friends_notifications",
                    context.getString(R.string.app_name) + " friends notifications",
                    NotificationManager.IMPORTANCE_HIGH
            )
            channel.apply {
                enableLights(true)
                setBypassDnd(true)
                enableVibration(true)
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                setSound(
                        sound,
                        AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .build()
                )
            }
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun showFriendNotification(
            context: Context,
            title: String?,
            contentText: String,
            pendingIntent: PendingIntent,
            actionTitle: String,
            notificationId: Int
    ) {
        // This raw resource URI serves both as the channel sound and as the builder sound where
        // channels are not supported.
        val soundUri = Uri.parse("android.resource://${context.packageName}/${R.raw.notification_sound}")
        createChannel(context, soundUri)
        SoundPlayer.getInstance().playNotificationSound()
        val builder = NotificationCompat.Builder(context, "do_it_now_channel_friends_notifications")
                .apply {
                    setContentTitle(title)
                    setContentText(contentText)
                    setSmallIcon(R.mipmap.ic_launcher_no_background)
                    setStyle(NotificationCompat.BigTextStyle().bigText(contentText))
                    setContentIntent(pendingIntent)
                    setAutoCancel(true)
                }
        // Without channels, the builder has to carry the sound that a channel would otherwise
        // supply.
        if (!BuildVersionUtils.supportsChannels()) {
            builder.setSound(soundUri, AudioManager.STREAM_NOTIFICATION)
        }
        builder
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .addAction(
                        R.drawable.ic_transparent_24dp,
                        actionTitle,
                        pendingIntent
                )
                .setPriority(NotificationCompat.PRIORITY_MAX)

        val notification = builder.build()
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(notificationId, notification)
    }

    fun cancelNotification(context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Uses the same id that showBackupPermissionNotification posts with, so this removes that
        // notification.
        notificationManager.cancel(655495025)

    }

    fun showBackupPermissionNotification(context: Context){
        // CLEAR_TASK together with NEW_TASK starts SplashActivity in a fresh task and drops the
        // activities of any existing one; the action string marks this launch.
        val intent = Intent(context, SplashActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                .setAction("do_it_now_write_permission_request_for_auto_backup")

        // Only the low 32 bits of the millisecond clock are kept, so the code may be negative. It
        // differs between posts, which keeps each PendingIntent distinct from earlier ones for the
        // same intent.
        val requestCode = System.currentTimeMillis().toInt()
        val autoBackupActionIntent = PendingIntent.getActivity(context, requestCode, intent, 0)

        val title = context.getString(R.string.auto_backup_no_permission_title)
        val contentText = context.getString(R.string.auto_backup_no_permission_body)
        val actionTitle = context.getString(R.string.auto_backup_enable)

        showFriendNotification(context, title, contentText, autoBackupActionIntent, actionTitle, 655495025)
    }

}
