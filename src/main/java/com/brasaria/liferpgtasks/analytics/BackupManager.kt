/*
 * Reacts to task outcomes (fail, perform, skip) by rescheduling the task's notifications, logging
 * analytics events and requesting a throttled backup, and can also wipe all stored progress. A
 * backup request goes from scheduleBackup to a short-lived background thread and then to
 * notifyListener, which calls the BackupListener only while Dropbox auto-backup is enabled. The
 * shared lastBackupTime field throttles these requests. The single instance comes from getInstance
 * or init2, which also attach the DatabaseMigrator that the restore, translation and reset methods
 * delegate to.
 */
package com.brasaria.liferpgtasks.analytics

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.HandlerThread
import com.brasaria.liferpgtasks.DoItNowApp
import com.brasaria.liferpgtasks.controllers.CharacteristicChangesManager
import com.brasaria.liferpgtasks.controllers.CharacteristicRepository
import com.brasaria.liferpgtasks.controllers.HeroController
import com.brasaria.liferpgtasks.controllers.RewardHistoryInteractor
import com.brasaria.liferpgtasks.controllers.SkillChangesInteractor
import com.brasaria.liferpgtasks.controllers.SkillRepository
import com.brasaria.liferpgtasks.controllers.StatisticsRepository
import com.brasaria.liferpgtasks.controllers.TaskExecutionRepository
import com.brasaria.liferpgtasks.controllers.TaskUseCase
import com.brasaria.liferpgtasks.controllers.XpHistoryController
import com.brasaria.liferpgtasks.dao.CharacteristicChangeStore
import com.brasaria.liferpgtasks.dao.InventoryHistoryDao
import com.brasaria.liferpgtasks.dao.SkillChangeDao
import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper
import com.brasaria.liferpgtasks.firestore.SyncManager
import com.brasaria.liferpgtasks.model.DatabaseMigrator
import com.brasaria.liferpgtasks.model.ReferralStoreItemsStates
import com.brasaria.liferpgtasks.model.Task2
import com.brasaria.liferpgtasks.model.TaskExecution
import com.brasaria.liferpgtasks.notifications.TaskNotificationScheduler
import com.brasaria.liferpgtasks.util.AppPreferences2
import java.util.Date
import java.util.UUID

class BackupManager private constructor() {
    
    /**
     * Invoked on the background thread started by scheduleBackup, not on the thread that requested
     * the backup.
     */
    interface BackupListener {
        fun onBackupRequested()
    }
    
    val tracker = AnalyticsTracker.instance
    
    /**
     * Assigned in init2 right after construction, the only place an instance is created because
     * the constructor is private.
     */
    private lateinit var lifeEntity: DatabaseMigrator
    /**
     * Time in milliseconds of the last accepted backup request; it starts at 0, so the first
     * request is always accepted.
     */
    private var lastBackupTime = 0L
    var listener: BackupListener? = null

    private fun notifyListener() {
        // A registered listener alone does not trigger a backup; the auto-backup preference must
        // also report enabled.
        if (AppPreferences2.isDropboxAutoBackupEnabled(false)) {
            listener?.onBackupRequested()
        }
    }

    fun saveData() {
        RealLifeDatabaseHelper.getInstance()
            .closeDatabase()
    }

    fun isNetworkAvailable(): Boolean {
        val cm = DoItNowApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo != null && cm.activeNetworkInfo?.isConnected == true
    }
    
    fun applyLifeChange(isCalledDuringRestore: Boolean, states: ReferralStoreItemsStates?) {
        lifeEntity.reloadAfterRestore(isCalledDuringRestore, states)
    }

    fun translateGroupNames() {
        lifeEntity.translateGroupNames()
    }

    /**
     * Notifications are cancelled and rebuilt from the task's current state, TaskFinished is
     * logged in addition to TaskFailed when status is 0, and a backup is requested; performTask
     * repeats this with TaskPerformed.
     */
    fun failTask(task: Task2) {
        TaskNotificationScheduler.cancelTaskNotification(task.uuid)
        TaskNotificationScheduler.scheduleTaskNotifications(task)

        tracker.logEvent(AnalyticsTracker.Event.TaskFailed)
        if (task.status == 0) {
            tracker.logEvent(AnalyticsTracker.Event.TaskFinished)
        }

        scheduleBackup()
    }

    fun performTask(task: Task2) {
        TaskNotificationScheduler.cancelTaskNotification(task.uuid)
        TaskNotificationScheduler.scheduleTaskNotifications(task)

        tracker.logEvent(AnalyticsTracker.Event.TaskPerformed)
        if (task.status == 0) {
            tracker.logEvent(AnalyticsTracker.Event.TaskFinished)
        }

        scheduleBackup()
    }

    val isAutoBackupEnabled: Boolean
        get() = AppPreferences2.isDropboxAutoBackupEnabled(false)
    
    fun scheduleBackup() {
        // A request within 10,000 ms of the last accepted one is dropped, not deferred. For
        // example, with lastBackupTime at 50,000, a call at 58,000 (difference 8,000) does
        // nothing, while a call at 61,000 (difference 11,000) schedules a backup.
        if (System.currentTimeMillis() - lastBackupTime > 10000) {
            // Each accepted request gets its own HandlerThread, which quits itself after
            // delivering the delayed notification.
            val backgroundThread = HandlerThread("BackupThread").apply {
                start()
            }
            val handler = Handler(backgroundThread.looper)
            
            handler.postDelayed({
                notifyListener()
                backgroundThread.quit()
            }, 10000)
            
            // Recorded at scheduling time rather than when the listener runs, so the throttle
            // window starts here.
            lastBackupTime = System.currentTimeMillis()
        }
    }
    
    /**
     * The stores are cleared and skills and levels reset before the task refresh, statistics are
     * reset after it, and the daily sync runs last.
     */
    fun removeProgress() {
        HeroController().subscribeHeroes()

        TaskUseCase().clearCompletedTasks()
        TaskExecutionRepository().clearExecutions()
        CharacteristicChangesManager(CharacteristicChangeStore()).clearChanges()
        SkillChangesInteractor(SkillChangeDao()).clearChanges()
        RewardHistoryInteractor().clearHistory()
        SkillRepository().resetSkills()
        CharacteristicRepository().resetLevels()
        XpHistoryController(InventoryHistoryDao()).clearEntries()

        lifeEntity.refreshTasksWithCallback()

        StatisticsRepository().resetStatistics()

        SyncManager.syncDaily()
    }

    /**
     * The task moves to its next period and is saved before its notifications are rescheduled, so
     * they are built from the updated task.
     */
    fun skipTask(task: Task2, eventDate: Date?, characteristicId: Int, characteristicValue: Double) {
        task.moveToNextPeriod()
        TaskUseCase().updateTask(task)

        TaskNotificationScheduler.cancelTaskNotification(task.uuid)
        TaskNotificationScheduler.scheduleTaskNotifications(task)

        // Each skip is stored as a new execution with a random id; eventDate may be null and is
        // passed through as given.
        TaskExecutionRepository().saveExecution(
            TaskExecution(UUID.randomUUID(), eventDate, task.uuid, 3, characteristicValue, characteristicId).apply {
                taskTitle = task.name
                friendsGroupId = task.friendsGroupId
                creatorId = task.friendName
                assigneeId = task.sharedTaskId
            }
        )

        tracker.logEvent(AnalyticsTracker.Event.TaskSkipped)

        scheduleBackup()
    }

    companion object {

        private var instance: BackupManager? = null

        fun getInstance(): BackupManager {
            init2()
            return instance!!
        }

        @JvmStatic
        fun init2() {
            // Only the first call constructs the instance; later calls leave it and its
            // DatabaseMigrator unchanged.
            if (instance == null) {
                instance = BackupManager()
                instance!!.lifeEntity = DatabaseMigrator.getInstance()
            }
        }
    }
}
