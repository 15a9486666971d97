/*
 * Turns a scheduled job into one task notification and then runs the periodic timeout checks.
 * onStartJob reads the task id, name, description and notification type from the job extras. It
 * then routes to the reminder, auto-fail or auto-skip path. Each path looks the task up and, only
 * if it exists and is not done, shows a notification with the task's appearance and logs it.
 * resetAndCheckTimeouts then starts four timeout actions whose callbacks set flags in the shared
 * checkResults, and the job is finished once all four are set.
 */
package com.brasaria.liferpgtasks.jobServices

import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import com.brasaria.liferpgtasks.AchievementActionHelper
import com.brasaria.liferpgtasks.DoItNowApp
import com.brasaria.liferpgtasks.NotificationUtils
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.broadcastReceivers.AutoActionNotifier
import com.brasaria.liferpgtasks.broadcastReceivers.TaskReminderNotification
import com.brasaria.liferpgtasks.managers.TimeoutActionsStore
import com.brasaria.liferpgtasks.model.Task
import com.brasaria.liferpgtasks.model.TaskAppearance
import com.brasaria.liferpgtasks.repositories.TaskAppearanceQuery
import com.brasaria.liferpgtasks.repositories.TasksQuery
import h.o.b_2
import java.util.UUID

class NotificationJobService : JobService() {

    /**
     * Each resetAndCheckTimeouts call replaces this with a fresh all-false instance, and the check
     * callbacks read the field when they run, not the instance that existed when they were
     * started.
     */
    private var checkResults: TimeoutActionCheckResults = TimeoutActionCheckResults()

    override fun onStartJob(job: JobParameters): Boolean {
        // The extras bundle must be present, since the !! throws otherwise, and each key must
        // match the one used when the extras were built character for character, including the
        // space before tag in two of them.
        val taskName      = job.extras!!.getString("task_id_notification_ tag")
        val taskDescription      = job.extras!!.getString("task_description_notification_tag")
        val taskIdString  = job.extras!!.getString("id_notification_ tag")
        val taskId = AchievementActionHelper.parseUuid(taskIdString)
        val notificationTypeString = job.extras!!.getString("NOTIFICATION_TYPE_TAG")
        // valueOf needs the exact enum constant name, for example "AUTO_FAIL"; an unknown name
        // throws IllegalArgumentException before any notification or timeout check runs.
        val notificationType = NotificationUtils.NotificationType.valueOf(notificationTypeString)
        when (notificationType) {
            NotificationUtils.NotificationType.REMINDER -> notifyReminder(taskId, taskName, taskDescription, job)
            NotificationUtils.NotificationType.AUTO_FAIL -> notifyAutoFail(taskId, taskName, job)
            NotificationUtils.NotificationType.AUTO_SKIP -> notifyAutoSkip(taskId, taskName, job)
        }
        // Runs after the notify call returns, so the timeout checks start whichever notification
        // type was handled and whatever the task lookup returned.
        resetAndCheckTimeouts(job)
        // Returning true tells JobDispatcher that work is still pending, so the job stays active
        // until jobFinished is called from a callback.
        return true
    }

    override fun onStopJob(job: JobParameters): Boolean {
        // Returning false means a job stopped by the system is dropped rather than retried.
        return false
    }

    /**
     * The title and description shown come from the job extras, not from the loaded task; a null
     * result or a finished task skips straight to jobFinished.
     */
    private fun notifyReminder(taskId: UUID, taskName: String?, description: String?, job: JobParameters) {
        val tasksQuery = TasksQuery().a(taskId, false, false).c(1)
        tasksQuery.b(object : b_2<Task> {
            override fun a(result: Task?) {
                result?.let {
                    if (!it.isDone()) {
                        val appearance = TaskAppearanceQuery()
                                .b(taskId)
                                .i()
                                .a()

                        TaskReminderNotification.showNotification(this@NotificationJobService,
                                taskName,
                                description,
                                taskId,
                                appearance ?: TaskAppearance.createDefault())
                        NotificationUtils.Logger.logReminder(it, true)
                    }
                }
                // Reached on every outcome of the lookup, so the job is not left open when the
                // task is missing or already done.
                jobFinished(job, false)
            }
        })
    }

    /**
     * Same lookup and done check as notifyReminder, but the body text is the fixed auto-fail
     * string resource, and the notification goes through AutoActionNotifier with logAutoFail.
     */
    private fun notifyAutoFail(taskId: UUID, title: String?, job: JobParameters) {
        val tasksQuery = TasksQuery().a(taskId, false, false).c(1)
        tasksQuery.b(object : b_2<Task> {
            override fun a(task: Task?) {
                task?.let {
                    if (!it.isDone()) {
                        val appearance = TaskAppearanceQuery()
                                .b(taskId)
                                .i()
                                .a()
                        val text = DoItNowApp.getInstance().getString(R.string.auto_fail_notification_text)
                        AutoActionNotifier.showNotification(this@NotificationJobService, title, text, taskId,
                                appearance ?: TaskAppearance.createDefault())
                        NotificationUtils.Logger.logAutoFail(it)
                    }
                }
                jobFinished(job, false)
            }
        })
    }

    /**
     * Mirrors notifyAutoFail; only the auto-skip text resource and the logAutoSkip call differ.
     */
    private fun notifyAutoSkip(taskId: UUID, title: String?, job: JobParameters) {
        val tasksQuery = TasksQuery().a(taskId, false, false).c(1)
        tasksQuery.b(object : b_2<Task> {
            override fun a(task: Task?) {
                task?.let {
                    if (!it.isDone()) {
                        val appearance = TaskAppearanceQuery()
                                .b(taskId)
                                .i()
                                .a()
                        val text = DoItNowApp.getInstance().getString(R.string.auto_skip_notification_text)
                        AutoActionNotifier.showNotification(this@NotificationJobService, title, text, taskId,
                                appearance ?: TaskAppearance.createDefault())
                        NotificationUtils.Logger.logAutoSkip(it)
                    }
                }
                jobFinished(job, false)
            }
        })
    }

    // Runs all timeout checks; the job is finished once every check has reported back.
    private fun resetAndCheckTimeouts(job: JobParameters) {
        // Must be replaced before the checks start, otherwise flags left true from an earlier run
        // would let finishIfAllChecked end this job after only some checks report.
        checkResults = TimeoutActionCheckResults()
        // Each callback sets its own flag and then tests all four, so the last check to report, in
        // whatever order they arrive, is the one that finishes the job.
        AchievementActionHelper.runAfter {
            TimeoutActionsStore.runSkillDecay {
                checkResults.skillDecayChecked = true
                finishIfAllChecked(job)
            }
            TimeoutActionsStore.runTasksAutoFail(false) {
                checkResults.tasksAutoFailChecked = true
                finishIfAllChecked(job)
            }
            TimeoutActionsStore.runTasksAutoSkip(false) {
                checkResults.tasksAutoSkipChecked = true
                finishIfAllChecked(job)
            }
            TimeoutActionsStore.runHabitGeneration {
                checkResults.habitGenerationChecked = true
                finishIfAllChecked(job)
            }
        }
    }

    /**
     * Does nothing until all four flags are true, so a check that never reports leaves the job
     * running.
     */
    private fun finishIfAllChecked(job: JobParameters) {
        if (checkResults.isAllChecked()) {
            jobFinished(job, false)
        }
    }

    data class TimeoutActionCheckResults(
        var skillDecayChecked: Boolean = false,
        var tasksAutoFailChecked: Boolean = false,
        var tasksAutoSkipChecked: Boolean = false,
        var habitGenerationChecked: Boolean = false) {
        /**
         * For example, three flags true with habitGenerationChecked still false gives false.
         */
        fun isAllChecked(): Boolean = skillDecayChecked && tasksAutoFailChecked && tasksAutoSkipChecked && habitGenerationChecked
    }
}
