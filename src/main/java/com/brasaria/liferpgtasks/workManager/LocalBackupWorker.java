/*
 * A periodic worker for local backups. When automatic backup to local files is enabled but write
 * permission is missing, it shows a backup permission notification. It then calls backupDaily and
 * backupMonthly whatever that check found, and returns success once they return.
 */
package com.brasaria.liferpgtasks.workManager;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.features.backup.BackupManager;
import com.brasaria.liferpgtasks.notifications.NotificationHelper;
import com.brasaria.liferpgtasks.util.AppPreferences;

/**
 * Worker that performs local data backups.
 */
public final class LocalBackupWorker extends Worker {
    public static final Companion Companion = new Companion();
    /**
     * The constructor's context, used only to show the permission notification.
     */
    private final Context appContext;

    public LocalBackupWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        appContext = context;
    }

    private void performLocalBackup() {
        AppPreferences appPrefs = AppPreferences.INSTANCE;
        if (appPrefs.isAutoBackupToLocalFilesystemEnabled()) {
            BackupManager backupManager = BackupManager.INSTANCE;
            if (backupManager.isWritePermissionMissing()) {
                NotificationHelper.INSTANCE.showBackupPermissionNotification(appContext);
            }
        }
    }

    @Override
    public ListenableWorker.Result doWork() {
        ExtensionsKt.createLogTag(this).d("Performing local data backup");
        // This check only posts a notification; the backups below run either way.
        performLocalBackup();
        BackupManager backupManager = BackupManager.INSTANCE;
        backupManager.backupDaily();
        backupManager.backupMonthly();
        return ListenableWorker.Result.success();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
