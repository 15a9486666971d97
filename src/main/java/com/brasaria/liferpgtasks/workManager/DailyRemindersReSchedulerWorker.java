/*
 * A periodic worker that re-applies notification settings. It schedules or cancels the overdue
 * reminder according to the preference. It then waits for the first list from loadIncompleteTasks
 * and schedules notifications for each task in it. Waiting is done with toBlocking on the worker's
 * background thread.
 */
package com.brasaria.liferpgtasks.workManager;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.notifications.TaskNotificationScheduler;
import com.brasaria.liferpgtasks.util.AppPreferences2;

import java.util.List;

/**
 * Worker that re-schedules all task notifications.
 */
public final class DailyRemindersReSchedulerWorker extends Worker {
    public static final Companion Companion = new Companion();

    public DailyRemindersReSchedulerWorker(Context context,
                                      WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        ExtensionsKt.createLogTag(this).d("Rescheduling all task notifications");
        // The overdue reminder is turned on or off on every run, so a preference change takes
        // effect by the next run.
        if (AppPreferences2.isShouldShowOverdueTasksReminder()) {
            TaskNotificationScheduler.INSTANCE.scheduleOverdueNotification();
        } else {
            TaskNotificationScheduler.INSTANCE.cancelOverdueNotification();
        }

        // first() blocks for the first emitted list and throws if the stream completes without
        // emitting, which ends the work with an exception.
        List<Task2> tasks = new TaskUseCase()
            .loadIncompleteTasks()
            .toBlocking()
            .first();
        for (Task2 task : tasks) {
            TaskNotificationScheduler.scheduleTaskNotifications(task);
        }
        return ListenableWorker.Result.success();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
