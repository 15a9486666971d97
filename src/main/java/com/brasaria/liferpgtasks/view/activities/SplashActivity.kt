/*
 * Routes each launch intent to the right screen after resetting some app state. onCreate clears
 * local states, loads the user guide, resets the decay dialog flag and applies the default theme
 * on first run, then passes intent.action to handleAction. Each branch reads a task id, group id
 * or email from the extras and starts one or more activities; the later ones stack on top of the
 * earlier ones. The companion object defines the action strings and extra keys that
 * TransparentActivity also matches on.
 */
package com.brasaria.liferpgtasks.view.activities

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.UserGuideLoader
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker.Event
import com.brasaria.liferpgtasks.analytics.DecayManager
import com.brasaria.liferpgtasks.analytics.ThemeManager
import com.brasaria.liferpgtasks.controllers.StatesInteractor
import com.brasaria.liferpgtasks.features.friends.friendsGroups.friendsGroupView.FriendsGroupActivity
import com.brasaria.liferpgtasks.features.mainSection.MainActivity
import com.brasaria.liferpgtasks.features.purchases.PremiumActivity
import com.brasaria.liferpgtasks.features.tasks.editTask.EditTaskActivity
import com.brasaria.liferpgtasks.features.tasks.editTask.EditTaskNavigator
import com.brasaria.liferpgtasks.features.tasks.taskDetails.DetailedTaskActivity
import com.brasaria.liferpgtasks.features.tasks.tasksSection.TasksActivity
import com.brasaria.liferpgtasks.firestore.FriendsRepository
import com.brasaria.liferpgtasks.model.TaskList
import com.brasaria.liferpgtasks.notifications.TaskNotificationScheduler
import com.brasaria.liferpgtasks.parseUuid
import com.brasaria.liferpgtasks.util.AppPreferences2

class SplashActivity : AppCompatActivity() {

    public override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // These reset steps run before handleAction, so they happen for every action, including
        // the fallback to the main screen.
        StatesInteractor().clearLocalStates()
        UserGuideLoader().load()
        DecayManager.INSTANCE.isDialogShowing = false

        // The default theme is applied only on first run, before any destination activity is
        // started.
        if (AppPreferences2.isFirstRun()) {
            ThemeManager(null, this).applyDefaultTheme()
        }

        handleAction(intent.action)
    }

    /**
     * A null action matches no constant and takes the else branch. The task branches leave the
     * splash unfinished, and the other branches call finish().
     */
    private fun handleAction(action: String?) {
        when (action) {
            DO_IT_NOW_SHOW_NEW_TASK_DIALOG_ACTION -> {
                // TasksActivity is started first, so the editor opened next sits above it in the
                // back stack.
                TasksActivity.start(context = this, clearTack = true)
                // A present GROUP_TYPE_EXTRA must be the exact name of a TaskList.Filter constant,
                // or valueOf throws IllegalArgumentException. Missing extras or a missing key fall
                // back to Filter.All.
                val type = intent.extras?.getString(GROUP_TYPE_EXTRA)?.let { TaskList.Filter.valueOf(it) } ?: TaskList.Filter.All
                // If the extra is absent, groupId stays null and the plain editor opens without a
                // group.
                val groupId = intent.extras?.getString(GROUP_ID_EXTRA)?.parseUuid()
                if (groupId != null) {
                    AnalyticsTracker.instance.logEvent(Event.AddTaskBtnPressed("widget_group"))
                    EditTaskNavigator.INSTANCE.openEditTask(this, type, groupId)
                } else {
                    EditTaskActivity.start(this)
                }
            }
            // Both actions require TASK_ID_NOTIFICATION_TAG in the extras. A missing bundle or key
            // throws a NullPointerException at the !!.
            DO_IT_NOW_OPEN_TASK_FROM_NOTIFICATION_ACTION,
            DO_IT_NOW_OPEN_TASK_FROM_WIDGET_ACTION -> {
                TasksActivity.start(context = this, clearTack = true)
                val taskId = intent.extras!!.getString(TASK_ID_NOTIFICATION_TAG)!!.parseUuid()
                DetailedTaskActivity.start(this, taskId, false)
                // The task's notification is cancelled only after the details screen has been
                // started.
                TaskNotificationScheduler.cancelTaskNotification(taskId)
            }
            DO_IT_NOW_EDIT_TASK_FROM_NOTIFICATION_ACTION -> {
                val taskId = intent.extras!!.getString(TASK_ID_NOTIFICATION_TAG)!!.parseUuid()
                TasksActivity.start(context = this, clearTack = true)
                // This parses the same extra again, so the UUID passed here equals taskId.
                EditTaskActivity.startForTask(this, intent.extras!!.getString(TASK_ID_NOTIFICATION_TAG)!!.parseUuid())
                TaskNotificationScheduler.cancelTaskNotification(taskId)
            }
            DO_IT_NOW_ACCEPT_FRIEND_REQUEST_ACTION -> {
                // The friend request is accepted right away, before any screen is shown.
                val email = intent.extras!!.getString(FRIENDS_EMAIL_NOTIFICATION_TAG)!!
                FriendsRepository.acceptFriendRequest(email)
                MenuActivity.start(this)
                AnalyticsTracker.instance.logEvent(Event.FriendsSectionOpen("notification"))
                FriendsGroupActivity.start(this)

                val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // This cancels the notification whose id is email.hashCode(), the same id that
                // TransparentActivity's decline dialog cancels.
                manager.cancel(email.hashCode())
                finish()
            }
            DO_IT_NOW_OPEN_FRIEND_DETAILS_ACTION -> {
                val email = intent.extras!!.getString(FRIENDS_EMAIL_NOTIFICATION_TAG)!!
                // MenuActivity is started before the friends screen, so going back from the friend
                // details lands on the menu.
                MenuActivity.start(this)
                FriendsGroupActivity.startWithFriendEmail(this, email)
                finish()
            }
            DO_IT_NOW_OPEN_FRIEND_LIST_ACTION -> {
                MenuActivity.start(this)
                AnalyticsTracker.instance.logEvent(Event.FriendsSectionOpen("notification"))
                FriendsGroupActivity.start(this)
                finish()
            }
            DO_IT_NOW_WRITE_PERMISSION_REQUEST_FOR_AUTO_BACKUP -> {
                ExportImportDBActivity.startWithWritePermissionRequest(this, true)
                finish()
            }
            DO_IT_NOW_OPEN_FRIENDS_GROUP_ACTION -> {
                // The group id stays a raw String and is passed to FriendsGroupActivity unparsed.
                val groupId = intent.extras!!.getString(FRIENDS_GROUP_ID_TAG)!!
                MenuActivity.start(this)
                FriendsGroupActivity.start(this, true, groupId)
                finish()
            }
            DO_IT_NOW_SHOW_SUBSCRIPTIONS_ACTION -> {
                PremiumActivity.start(this, trigger = "notification")
                finish()
            }
            else -> {
                // This handles null and every action not listed above. That includes the perform,
                // fail, skip, decline and pending-notification actions, which only
                // TransparentActivity handles.
                MainActivity.NAVIGATOR.start(this, true)
                finish()
            }
        }
    }

    /**
     * These are shared keys. Senders must use the same action strings and extra keys that
     * SplashActivity and TransparentActivity match against.
     */
    companion object {
        const val DO_IT_NOW_SHOW_SUBSCRIPTIONS_ACTION = "do_it_now_show_subscriptions_action"
        const val DO_IT_NOW_WRITE_PERMISSION_REQUEST_FOR_AUTO_BACKUP = "do_it_now_write_permission_request_for_auto_backup"
        const val DO_IT_NOW_FAIL_TASK_FROM_NOTIFICATION_ACTION = "do_it_now_fail_task_from_notification_action"
        const val DO_IT_NOW_PERFORM_TASK_FORM_NOTIFICATION_ACTION = "do_it_now_perform_task_from_notification_action"
        const val DO_IT_NOW_SKIP_TASK_FROM_NOTIFICATION_ACTION = "do_it_now_skip_task_from_notification_action"
        const val DO_IT_NOW_SHOW_PENDING_NOTIFICATIONS_ACTION = "do_it_now_show_pending_notifications_action"
        const val DO_IT_NOW_OPEN_TASK_FROM_WIDGET_ACTION = "do_it_now_open_task_from_widget_action"
        const val DO_IT_NOW_ACCEPT_FRIEND_REQUEST_ACTION = "do_it_now_accept_friend_request_action"
        const val DO_IT_NOW_EDIT_TASK_FROM_NOTIFICATION_ACTION = "do_it_now_edit_task_from_notification_action"
        const val DO_IT_NOW_OPEN_TASK_FROM_NOTIFICATION_ACTION = "do_it_now_open_task_from_notification_action"
        const val DO_IT_NOW_OPEN_FRIENDS_GROUP_ACTION = "do_it_now_open_friends_group_action"
        const val DO_IT_NOW_DECLINE_FRIEND_REQUEST_ACTION = "do_it_now_decline_friend_request_action"
        const val DO_IT_NOW_OPEN_FRIEND_DETAILS_ACTION = "do_it_now_open_friend_details_action"
        const val DO_IT_NOW_SHOW_NEW_TASK_DIALOG_ACTION = "do_it_now_show_new_task_dialog_action"
        const val DO_IT_NOW_OPEN_FRIEND_LIST_ACTION = "do_it_now_open_friend_list_action"
        const val FRIENDS_EMAIL_NOTIFICATION_TAG = "FRIENDS_EMAIL_NOTIFICATION_TAG"
        const val FRIENDS_GROUP_ID_TAG = "FRIENDS_GROUP_ID_TAG"
        const val TASK_ID_NOTIFICATION_TAG = "id_notification_ tag"
        const val GROUP_TYPE_EXTRA = "GROUP_TYPE_EXTRA"
        const val GROUP_ID_EXTRA = "GROUP_ID_EXTRA"
    }
}
