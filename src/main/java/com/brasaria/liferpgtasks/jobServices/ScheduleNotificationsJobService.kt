/*
 * Rebuilds task notifications as a job: it queries tasks, passes each task in the result list to
 * NotificationUtils.scheduleTaskNotifications, then finishes the job without a reschedule.
 */
package com.brasaria.liferpgtasks.jobServices

import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import com.brasaria.liferpgtasks.AchievementActionHelper
import com.brasaria.liferpgtasks.NotificationUtils
import com.brasaria.liferpgtasks.model.Task
import com.brasaria.liferpgtasks.repositories.TasksQuery
import h.o.b_2

class ScheduleNotificationsJobService : JobService() {
    override fun onStartJob(job: JobParameters): Boolean {
        AchievementActionHelper.getLogger(this).d("Scheduling task notifications.")
        // Returning true below keeps the job open until the callback calls jobFinished.
        val tasksQuery = TasksQuery().d().c(1)
        tasksQuery.b(object : b_2<List<Task>> {
            override fun a(result: List<Task>) {
                // An empty list schedules nothing but still reaches jobFinished.
                result.forEach {
                    NotificationUtils.scheduleTaskNotifications(it)
                }
                jobFinished(job, false)
            }
        })
        return true
    }

    override fun onStopJob(job: JobParameters): Boolean {
        return false
    }
}
