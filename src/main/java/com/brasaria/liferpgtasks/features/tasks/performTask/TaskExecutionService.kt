/*
 * Started (never bound) service that runs one task from the intent extras. `onStartCommand` reads
 * the task id, the success flag and an optional end date, then builds a `PerformTaskUseCase` with
 * two error handlers and a completion callback. Each error handler posts a high-priority
 * notification on its own channel and stops the service. The completion callback runs `execute`
 * and then also stops it. The `IntentFactory` companion builds the pending intents that start the
 * service, using the same extra keys that `onStartCommand` reads.
 */
package com.brasaria.liferpgtasks.features.tasks.performTask

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.net.Uri
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.millisToDate
import com.brasaria.liferpgtasks.parseUuid
import com.brasaria.liferpgtasks.util.BuildVersionUtils
import com.brasaria.liferpgtasks.util.Formats
import com.brasaria.liferpgtasks.view.activities.SplashActivity
import java.util.Date
import java.util.UUID

class TaskExecutionService : Service() {

    private var taskExecutor: PerformTaskUseCase? = null
    /**
     * Lazy because `packageName` is only available once the service context is attached; it points
     * at the raw notification sound.
     */
    private val resourceUri: Uri by lazy {
        val path = "android.resource://" + packageName + "/" + R.raw.notification
        Uri.parse(path)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // The id extra is required; a missing one makes `!!` throw.
        val taskId = intent.getStringExtra(TASK_ID_EXTRA)!!
        val taskUid = taskId.parseUuid()
        val isSuccessfulExecution = intent.getBooleanExtra(IS_SUCCESSFUL_EXECUTION_EXTRA, true)
        var recurrenceEndDate: Date? = null
        // The date is read only when present, because `getLongExtra` would return 0 for a missing
        // key; without it the end date stays null.
        if (intent.hasExtra(RECURRENCE_END_DATE_EXTRA)) {
            val timeStamp = intent.getLongExtra(RECURRENCE_END_DATE_EXTRA, 0)
            recurrenceEndDate = millisToDate(timeStamp)
        }
        // The two function references are the error handlers. The trailing callback calls
        // `execute` on the same use case with the current time and the end date, then stops the
        // service.
        taskExecutor = PerformTaskUseCase(listOf(taskUid), recurrenceEndDate, isSuccessfulExecution, ::onNotEnoughRoomInInventory, ::onHaveUnfinishedSubtasks) { executionInfo ->
            taskExecutor?.execute(Date(), recurrenceEndDate, "") {}
            stopSelfNow()
        }
        // If the process is killed, the system does not restart the service for this intent.
        return START_NOT_STICKY
    }

    private fun createErrorChannel() {
        // Channels exist only on systems that support them. Re-creating an existing channel id
        // does not reset its sound, vibration or lights, so those apply only on first creation.
        if (BuildVersionUtils.supportsChannels()) {
            val channel = NotificationChannel(
                ERROR_CHANNEL_ID,
                "Do It Now task execution errors",
                NotificationManager.IMPORTANCE_HIGH
            )

            val audioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()

            channel.setSound(getErrorSoundUri(), audioAttributes)
            channel.enableVibration(true)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            channel.enableLights(true)

            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
        }
    }

    private fun getErrorSoundUri(): Uri {
        return resourceUri
    }

    private fun onHaveUnfinishedSubtasks() {
        val details = getString(R.string.perform_task_with_unfinished_subtasks_error)
        // No title and no subscription action for this error.
        showNotification(null, details, false)
        stopSelfNow()
    }

    private fun onNotEnoughRoomInInventory() {
        val title = getString(R.string.inventory_full_error)
        val details = getString(R.string.inventory_full_error_message)
        // This error adds the "try for free" action leading to subscriptions.
        showNotification(title, details, true)
        stopSelfNow()
    }

    private fun showNotification(title: String?, details: String, showSubscriptionsAction: Boolean) {
        createErrorChannel()

        val builder = NotificationCompat.Builder(this, ERROR_CHANNEL_ID)

        title?.let { builder.setContentTitle(it) }

        builder
                .setContentText(details)
                .setSmallIcon(R.mipmap.ic_launcher_no_background)
                .setAutoCancel(true)
                .setStyle(
                        NotificationCompat.BigTextStyle()
                                .bigText(details)
                )
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        // Before Oreo the sound is set per notification instead of per channel
        if (!BuildVersionUtils.supportsChannels()) {
            builder.setSound(getErrorSoundUri(), AudioManager.STREAM_NOTIFICATION)
        }

        val mainActivityIntent = Intent(this, SplashActivity::class.java)
        // Both pending intents use request code 0 but differ by action, so they do not replace
        // each other.
        builder.setContentIntent(PendingIntent.getActivity(this, 0, mainActivityIntent, 0))

        if (showSubscriptionsAction) {
            val showSubscriptionsIntent = Intent(this, SplashActivity::class.java)
            showSubscriptionsIntent.action = SHOW_SUBSCRIPTIONS_ACTION
            val subscribePendingIntent = PendingIntent.getActivity(this, 0, showSubscriptionsIntent, 0)

            builder.addAction(R.drawable.ic_transparent_24dp, Formats.getTryForFreeText(this), subscribePendingIntent)
        }

        val notification = builder.build()

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // A fixed id, so a newer error notification replaces the previous one.
        notificationManager.notify(TASK_FINISH_NOTIFICATION_ID, notification)
    }

    private fun stopSelfNow() {
        stopSelf()
    }

    companion object IntentFactory {

        private const val TASK_ID_EXTRA = "TASK_ID_EXTRA"
        private const val IS_SUCCESSFUL_EXECUTION_EXTRA = "IS_SUCCESSFUL_EXECUTION_EXTRA"
        private const val RECURRENCE_END_DATE_EXTRA = "RECURRENCE_END_DATE_EXTRA"
        private const val ERROR_CHANNEL_ID = "do_it_now_task_execution_error_channel"
        private const val TASK_EXECUTION_CHANNEL_ID = "do_it_now_task_execution_channel"
        private const val SHOW_SUBSCRIPTIONS_ACTION = "do_it_now_show_subscriptions_action"
        private const val TASK_FINISH_NOTIFICATION_ID = 99002

        fun createExecutionPendingIntent(context: Context, taskId: UUID, isSuccessfulExecution: Boolean): PendingIntent {
            val intent = buildIntent(context, taskId, isSuccessfulExecution)
            // Separate request codes keep the success and failure intents of one task apart
            val requestCode = taskId.hashCode() + if (isSuccessfulExecution) 1 else 2
            return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        /**
         * The end date is stored as epoch millis. `createExecutionPendingIntent` never passes one,
         * so those intents reach `onStartCommand` with a null end date.
         */
        private fun buildIntent(context: Context, taskId: UUID, isSuccessfulExecution: Boolean, recurrenceEndDate: Date? = null): Intent {
            val intent = Intent(context, TaskExecutionService::class.java)
            intent.putExtra(TASK_ID_EXTRA, taskId.toString())
            intent.putExtra(IS_SUCCESSFUL_EXECUTION_EXTRA, isSuccessfulExecution)
            recurrenceEndDate?.let {
                intent.putExtra(RECURRENCE_END_DATE_EXTRA, it.time)
            }
            return intent
        }

    }

}
