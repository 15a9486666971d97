/*
 * Gives access to recorded task executions in TaskExecutionsDao and adds date windows on top of
 * it. The window for getExecutionsSinceStart is fixed per instance. The day count is read from
 * preferences in the constructor and the start date is computed lazily on first use, so a
 * long-lived instance keeps the same start even after midnight. getRecentExecutions and
 * getTodayExecutions compute their bounds anew each time they run, and no write here notifies
 * SyncManager.
 */
package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.dao.TaskExecutionsDao;
import com.brasaria.liferpgtasks.model.TaskExecution;
import com.brasaria.liferpgtasks.util.AppPreferences2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import rx.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public final class TaskExecutionRepository {
    /**
     * Number of days back from today that getExecutionsSinceStart covers, read once when the
     * repository is created.
     */
    private final int retentionDays;
    private final Lazy startDate$delegate;

    public TaskExecutionRepository() {
        retentionDays = AppPreferences2.getDailyStatisticsDaysToShow();

        // Zero-argument function for the lazy delegate; it captures retentionDays, which is
        // already set by the time the lazy value is first read.
        final class StartDateProvider extends Lambda<LocalDate> implements Function0<LocalDate> {
            StartDateProvider() {
                super(0);
            }

            @Override
            public final LocalDate invoke() {
                return new LocalDate().minusDays(retentionDays);
            }
        }
        // LazyKt.lazy without a mode is synchronized, so the start date is computed once even if
        // the first calls are concurrent.
        startDate$delegate = LazyKt.lazy(new StartDateProvider());
    }

    private final LocalDate getStartDate() {
        return (LocalDate) this.startDate$delegate.getValue();
    }

    public final void saveExecution(TaskExecution taskExecution) {
        TaskExecutionsDao.INSTANCE.insertExecution(taskExecution);
    }

    public final Observable<Unit> observeExecutionsChanges() {
        return TaskExecutionsDao.INSTANCE.loadExecutionIds();
    }

    public final void clearExecutions() {
        TaskExecutionsDao.INSTANCE.deleteAllExecutions();
    }

    public final void clearExecutionHistory() {
        // Trimming uses the history retention preference rather than retentionDays, so it does not
        // follow the statistics window.
        TaskExecutionsDao.INSTANCE.deleteExecutionsOlderThanDays(AppPreferences2.getHistoryRetentionPeriod());
    }

    public final void deleteExecutionById(UUID id) {
        TaskExecutionsDao.INSTANCE.deleteExecutionById(id);
    }

    public final Observable<List<TaskExecution>> getAllExecutions() {
        return TaskExecutionsDao.INSTANCE.loadAllExecutions();
    }

    public final Observable<List<TaskExecution>> getExecutionsSinceStart() {
        // toDate() gives midnight at the start of that local day; with retentionDays 7 and a first
        // call on the 10th, executions after the 3rd at 00:00 are loaded.
        return TaskExecutionsDao.INSTANCE.loadExecutionsAfter(getStartDate().toDate().getTime());
    }

    public final Observable<List<TaskExecution>> getRecentExecutions(final int days) {
        // keeps only executions dated after the day that lies `days` days back
        return TaskExecutionsDao.INSTANCE.loadAllExecutions().map(executionsList -> {
            List<TaskExecution> recentExecutions = new ArrayList<>();
            for (TaskExecution taskExecution : executionsList) {
                // The cutoff is rebuilt for each execution and the comparison is strict: with days
                // 3 on the 10th the cutoff is the 7th, so an execution on the 7th is dropped and
                // one on the 8th is kept.
                if (new LocalDate(taskExecution.getDate().getTime()).compareTo(new LocalDate().minusDays(days)) > 0) {
                    recentExecutions.add(taskExecution);
                }
            }
            return recentExecutions;
        });
    }

    public final Observable<TaskExecution> getLatestExecutionForTask(UUID taskId) {
        return TaskExecutionsDao.INSTANCE.loadLatestForTask(taskId);
    }

    public final Observable<TaskExecution> getExecution(UUID executionId) {
        return TaskExecutionsDao.INSTANCE.loadExecutionById(executionId);
    }

    public final Observable<List<TaskExecution>> getExecutionsForTask(UUID taskId) {
        return TaskExecutionsDao.INSTANCE.loadExecutionsForTask(taskId);
    }

    public final Observable<List<TaskExecution>> getTodayExecutions() {
        // Clamps the current time to the first and last millisecond of today, 00:00:00.000 to
        // 23:59:59.999 local time.
        LocalDateTime start = LocalDateTime.now().millisOfDay().withMinimumValue();
        LocalDateTime end = start.millisOfDay().withMaximumValue();
        return getExecutionsBetween(start, end);
    }

    public final Observable<List<TaskExecution>> getExecutionsBetween(LocalDateTime start, LocalDateTime end) {
        return TaskExecutionsDao.INSTANCE.loadExecutionsBetween(start, end);
    }

    public final void updateExecution(TaskExecution taskExecution) {
        TaskExecutionsDao.INSTANCE.updateExecution(taskExecution);
    }

    public final void setExecutionNote(String newNote, UUID executionId) {
        TaskExecutionsDao.INSTANCE.updateNote(newNote, executionId);
    }
}
