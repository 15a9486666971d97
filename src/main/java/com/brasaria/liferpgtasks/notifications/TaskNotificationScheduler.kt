/*
 * Turns tasks into AlarmManager alarms that fire AlarmsReceiver for custom reminders, automatic
 * fail or skip actions, and a daily overdue digest. Every alarm is built by createPendingIntent,
 * where a per-purpose tag in the intent's data keeps alarms apart while the request code stays
 * fixed. Cancelling rebuilds the same tag without extras. scheduleTaskNotifications is the main
 * entry point: it cancels each kind of alarm before scheduling it again. The scheduling paths move
 * a past date forward to a future occurrence before passing it to setAlarm.
 */
package com.brasaria.liferpgtasks.notifications

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.format.DateUtils
import com.brasaria.liferpgtasks.DoItNowApp
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.createLogTag
import com.brasaria.liferpgtasks.model.Task2 as Task
import com.brasaria.liferpgtasks.util.DateFormatter
import java.util.Calendar
import java.util.Date
import java.util.UUID

object TaskNotificationScheduler {

    /**
     * Intent matching ignores extras but compares data, so the tag URI is what separates alarms.
     * FLAG_UPDATE_CURRENT means scheduling the same tag again replaces the extras of the existing
     * PendingIntent instead of creating a second alarm.
     */
    private fun createPendingIntent(
        context: Context, idNotificationTag: String, extras: Bundle? = null
    ): PendingIntent {
        val intent = Intent(context, AlarmsReceiver::class.java)
            .setData(Uri.parse("custom://$idNotificationTag"))
        extras?.let { intent.putExtras(it) }

        return PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    @JvmStatic
    fun cancelTaskNotification(taskId: UUID) {
        val mNotificationManager = DoItNowApp.getInstance()
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Removes a notification already on screen whose id is the UUID's hash code. Scheduled
        // alarms are left alone.
        mNotificationManager.cancel(taskId.hashCode())
    }

    @JvmStatic
    fun scheduleTaskNotifications(task: Task) {
        // Cancelling first removes alarms that the calls below decline to create again, such as
        // reminders of a task whose status is 0, or auto actions whose conditions no longer hold.
        cancelAllNotifications(task)
        scheduleReminders(task, false)
        cancelAutoFail(task)
        scheduleAutoFail(task)
        cancelAutoSkip(task)
        scheduleAutoSkip(task)
    }

    /**
     * Works on a copy from createNextInstance, so moving through periods never changes the task
     * passed in.
     */
    private fun scheduleAutoAction(task: Task, date: Date, notificationType: NotificationType) {
        val taskCopy = task.createNextInstance()
        val currentDate = Date(System.currentTimeMillis())

        var actionDate = date
        if (date.before(currentDate)) {
            // For periodType 4 or 5, a past date is not moved forward, so no auto action is
            // scheduled.
            if (task.periodType == 4 || task.periodType == 5) {
                return
            }
            if (notificationType == NotificationType.AUTO_FAIL) {
                // Steps whole periods until the copy's first reminder date is no longer in the
                // past. That date becomes the auto-fail time.
                while (taskCopy.firstReminderDate.before(currentDate)) {
                    taskCopy.moveToNextPeriod()
                }
                actionDate = taskCopy.firstReminderDate
            }
            if (notificationType == NotificationType.AUTO_SKIP) {
                while (taskCopy.secondReminderDate.before(currentDate)) {
                    taskCopy.moveToNextPeriod()
                }
                actionDate = taskCopy.secondReminderDate
            }
        }

        scheduleNotification(task, actionDate, notificationType)
    }

    private fun scheduleNotification(
        task: Task, startDate: Date,
        notificationType: NotificationType, reminderPosition: Int = 0
    ) {
        val triggerTime = startDate.time
        val delta = triggerTime - System.currentTimeMillis()
        val secondsTillTrigger = (delta / 1000).toInt()
        createLogTag()
            .i("Scheduling $notificationType notification at ${DateFormatter.INSTANCE.formatDateAndTime(startDate)} for task ${task.name}." +
                    " Trigger time in seconds: $secondsTillTrigger")

        val taskTitle = task.title
        val finalTaskTitle = if (taskTitle.isNullOrEmpty()) {
            DoItNowApp.getInstance().getString(R.string.notification_text)
        } else {
            taskTitle
        }
        val extras = Bundle().apply {
            putString("task_id_notification_ tag", task.name)
            putString("id_notification_ tag", task.uuid.toString())
            putString("task_description_notification_tag", finalTaskTitle)
            putString("NOTIFICATION_TYPE_TAG", notificationType.name)
        }

        // Reminder tags append the position; for example, uuid + 2 is the third reminder, which
        // cancelAllNotifications rebuilds. Fail and skip use fixed suffixes. OVERDUE_TASKS uses
        // its own tag elsewhere, so it is rejected here.
        val receiverClipPath = when (notificationType) {
            NotificationType.REMINDER -> task.uuid.toString() + reminderPosition
            NotificationType.AUTO_FAIL -> task.uuid.toString() + "_fail"
            NotificationType.AUTO_SKIP -> task.uuid.toString() + "_skip"
            else -> throw UnsupportedOperationException()
        }
        val context = DoItNowApp.getInstance()
        val pendingIntent = createPendingIntent(
            context, receiverClipPath, extras
        )

        setAlarm(context, triggerTime, pendingIntent)
    }

    /**
     * Finds the next future occurrence of a reminder date and schedules it. Each periodType branch
     * sets repeatTime, the step in milliseconds, and the date then moves forward by that step
     * until it is not before now. Example: periodType 0, repeatInterval 2, date three days ago.
     * The step is 172,800,000 ms; one step lands one day ago, and a second lands one day ahead.
     */
    private fun scheduleRepeat(date: Date, task: Task, isShift: Boolean, reminderPosition: Int) {
        var repeatTime = DateUtils.DAY_IN_MILLIS.toLong()      // default repeat time - every day
        val currentTime = Date(System.currentTimeMillis())

        val calendar = Calendar.getInstance()
        calendar.time = date

        var startDate = date
        var shift = isShift

        when (task.periodType) {
            0 -> repeatTime = DateUtils.DAY_IN_MILLIS * task.repeatInterval.toLong()
            3 -> {
                // Walks day by day from the date to a weekday flagged in activeDays that is also
                // after now. The index is DAY_OF_WEEK - 1, so Sunday is 0. On entering a new week
                // it skips repeatInterval - 1 extra weeks, so an interval of 2 checks every other
                // week.
                var currentWeek = calendar.get(Calendar.WEEK_OF_YEAR)

                val calendar2 = Calendar.getInstance()
                while (true){
                    calendar2.time = startDate
                    if (task.activeDays[calendar2.get(Calendar.DAY_OF_WEEK) - 1] && startDate.after(currentTime)) {
                        // The step becomes the gap from now, and shift is turned off. The found
                        // date is already in the future, so the loop below leaves it unchanged.
                        repeatTime = calendar2.time.time - currentTime.time
                        shift = false
                        break
                    }

                    calendar2.add(Calendar.DAY_OF_YEAR, 1)
                    if (currentWeek != calendar2.get(Calendar.WEEK_OF_YEAR)) {
                        calendar2.add(Calendar.WEEK_OF_YEAR, task.repeatInterval - 1)
                        currentWeek = calendar2.get(Calendar.WEEK_OF_YEAR)
                    }
                    startDate = calendar2.time
                }
            }
            1 -> {
                // Calendar month arithmetic gives the real length of the step, so the step varies
                // with month length.
                calendar.add(Calendar.MONTH, task.repeatInterval)
                repeatTime = calendar.time.time - startDate.time
            }
            2 -> {
                calendar.add(Calendar.YEAR, task.repeatInterval)
                repeatTime = calendar.time.time - startDate.time
            }
            4, 5 -> {
                // keeps the default daily repeat time
            }
            6 -> repeatTime = DateUtils.DAY_IN_MILLIS * task.repeatInterval.toLong()
            else -> return
        }

        // Reminders are scheduled only when status is nonzero.
        if (task.status != 0){
            if (repeatTime <= 0) {               //  Very low repeat time. Something wrong with calculation logic
                createLogTag().e("Very low repeat time. Looks like some error in calculations")
                return
            } else {
                // When shift is requested and status is below 0 or above 1, the date moves one
                // extra step ahead even if it is already in the future.
                if (shift){
                    if (task.status < 0 || task.status > 1)
                        startDate = Date(startDate.time + repeatTime)
                }
                while (startDate.before(currentTime)){
                    startDate = Date(startDate.time + repeatTime)
                }
                scheduleNotification(task, startDate, NotificationType.REMINDER, reminderPosition)
            }
        }
    }

    private fun setAlarm(context: Context, triggerTime: Long, pendingIntent: PendingIntent) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        when {
            // From O on, the broadcast PendingIntent is both the alarm's operation and the clock
            // info's show intent. Older versions fall back to exact while idle, then exact, then
            // plain set.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                val alarmClockInfo = AlarmManager.AlarmClockInfo(triggerTime, pendingIntent)
                alarmManager.setAlarmClock(alarmClockInfo, pendingIntent)
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent
            )
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT -> alarmManager.setExact(
                AlarmManager.RTC_WAKEUP,
                triggerTime,
                pendingIntent
            )
            else -> alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent)
        }
    }

    // Auto fail/skip

    fun cancelAutoFail(task: Task) {
        val context = DoItNowApp.getInstance()
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(createPendingIntent(context, task.uuid.toString() + "_fail"))
    }

    fun cancelAutoSkip(task: Task) {
        val context = DoItNowApp.getInstance()
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(createPendingIntent(context, task.uuid.toString() + "_skip"))
    }

    fun cancelOverdueNotification() {
        val extras = Bundle().apply {
            putString("NOTIFICATION_TYPE_TAG", NotificationType.OVERDUE_TASKS.name)
        }

        val context = DoItNowApp.getInstance()
        val pendingIntent = createPendingIntent(context, "OVERDUE_TASKS_TAG")
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pendingIntent)
    }

    /**
     * Cancels all pending reminder alarms of this task
     * @param task Task to cancel notifications
     */
    fun cancelAllNotifications(task: Task) {
        val context = DoItNowApp.getInstance()
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Positions 0 to 6 match the uuid + position tags built for REMINDER alarms.
        for (i in 0..6){
            alarmManager.cancel(createPendingIntent(context, task.uuid.toString() + i))
        }
    }

    fun scheduleAutoFail(task: Task?) {
        // Auto-fail is scheduled only for an unfinished task whose isCompleted flag is set. It
        // fires at the first reminder date.
        if (task== null || task.isFinished || !task.isCompleted) {
            return
        }

        val date = task.firstReminderDate
        scheduleAutoAction(task, date, NotificationType.AUTO_FAIL)
    }

    fun scheduleAutoSkip(task: Task?) {
        // Auto-skip needs an unfinished task with isArchived set, and it uses the second reminder
        // date.
        if (task == null || task.isFinished || !task.isArchived) {
            return
        }
        val date = task.secondReminderDate
        scheduleAutoAction(task, date, NotificationType.AUTO_SKIP)
    }

    fun scheduleOverdueNotification() {
        createLogTag().i("Scheduling overdue tasks notifications")
        // Picks 9:00 today, or adds 24 hours if that time has passed; a call at 10:30 schedules
        // 9:00 tomorrow. Sharing OVERDUE_TASKS_TAG with cancelOverdueNotification lets a new call
        // replace the pending alarm.
        val calendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 9)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.HOUR_OF_DAY, 24)
        }

        val extras = Bundle().apply {
            putString("NOTIFICATION_TYPE_TAG", NotificationType.OVERDUE_TASKS.name)
        }

        val triggerTime = calendar.timeInMillis
        val context = DoItNowApp.getInstance()
        val pendingIntent = createPendingIntent(context, "OVERDUE_TASKS_TAG", extras)

        setAlarm(context, triggerTime, pendingIntent)
    }

    /**
     * Schedules new alarm for every reminder in the list
     * @param task Task to schedule
     */
    fun scheduleReminders(task: Task?, isShift: Boolean) {
        if (task == null) {
            return
        }
        // Each entry is an offset before startDate, and its index becomes the reminder position.
        // For example, a startDate of 10:00 with an offset of 900,000 ms gives 9:45 at position 0.
        task.completionTimes.forEachIndexed { index, remindTime ->
            val date = Date(task.startDate.time - remindTime)
            scheduleRepeat(date, task, isShift, index)
        }
    }

    enum class NotificationType{
        REMINDER,           // when user created custom reminder
        AUTO_FAIL,          // when task is unfinished and should be auto marked as failed
        AUTO_SKIP,          // when task is unfinished and should be auto marked as skipped
        OVERDUE_TASKS       // display list of all overdue tasks
    }
}
