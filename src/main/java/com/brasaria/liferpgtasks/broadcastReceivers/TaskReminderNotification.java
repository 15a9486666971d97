/*
 * Builds the reminder notification for a task and the broadcast intent used to schedule it.
 * getPendingIntent packs a task's two ids into a broadcast intent addressed to this class.
 * showNotification calls createReminderChannel, which registers a high-importance channel on
 * Android O and up. It then tints the task's icon and posts a notification: tapping it opens
 * SplashActivity, and three buttons send do, fail and skip actions to TransparentActivity. Every
 * intent carries the task id under the exact extra key "id_notification_ tag", space included.
 */
package com.brasaria.liferpgtasks.broadcastReceivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.brasaria.liferpgtasks.AchievementActionHelper;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.data.DataManager;
import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.model.TaskAppearance;
import com.brasaria.liferpgtasks.util.DateUtils;
import com.brasaria.liferpgtasks.util.DrawableUtils;
import com.brasaria.liferpgtasks.util.SdkUtils;
import com.brasaria.liferpgtasks.view.activities.SplashActivity;
import com.brasaria.liferpgtasks.view.activities.TransparentActivity;

import java.util.Date;
import java.util.UUID;

public class TaskReminderNotification {

    /**
     * Extras are not part of a PendingIntent's identity, so the request code taken from
     * task.getId().hashCode() is what keeps one task's alarm apart from another's. With flags 0, a
     * matching PendingIntent that already exists is returned instead of a new one.
     */
    public static PendingIntent getPendingIntent(Context context, Task task){
        Intent alarmIntent = new Intent(context, TaskReminderNotification.class);
        alarmIntent.putExtra("task_id_notification_ tag", task.getTaskId());
        alarmIntent.putExtra("id_notification_ tag", task.getId());

        int requestId = task.getId().hashCode();
        return PendingIntent.getBroadcast(context, requestId, alarmIntent, 0);
    }

    /**
     * Does nothing below Android O. Once a channel with this id exists, a later call with a
     * different sound Uri does not change that channel's sound or importance.
     */
    public static void createReminderChannel(Context context, Uri sound){
        if (SdkUtils.isOreoOrHigher()){
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            String channelName = context.getString(R.string.app_name) + " reminder";

            NotificationChannel channel =
                    new NotificationChannel("do_it_now_channel_reminder", channelName,
                            NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setBypassDnd(true);
            channel.enableVibration(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setSound(sound, new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());

            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * The notification id is taskId.hashCode(), so a new reminder for the same task replaces the
     * one already shown. The appearance, its icon and its icon color are dereferenced without null
     * checks.
     */
    public static void showNotification(Context context, String title, String body, UUID taskId, TaskAppearance appearance) {
        AchievementActionHelper.getInstance(context).log("Showing notification at" + DateUtils.Companion.formatDateTime(new Date(System.currentTimeMillis()))
                +" for task "+title);

        NotificationManager notificationManager =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        int notificationId = taskId.hashCode();

        String soundUri = "android.resource://" + context.getPackageName() + "/2131755020";
        Uri sound = Uri.parse(soundUri);

        DataManager dataManager = DataManager.getInstance();

        dataManager.reloadData();

        //Open task details intent
        Intent openTaskIntent =
                new Intent(context, SplashActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .putExtra("id_notification_ tag", taskId.toString())
                        .setAction("do_it_now_open_task_from_notification_action");
        // The activity is launched from outside any activity, which is why FLAG_ACTIVITY_NEW_TASK
        // is needed. CLEAR_TASK starts SplashActivity in a fresh task. All four request codes come
        // from the same clock cast to int and may be equal. The PendingIntents stay distinct
        // because their actions, and for this one the target class, differ.
        PendingIntent openTaskPendingIntent =
                PendingIntent.getActivity(context, (int)System.currentTimeMillis(), openTaskIntent, 0);

        //Perform task intent
        Intent performTaskIntent =
                new Intent(context, TransparentActivity.class)
                        .putExtra("id_notification_ tag", taskId.toString())
                        .setAction("do_it_now_perform_task_from_notification_action");
        PendingIntent performTaskPendingIntent =
                PendingIntent.getActivity(context, (int)System.currentTimeMillis(), performTaskIntent, 0);

        //Fail task intent
        Intent failTaskIntent =
                new Intent(context, TransparentActivity.class)
                        .putExtra("id_notification_ tag", taskId.toString())
                        .setAction("do_it_now_fail_task_from_notification_action");
        PendingIntent failTaskPendingIntent =
                PendingIntent.getActivity(context, (int) System.currentTimeMillis(), failTaskIntent, 0);

        //Skip intent
        Intent skipTaskIntent =
                new Intent(context, TransparentActivity.class)
                        .putExtra("id_notification_ tag", taskId.toString())
                        .setAction("do_it_now_skip_task_from_notification_action");
        PendingIntent skipTaskPendingIntent =
                PendingIntent.getActivity(context, (int) System.currentTimeMillis(), skipTaskIntent, 0);

        // Runs before notify so that on O and up the channel named in the builder exists. Both
        // places must use the same channel id string.
        createReminderChannel(context, sound);

        int backgroundColor = context.getResources().getColor(R.color.primary_spring);
        Drawable drawable = context.getResources().getDrawable(appearance.getIcon().getDrawableResId());
        int iconColor = appearance.getIconColor().getColorResId();
        // A color resource id above 0 means the appearance has its own tint. For example,
        // getColorResId() returning 0 takes the else branch, and the icon is tinted with
        // primary_spring. SRC_ATOP keeps the drawable's shape and alpha and replaces its color.
        if (iconColor > 0){
            drawable.setColorFilter(ContextCompat.getColor(context, iconColor), PorterDuff.Mode.SRC_ATOP);
        }else{
            drawable.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);
        }
        Bitmap icon = DrawableUtils.drawableToBitmap(drawable);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "do_it_now_channel_reminder")
                .b(title)
                .a((CharSequence) body)
                .e(R.mipmap.ic_launcher_no_background)
                .setLargeIcon(icon)
                .a(backgroundColor)
                .a(openTaskPendingIntent)
                .a(true);

        // On O and up the sound comes only from the channel. Below O it is attached to each
        // notification on the notification stream, using the same Uri.
        if (!SdkUtils.isOreoOrHigher()){
            builder.setSound(sound, AudioManager.STREAM_NOTIFICATION);
        }
        if (SdkUtils.isLollipopOrHigher()){
            builder.f(Notification.VISIBILITY_PUBLIC);
        }

        builder.addAction(R.drawable.ic_transparent_24dp, context.getString(R.string.do_task), performTaskPendingIntent);
        builder.addAction(R.drawable.ic_transparent_24dp, context.getString(R.string.fail_task), failTaskPendingIntent);
        builder.addAction(R.drawable.ic_transparent_24dp, context.getString(R.string.skip), skipTaskPendingIntent);
        builder.d(2);

        notificationManager.notify(notificationId, builder.build());
    }
}
