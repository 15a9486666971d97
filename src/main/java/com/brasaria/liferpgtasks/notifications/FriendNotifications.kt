/*
 * Posts the app's notifications about friends and friends groups. Each public method picks a
 * display name or strings and builds an Intent that carries a routing action plus an email or
 * group-id extra. It wraps that Intent in a PendingIntent and passes it to showNotification, which
 * creates the shared high-importance channel before posting. Notification ids are hashes of an
 * email, task id or group id, so a later notification with the same key replaces the one still
 * showing. showFriendRequestNotification builds its own notification because it adds accept and
 * decline buttons.
 */
package com.brasaria.liferpgtasks.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.net.Uri
import androidx.core.app.NotificationCompat
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.analytics.SoundPlayer
import com.brasaria.liferpgtasks.createLogTag
import com.brasaria.liferpgtasks.model.FriendModel
import com.brasaria.liferpgtasks.model.FriendsGroup
import com.brasaria.liferpgtasks.model.Task2 as Task
import com.brasaria.liferpgtasks.util.BuildVersionUtils
import com.brasaria.liferpgtasks.util.DateFormatter
import com.brasaria.liferpgtasks.view.activities.SplashActivity
import com.brasaria.liferpgtasks.view.activities.TransparentActivity
import java.util.Date

/**
 * Every function sits in the companion object, so callers use them as
 * FriendNotifications.showX(...) without creating an instance.
 */
class FriendNotifications { companion object {

    private fun createFriendsChannel(context: Context, soundUri: Uri) {
        // NotificationChannel exists only from API 26, so on older devices nothing is created here
        // and showNotification sets the sound on the notification itself.
        if (BuildVersionUtils.supportsChannels()) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(
                "do_it_now_channel_friends_notifications",
                context.getString(R.string.app_name) + " friends notifications",
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.enableLights(true)
            channel.setBypassDnd(true)
            channel.enableVibration(true)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            channel.setSound(soundUri, AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build())
            // Once a channel with this id exists, Android keeps its original sound, importance and
            // vibration settings, so changing them here does not affect devices that already
            // created the channel.
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Shared posting path for every notification with no action buttons: it ensures the channel
     * exists, plays the in-app sound, builds an expandable auto-cancelling notification and posts
     * it under the caller's id.
     */
    private fun showNotification(context: Context, title: String?, text: String, intent: PendingIntent, id: Int) {

        // Builds an android.resource URI from the app's package name and a fixed numeric path, and
        // uses it as the channel sound.
        val soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.packageName + "/2131820558")
        // On API 26 and later, a notification posted to a channel id that does not exist yet is
        // not shown, so the channel must be created before notify.
        createFriendsChannel(context, soundUri)
        SoundPlayer.getInstance().playNotificationSound()
        val builder = NotificationCompat.Builder(context, "do_it_now_channel_friends_notifications")
            .setContentTitle(title)
            .setContentText(text)
            .setSmallIcon(R.mipmap.ic_launcher_no_background)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setContentIntent(intent)
            .setAutoCancel(true)

        // Before Oreo the sound is set on the notification itself, afterwards the channel carries it
        if (!BuildVersionUtils.supportsChannels()) {
            builder.setSound(soundUri, AudioManager.STREAM_NOTIFICATION)
        }

        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        // Priority only takes effect before API 26; on newer devices the channel's IMPORTANCE_HIGH
        // decides how the notification appears.
        builder.priority = NotificationCompat.PRIORITY_MAX

        val notification = builder.build()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posting with an id that is already showing replaces that notification instead of adding
        // another.
        manager.notify(id, notification)
    }

    fun showNewTaskFromFriendNotification(context: Context, friend: FriendModel, taskTitle: String) {
        val time = DateFormatter.INSTANCE.formatDateAndTime(Date(System.currentTimeMillis()))
        // Display name falls back in order: nickname, then "@username", then email. For example, a
        // blank nickname with username "player1" gives "@player1".
        val friendName = if (friend.nickName.isNotBlank()) {
            friend.nickName
        } else if (!friend.username.isNullOrBlank()) {
            "@${friend.username}"
        } else {
            friend.email
        }
        createLogTag().d("Showing friend assigned new task notification at $time for friend $friendName")
        // Keyed by email, so this notification, the request-accepted one and the friend-request
        // one for the same friend replace each other.
        val id = friend.email.hashCode()
        // NEW_TASK together with CLEAR_TASK starts SplashActivity in a fresh task. The action
        // string and the email extra are what it routes on.
        val notifyIntent = Intent(context, SplashActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtra("FRIENDS_EMAIL_NOTIFICATION_TAG", friend.email)
            .setAction("do_it_now_open_friend_details_action")
        // The request code is the millisecond clock truncated to Int. Calls in different
        // milliseconds get different codes, so an older notification keeps its own PendingIntent
        // and extras instead of reusing a matching one.
        val pendingIntent = PendingIntent.getActivity(context, Date().time.toInt(), notifyIntent, 0)
        val title = context.getString(R.string.new_task_from_a_friend_notification_title, friendName)

        showNotification(context, title, taskTitle, pendingIntent, id)
    }

    fun showFriendRequestAcceptedNotification(context: Context, friend: FriendModel) {
        val time = DateFormatter.INSTANCE.formatDateAndTime(Date(System.currentTimeMillis()))
        val friendName = if (friend.nickName.isNotBlank()) {
                friend.nickName
            } else if(!friend.username.isNullOrBlank()) {
                "@${friend.username}"
            } else {
                friend.email
            }
        createLogTag().d("Showing friend request accepted notification at $time for friend $friendName")
        val id = friend.email.hashCode()
        val notifyIntent = Intent(context, SplashActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtra("FRIENDS_EMAIL_NOTIFICATION_TAG", friend.email)
            .setAction("do_it_now_open_friend_list_action")
        val pendingIntent = PendingIntent.getActivity(context, Date().time.toInt(), notifyIntent, 0)
        val title = context.getString(R.string.friend_request_accepted_title)
        // The title is fixed and the friend's name goes into the body text instead.
        val text = context.getString(R.string.friend_request_accepted_description, friendName)

        showNotification(context, title, text, pendingIntent, id)
    }


    /**
     * Builds the notification inline rather than through showNotification because it needs action
     * buttons. It repeats the same sound, channel and visibility steps.
     */
    fun showFriendRequestNotification(context: Context, friend: FriendModel) {
        val time = DateFormatter.INSTANCE.formatDateAndTime(Date(System.currentTimeMillis()))
        val friendName = if (friend.nickName.isNotBlank()) {
            friend.nickName
        } else if(!friend.username.isNullOrBlank()) {
            "@${friend.username}"
        } else {
            friend.email
        }
        createLogTag().d("Showing friend request notification at $time for friend $friendName")
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val id = friend.email.hashCode()
        // Same URI as in showNotification. Both feed one channel, which keeps whichever sound it
        // was first created with.
        val soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.packageName + "/2131820558")

        // The in-app sound plays before the channel exists or the notification is posted.
        SoundPlayer.getInstance().playNotificationSound()

        val notifyIntent = Intent(context, SplashActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtra("FRIENDS_EMAIL_NOTIFICATION_TAG", friend.email)
            .setAction("do_it_now_open_friend_list_action")
        val friendPageIntent = PendingIntent.getActivity(context, Date().time.toInt(), notifyIntent, 0)
        val acceptNotifyIntent = Intent(context, SplashActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtra("FRIENDS_EMAIL_NOTIFICATION_TAG", friend.email)
            .setAction("do_it_now_accept_friend_request_action")
        // The three PendingIntents may get the same request code within one millisecond, but their
        // actions differ, so Android still treats them as separate intents.
        val acceptIntent = PendingIntent.getActivity(context, Date().time.toInt(), acceptNotifyIntent, 0)

        // Declining opens TransparentActivity instead of SplashActivity, with the same email extra
        // to identify the request.
        val declineNotifyIntent = Intent(context, TransparentActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtra("FRIENDS_EMAIL_NOTIFICATION_TAG", friend.email)
            .setAction("do_it_now_decline_friend_request_action")
        val declineIntent = PendingIntent.getActivity(context, Date().time.toInt(), declineNotifyIntent, 0)

        // The channel must be created before notify, as in showNotification.
        createFriendsChannel(context, soundUri)
        val builder = NotificationCompat.Builder(context, "do_it_now_channel_friends_notifications")
            .setContentTitle(context.getString(R.string.new_friend_request_title))
            .setContentText(context.getString(R.string.new_friend_request_description, friendName))
            .setSmallIcon(R.mipmap.ic_launcher_no_background)
            .setContentIntent(friendPageIntent)
            .setAutoCancel(true)
        if (!BuildVersionUtils.supportsChannels()) {
            builder.setSound(soundUri, AudioManager.STREAM_NOTIFICATION)
        }
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        // Adds two buttons with a transparent icon. Accept and decline each fire their own
        // PendingIntent built above.
        builder
            .addAction(R.drawable.ic_transparent_24dp, context.getString(R.string.accept_friend_request), acceptIntent)
            .addAction(R.drawable.ic_transparent_24dp, context.getString(R.string.decline_friend_request), declineIntent)
        builder.priority = NotificationCompat.PRIORITY_MAX

        val notification = builder.build()
        notificationManager.notify(id, notification)
    }

    /**
     * Picks a title from the task outcome and shows the task title as the body text.
     */
    fun showFriendTaskActionNotification(context: Context, taskAction: Task.Outcome, friend: FriendModel, taskTitle: String, taskId: String) {
        val time = DateFormatter.INSTANCE.formatDateAndTime(Date(System.currentTimeMillis()))
        val friendName = if (friend.nickName.isNotBlank()) {
            friend.nickName
        } else if(!friend.username.isNullOrBlank()) {
            "@${friend.username}"
        } else {
            friend.email
        }
        createLogTag().d("Showing new task action from friend notification at $time for friend $friendName")
        // Keyed by task id, so a later outcome for the same task replaces the earlier one.
        // Group-task notifications with that id would replace it too.
        val id = taskId.hashCode()
        val notifyIntent = Intent(context, SplashActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtra("FRIENDS_EMAIL_NOTIFICATION_TAG", friend.email)
            .setAction("do_it_now_open_friend_details_action")
        val pendingIntent = PendingIntent.getActivity(context, Date().time.toInt(), notifyIntent, 0)
        // The when is used as a value and has no else branch, so a new Outcome value will not
        // compile until a branch is added here.
        val title = when (taskAction) {
            Task.Outcome.TASK_PERFORMED -> context.getString(R.string.friend_performed_task_notification_title, friendName)
            Task.Outcome.TASK_FAILED -> context.getString(R.string.friend_failed_task_notification_title, friendName)
            Task.Outcome.TASK_SKIPPED -> context.getString(R.string.friend_skipped_task_notification_title, friendName)
            Task.Outcome.TASK_DECLINED -> context.getString(R.string.friend_declined_task_notification_title, friendName)
        }

        showNotification(context, title, taskTitle, pendingIntent, id)
    }

    fun showNewFriendsGroupTaskNotification(context: Context, taskId: String, groupId: String) {
        // Shares the taskId hash with showFriendsGroupTaskNotification, so updates about the same
        // group task replace this notice.
        val id = taskId.hashCode()
        val notifyIntent = Intent(context, SplashActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtra("FRIENDS_GROUP_ID_TAG", groupId)
            .setAction("do_it_now_open_friends_group_action")
        val pendingIntent = PendingIntent.getActivity(context, Date().time.toInt(), notifyIntent, 0)
        val title = context.getString(R.string.new_task_in_friends_group_notification_title)
        val text = context.getString(R.string.new_task_in_friends_group_notification_message)

        showNotification(context, title, text, pendingIntent, id)
    }

    fun showAssignedTaskInFriendsGroupNotification(context: Context, groupId: String) {
        // The suffix keeps this id apart from the plain groupId hash used by the new-group and
        // removed-from-group notifications. For groupId "g1", the string hashed is "g1 task
        // assigned".
        val id = "$groupId task assigned".hashCode()
        val notifyIntent = Intent(context, SplashActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtra("FRIENDS_GROUP_ID_TAG", groupId)
            .setAction("do_it_now_open_friends_group_action")
        val pendingIntent = PendingIntent.getActivity(context, Date().time.toInt(), notifyIntent, 0)
        val text = context.getString(R.string.assigned_task_in_friends_group_notification_message)

        // Passes a null title, so only the text is shown.
        showNotification(context, null, text, pendingIntent, id)
    }

    /**
     * The caller supplies the title and body text, which are shown as given.
     */
    fun showFriendsGroupTaskNotification(context: Context, taskId: String, groupId: String, taskTitle: String, notificationText: String) {
        val id = taskId.hashCode()
        val notifyIntent = Intent(context, SplashActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtra("FRIENDS_GROUP_ID_TAG", groupId)
            .setAction("do_it_now_open_friends_group_action")
        val pendingIntent = PendingIntent.getActivity(context, Date().time.toInt(), notifyIntent, 0)

        showNotification(context, taskTitle, notificationText, pendingIntent, id)
    }

    fun showNewFriendsGroupNotification(context: Context, friendsGroup: FriendsGroup) {
        // The group id hash matches showUserRemovedFromGroupNotification, so a removal notice
        // replaces a still-visible new-group notice for the same group.
        val id = friendsGroup.id.hashCode()
        val notifyIntent = Intent(context, SplashActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtra("FRIENDS_GROUP_ID_TAG", friendsGroup.id)
            .setAction("do_it_now_open_friends_group_action")
        val pendingIntent = PendingIntent.getActivity(context, Date().time.toInt(), notifyIntent, 0)
        val title = context.getString(R.string.new_friends_group_title)
        val text = context.getString(R.string.new_friends_group_notification_text)

        showNotification(context, title, text, pendingIntent, id)
    }

    fun showUserRemovedFromGroupNotification(context: Context, groupId: String, groupTitle: String) {
        val id = groupId.hashCode()
        // Carries no extras; the action alone routes SplashActivity to the friend list.
        val notifyIntent = Intent(context, SplashActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .setAction("do_it_now_open_friend_list_action")
        val pendingIntent = PendingIntent.getActivity(context, Date().time.toInt(), notifyIntent, 0)
        val text = context.getString(R.string.user_removed_from_friends_group_notification_text)

        showNotification(context, groupTitle, text, pendingIntent, id)
    }
}
}
