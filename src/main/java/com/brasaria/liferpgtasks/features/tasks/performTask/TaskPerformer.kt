package com.brasaria.liferpgtasks.features.tasks.performTask

import com.brasaria.liferpgtasks.analytics.AnalyticsTracker
import com.brasaria.liferpgtasks.controllers.TaskExecutionRepository
import com.brasaria.liferpgtasks.controllers.TaskUseCase
import com.brasaria.liferpgtasks.model.Task2
import com.brasaria.liferpgtasks.model.TaskExecution
import com.brasaria.liferpgtasks.subscribeWithCallbacks
import com.brasaria.liferpgtasks.util.DatePeriod
import rx.android.schedulers.AndroidSchedulers
import java.util.Date
import java.util.UUID

/**
 * Skips tasks: the current period of each task, or one recurrence of a task. Each skip is stored
 * as an execution of type 3 with no reward.
 */
class TaskPerformer {

    companion object {

        fun performTasks(taskIdsList: List<UUID>, onSkipped: () -> Unit) {
            val taskUseCase = TaskUseCase()
            taskUseCase.loadTasksByIdList(taskIdsList, false)
                    .take(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWithCallbacks(onNext = { tasks ->
                        tasks.forEach { task ->
                            // Read before skipPeriod moves the end date.
                            val skipDate = task.endDate
                            task.skipPeriod()
                            taskUseCase.updateTask(task)
                            saveSkip(task, skipDate)
                        }
                        onSkipped()
                    })
        }

        // Only the recurrence ending at the period's end is skipped; the task itself keeps its dates.
        fun skipRecurrence(taskId: UUID, recurrenceDatePeriod: DatePeriod, onSkipped: (UUID) -> Unit) {
            val taskUseCase = TaskUseCase()
            taskUseCase.loadTaskById(taskId, false, false)
                    .take(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWithCallbacks(onNext = { task ->
                        task.skippedDates.add(recurrenceDatePeriod.endDate)
                        taskUseCase.updateTask(task)
                        saveSkip(task, recurrenceDatePeriod.endDate)
                        onSkipped(taskId)
                    })
        }

        private fun saveSkip(task: Task2, skipDate: Date) {
            val execution = TaskExecution(UUID.randomUUID(), skipDate, task.uuid, 3, 0.0, 0)
            execution.taskTitle = task.name
            execution.friendsGroupId = task.friendsGroupId
            execution.creatorId = task.friendName
            execution.assigneeId = task.sharedTaskId
            TaskExecutionRepository().saveExecution(execution)
            AnalyticsTracker.instance.logEvent(AnalyticsTracker.Event.TaskSkipped)
        }
    }
}
