/*
 * Registers the app's two periodic WorkManager jobs under fixed unique names with the KEEP policy.
 * Calling schedule again leaves any job already enqueued under that name, and its timing, in place
 * instead of replacing it.
 */
package com.brasaria.liferpgtasks.workManager;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.brasaria.liferpgtasks.ExtensionsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.TimeUnit;

public final class WorkScheduler {

    public final static WorkScheduler INSTANCE = new WorkScheduler();

    private WorkScheduler() {
        super();
    }

    private void scheduleLocalBackup(Context context) {
        ExtensionsKt.createLogTag(this).d("Registering local backup worker");

        // A 720-minute interval means a backup roughly every 12 hours.
        WorkRequest workRequest = new PeriodicWorkRequest.Builder(LocalBackupWorker.class, 720, TimeUnit.MINUTES)
            .addTag("LocalBackupWorker_work_tag")
            .build();
        PeriodicWorkRequest periodicWorkRequest = (PeriodicWorkRequest)workRequest;
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("LocalBackupWorker_work_name",
            ExistingPeriodicWorkPolicy.KEEP, periodicWorkRequest);
    }

    private void scheduleDailyReminders(Context context) {
        // 1430 minutes is 23 hours 50 minutes between reminder rescheduling runs.
        WorkRequest workRequest = new PeriodicWorkRequest.Builder(DailyRemindersReSchedulerWorker.class, 1430, TimeUnit.MINUTES)
                .addTag("DailyRemindersReSchedulerWorker_work_tag")
                .build();
        PeriodicWorkRequest periodicWorkRequest = (PeriodicWorkRequest)workRequest;
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("DailyRemindersReSchedulerWorker_work_name",
                ExistingPeriodicWorkPolicy.KEEP, periodicWorkRequest);
    }

    /**
     * Registers the reminder job, then the backup job; each uses its own unique name, so one never
     * replaces the other.
     */
    public void schedule(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        scheduleDailyReminders(context);
        scheduleLocalBackup(context);
    }
}
