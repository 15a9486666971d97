/*
 * Shows a transparent window over which notification-triggered task actions and dialogs run, and
 * then closes itself. onCreate registers the activity with AppSession, applies the current theme,
 * makes the window and status bar transparent and dispatches intent.action. Perform, fail and skip
 * hand the task id to PerformTaskLauncher in dialog, silent or reward mode. Their completion
 * lambdas finish the activity, immediately or after one second. The decline dialog finishes on
 * dismiss, and the open-task actions are forwarded to SplashActivity.
 */
package com.brasaria.liferpgtasks.view.activities

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.brasaria.liferpgtasks.AppSession
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.analytics.DecayManager
import com.brasaria.liferpgtasks.analytics.ThemeManager
import com.brasaria.liferpgtasks.features.tasks.performTask.PerformTaskLauncher
import com.brasaria.liferpgtasks.features.tasks.performTask.PerformTaskListener
import com.brasaria.liferpgtasks.features.tasks.performTask.TaskPerformDialog
import com.brasaria.liferpgtasks.firestore.FriendsRepository
import com.brasaria.liferpgtasks.parseUuid
import com.brasaria.liferpgtasks.util.BitmapUtils
import java.util.UUID

class TransparentActivity : AppCompatActivity(), PerformTaskListener, TaskPerformDialog.TaskExecutionListener {

    /**
     * Assigned in onCreate; because it is lateinit, any read before onCreate throws.
     */
    private lateinit var helper: ThemeManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity is registered as AppSession's current activity before any dialog or
        // launcher call runs.
        AppSession.getInstance().currentActivity = this
        helper = ThemeManager(null, this)
        setTheme(ThemeManager.Companion.getCurrentThemeStyle())
        // statusBarColor only takes effect while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so the
        // flag is added before the color is assigned.
        window.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            // finally change the color
            statusBarColor = Color.TRANSPARENT
        }

        handleAction(intent.action)
    }

    private fun handleAction(action: String?) {
        // There is no else branch. An unmatched or null action does nothing, and the activity
        // stays open.
        when (action) {
            SplashActivity.DO_IT_NOW_SHOW_PENDING_NOTIFICATIONS_ACTION -> DecayManager.INSTANCE.showNotificationsDialogs(this)
            // The task branches require TASK_ID_NOTIFICATION_TAG. A missing bundle or key throws a
            // NullPointerException at the !!.
            SplashActivity.DO_IT_NOW_PERFORM_TASK_FORM_NOTIFICATION_ACTION -> performTask(intent.extras!!.getString(SplashActivity.TASK_ID_NOTIFICATION_TAG)!!.parseUuid())
            SplashActivity.DO_IT_NOW_FAIL_TASK_FROM_NOTIFICATION_ACTION -> failTask(intent.extras!!.getString(SplashActivity.TASK_ID_NOTIFICATION_TAG)!!.parseUuid())
            SplashActivity.DO_IT_NOW_SKIP_TASK_FROM_NOTIFICATION_ACTION -> skipTask(intent.extras!!.getString(SplashActivity.TASK_ID_NOTIFICATION_TAG)!!.parseUuid())
            SplashActivity.DO_IT_NOW_DECLINE_FRIEND_REQUEST_ACTION -> {
                val email = intent.extras!!.getString(SplashActivity.FRIENDS_EMAIL_NOTIFICATION_TAG)!!
                showDeclineFriendRequestDialog(email)
            }
            SplashActivity.DO_IT_NOW_OPEN_TASK_FROM_NOTIFICATION_ACTION,
            SplashActivity.DO_IT_NOW_OPEN_TASK_FROM_WIDGET_ACTION -> {
                // The id is parsed and then re-serialized with toString, so SplashActivity
                // receives a normalized UUID string under the same key and action.
                val taskId = intent.extras!!.getString(SplashActivity.TASK_ID_NOTIFICATION_TAG)!!.parseUuid()
                // This local intent shadows Activity.intent for the rest of the branch.
                val intent = Intent(this, SplashActivity::class.java)
                        .putExtra(SplashActivity.TASK_ID_NOTIFICATION_TAG, taskId.toString())
                        .setAction(action)
                startActivity(intent)
                finish()
            }
        }
    }

    private fun skipTask(taskId: UUID) {
        // Skip ends through onExecutionFinished, so its finish is delayed by one second, unlike
        // perform and fail.
        PerformTaskLauncher.INSTANCE.startTasksWithReward(listOf(taskId), this, null) {
            onExecutionFinished()
        }
    }

    private fun performTask(taskId: UUID) {
        PerformTaskLauncher.INSTANCE.startTasksWithDialog(listOf(taskId), this, null) {
            onBackgroundExecutionFinished()
        }
    }

    private fun failTask(taskId: UUID) {
        PerformTaskLauncher.INSTANCE.startTasksSilently(listOf(taskId), this, null) {
            onBackgroundExecutionFinished()
        }
    }

    /**
     * Perform and fail use this to close the activity immediately once the launcher calls back.
     */
    private fun onBackgroundExecutionFinished() {
        finish()
    }

    override fun onExecutionFinished() {
        // Handler() binds to the calling thread's looper, and finish runs 1000 ms later.
        Handler().postDelayed({ finish() }, 1000)
    }

    override fun shareScreenshot(view: View) {
        BitmapUtils.shareScreenshot(view, this)
    }

    /**
     * Choosing "yes" cancels the notification with id email.hashCode() and declines the request,
     * while "no" does nothing. Any dismissal, including a back-press cancel, triggers the dismiss
     * listener, which finishes the activity.
     */
    private fun showDeclineFriendRequestDialog(email: String) {
        val activity = this
        AlertDialog.Builder(this)
                .setMessage(getString(R.string.decline_friend_request_message, email))
                .setPositiveButton(R.string.yes, { _, _ ->
                    val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    manager.cancel(email.hashCode())
                    FriendsRepository.declineFriendRequest(email)
                })
                .setNegativeButton(R.string.no, { _, _ ->
                })
                .setOnDismissListener { activity.finish() }
                .show()
    }


    /**
     * This callback does no work. Closing is handled by the launcher lambdas and
     * onExecutionFinished.
     */
    override fun onPerformFinished() {

    }

    companion object {
        /**
         * This always launches with the pending-notifications action. With
         * FLAG_ACTIVITY_SINGLE_TOP, an instance already on top receives the intent through
         * onNewIntent rather than a new onCreate.
         */
        fun start(context: Context) {
            val intent = Intent(context, TransparentActivity::class.java).setAction(SplashActivity.DO_IT_NOW_SHOW_PENDING_NOTIFICATIONS_ACTION)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }

    }

}
