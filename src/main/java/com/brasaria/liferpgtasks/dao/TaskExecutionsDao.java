/*
 * Stores and queries task executions in the task_executions table through the app's BriteDatabase.
 * Every load method returns a sqlbrite query that re-runs and re-emits whenever task_executions
 * changes through that database. Rows are turned into TaskExecution objects by readExecution, or
 * by readExecutionWithTitle for the range query that joins real_life_tasks. Writes go through
 * toContentValues, which stores the execution date as epoch milliseconds, the unit the date
 * filters compare against. The static INSTANCE gives the private static mappers access to the
 * instance readers.
 */
package com.brasaria.liferpgtasks.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper;
import com.brasaria.liferpgtasks.model.TaskExecution;

import kotlin.Unit;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import rx.Observable;

public final class TaskExecutionsDao {

    public static final TaskExecutionsDao INSTANCE = new TaskExecutionsDao();

    private TaskExecutionsDao() {
    }

    /**
     * Newest executions first, each row read by readExecution; an empty table yields an empty
     * list.
     */
    public final Observable<List<TaskExecution>> loadAllExecutions() {
        return RealLifeDatabaseHelper.getBriteDatabase().
                createQuery("task_executions",
                        "SELECT * FROM task_executions" +
                                " ORDER BY execution_date DESC").
                mapToList(cursor -> executionsFromCursor(cursor));
    }

    public final Observable<List<TaskExecution>> loadExecutionsAfter(long lastUpdate) {
        // lastUpdate is compared in epoch milliseconds and the bound is strict, so an execution
        // dated exactly at lastUpdate is left out.
        String sql = "SELECT * FROM task_executions" +
                " WHERE execution_date > ?" +
                " ORDER BY execution_date DESC";

        return RealLifeDatabaseHelper.getBriteDatabase().
                createQuery("task_executions", sql, String.valueOf(lastUpdate)).
                mapToList(cursor -> executionsInRangeFromCursor(cursor));
    }

    public final Observable<TaskExecution> loadExecutionById(UUID id) {
        // Emits null rather than skipping when no row has this id, so subscribers must handle a
        // null TaskExecution.
        return RealLifeDatabaseHelper.getBriteDatabase().
                createQuery("task_executions",
                        "SELECT * FROM task_executions WHERE execution_id = ?",
                        id.toString()).
                mapToOneOrDefault(cursor -> executionByIdFromCursor(cursor), null);
    }

    public final Observable<List<TaskExecution>> loadExecutionsForTask(UUID taskId) {
        // Gives every execution of one task, newest first, or an empty list when it has none.
        return RealLifeDatabaseHelper.getBriteDatabase().
                createQuery("task_executions",
                        "SELECT * FROM task_executions WHERE task_id = ?" +
                                " ORDER BY execution_date DESC",
                        taskId.toString()).
                mapToList(cursor -> executionsForTaskFromCursor(cursor));
    }

    public final Observable<List<TaskExecution>> loadExecutionsBetween(LocalDateTime from, LocalDateTime to) {
        // Both bounds are inclusive. The LEFT JOIN keeps executions whose task_id matches no task,
        // with title_from_task then NULL, which readExecutionWithTitle turns into an empty title.
        String sql = "SELECT et.*, tt.task_title as title_from_task FROM " +
                "task_executions" + " et LEFT JOIN " +
                "real_life_tasks" + " tt ON et.task_id = tt.task_uuid" +
                " WHERE execution_date >= ? AND execution_date <= ?" +
                " ORDER BY execution_date DESC";

        return RealLifeDatabaseHelper.getBriteDatabase().
                createQuery("task_executions", sql,
                        String.valueOf(from.toDate().getTime()), String.valueOf(to.toDate().getTime())).
                mapToList(cursor -> executionWithTitleFromCursor(cursor));
    }

    /**
     * Every row and the whole list map to the constant Unit.INSTANCE, so no row value is ever read.
     */
    public final Observable<Unit> loadExecutionIds() {
        // Because the query re-runs on every change to task_executions, each emission only signals
        // that the table changed.
        return RealLifeDatabaseHelper.getBriteDatabase().
                createQuery("task_executions", "SELECT execution_id FROM task_executions ").
                mapToList(cursor -> toUnit(cursor)).
                map(list -> toUnitList(list));
    }

    public final Observable<TaskExecution> loadLatestForTask(UUID taskId) {
        String sql = "SELECT * FROM task_executions" +
                " WHERE task_id = ?" +
                " ORDER BY execution_date DESC LIMIT 1";

        // LIMIT 1 leaves at most one row for mapToOne; when the task has no executions, sqlbrite
        // emits nothing for that run instead of null, unlike loadExecutionById.
        return RealLifeDatabaseHelper.getBriteDatabase().
                createQuery("task_executions", sql, taskId.toString()).
                mapToOne(cursor -> executionFromCursorStatic(cursor));
    }

    public final void updateExecution(TaskExecution taskExecution) {
        // Rewrites every mapped column of the row with this id, writing NULL for fields left
        // unset; an id with no row changes nothing.
        ContentValues dbValues = toContentValues(taskExecution);
        RealLifeDatabaseHelper.getBriteDatabase().
                update("task_executions", dbValues,
                        "execution_id = ?", taskExecution.getId().toString());
    }

    public final void updateNote(String newNote, UUID executionId) {
        // Touches only execution_note and leaves the other columns of that row as they are.
        ContentValues dbValues = new ContentValues();
        dbValues.put("execution_note", newNote);
        RealLifeDatabaseHelper.getBriteDatabase().
                update("task_executions", dbValues,
                        "execution_id = ?", executionId.toString());
    }

    public final void insertExecution(TaskExecution taskExecution) {
        ContentValues dbValues = toContentValues(taskExecution);
        // 5 is SQLiteDatabase.CONFLICT_REPLACE
        RealLifeDatabaseHelper.getBriteDatabase().
                insert("task_executions", dbValues, 5);
    }

    public final void deleteAllExecutions() {
        RealLifeDatabaseHelper.getBriteDatabase().
                delete("task_executions", null);
    }

    public final void deleteExecutionById(UUID executionId) {
        RealLifeDatabaseHelper.getBriteDatabase().
                delete("task_executions", "execution_id = ?", executionId.toString());
    }

    public final void deleteExecutionsOlderThanDays(int days) {
        // LocalDate.toDate gives midnight at the start of that day in the default zone, and the
        // comparison is strict. With days = 0 every execution dated before midnight today is
        // deleted; with days = 7, those dated before midnight seven days ago.
        long cutoffDate = LocalDate.now().minusDays(days).toDate().getTime();
        RealLifeDatabaseHelper.getBriteDatabase().
                delete("task_executions",
                        "execution_date < ?", String.valueOf(cutoffDate));
    }

    /**
     * The private mappers below all delegate to readExecution or readExecutionWithTitle and differ
     * only in name, one per query.
     */
    private static TaskExecution executionFromCursorStatic(Cursor cursor) {
        return INSTANCE.readExecution(cursor);
    }

    private static Unit toUnit(Cursor cursor) {
        return Unit.INSTANCE;
    }

    private static Unit toUnitList(List<Unit> list) {
        return Unit.INSTANCE;
    }

    private static TaskExecution executionByIdFromCursor(Cursor cursor) {
        return INSTANCE.readExecution(cursor);
    }

    private static TaskExecution executionsFromCursor(Cursor cursor) {
        return INSTANCE.readExecution(cursor);
    }

    private static TaskExecution executionsInRangeFromCursor(Cursor cursor) {
        return INSTANCE.readExecution(cursor);
    }

    private static TaskExecution executionsForTaskFromCursor(Cursor cursor) {
        return INSTANCE.readExecution(cursor);
    }

    private static TaskExecution executionWithTitleFromCursor(Cursor cursor) {
        return INSTANCE.readExecutionWithTitle(cursor);
    }

    /**
     * A missing task_title or execution_note comes back as an empty string, while the friend,
     * group, creator and assignee fields keep NULL as null.
     */
    private TaskExecution readExecution(Cursor cursor) {
        String executionUuid = cursor.getString(cursor.getColumnIndex("execution_id"));
        String taskUuid = cursor.getString(cursor.getColumnIndex("task_id"));
        String executionNote = cursor.getString(cursor.getColumnIndex("execution_note"));
        String taskTitle = cursor.getString(cursor.getColumnIndex("task_title"));
        // execution_date holds epoch milliseconds, as written by toContentValues.
        long dateExecuted = cursor.getLong(cursor.getColumnIndex("execution_date"));
        int executionType = cursor.getInt(cursor.getColumnIndex("execution_type"));
        int goldReward = cursor.getInt(cursor.getColumnIndex("gained_gold"));
        double xpReward = cursor.getDouble(cursor.getColumnIndex("gained_xp"));
        String assignedFromFriend = cursor.getString(cursor.getColumnIndex("assigned_from_friend_email"));
        String taskGroupId = cursor.getString(cursor.getColumnIndex("friends_group_id"));
        String creatorId = cursor.getString(cursor.getColumnIndex("creator_id"));
        String assigneeId = cursor.getString(cursor.getColumnIndex("assignee_id"));

        // UUID.fromString throws when execution_id or task_id is NULL or not valid UUID text,
        // which ends the query observable with an error.
        TaskExecution execution = new TaskExecution(
                UUID.fromString(executionUuid),
                new Date(dateExecuted),
                UUID.fromString(taskUuid),
                executionType,
                xpReward,
                goldReward
        );
        String titleSafe = taskTitle == null ? "" : taskTitle;
        execution.setTaskTitle(titleSafe);
        String noteSafe = executionNote == null ? "" : executionNote;
        execution.setExecutionNote(noteSafe);
        execution.setAssignedFromFriendEmail(assignedFromFriend);
        execution.setFriendsGroupId(taskGroupId);
        execution.setCreatorId(creatorId);
        execution.setAssigneeId(assigneeId);
        return execution;
    }

    // Falls back to the joined task's title when the execution has none stored.
    private TaskExecution readExecutionWithTitle(Cursor cursor) {
        TaskExecution execution = readExecution(cursor);
        CharSequence title = execution.getTaskTitle();
        // An empty title here also covers a NULL stored title, because readExecution already
        // mapped NULL to an empty string.
        if (title == null || title.length() == 0) {
            // Only the joined query selects title_from_task, so this method fits only cursors from
            // loadExecutionsBetween.
            String titleFromTask = cursor.getString(cursor.getColumnIndex("title_from_task"));
            String safeTitle = titleFromTask == null ? "" : titleFromTask;
            execution.setTaskTitle(safeTitle);
        }
        return execution;
    }

    private ContentValues toContentValues(TaskExecution taskExecution) {
        ContentValues values = new ContentValues();
        // Date.getTime gives epoch milliseconds, the unit that loadExecutionsAfter,
        // loadExecutionsBetween and deleteExecutionsOlderThanDays compare against.
        values.put("execution_date", taskExecution.getDate().getTime());
        values.put("execution_id", taskExecution.getId().toString());
        values.put("task_id", taskExecution.getTaskId().toString());
        values.put("execution_type", taskExecution.getExecutionType());
        values.put("gained_xp", taskExecution.getGainedXp());
        values.put("gained_gold", taskExecution.getGainedGold());
        // A null note or title is written as SQL NULL, which readExecution turns back into an
        // empty string.
        values.put("execution_note", taskExecution.getExecutionNote());
        values.put("task_title", taskExecution.getTaskTitle());
        values.put("assigned_from_friend_email", taskExecution.getAssignedFromFriendEmail());
        values.put("friends_group_id", taskExecution.getFriendsGroupId());
        values.put("creator_id", taskExecution.getCreatorId());
        values.put("assignee_id", taskExecution.getAssigneeId());
        return values;
    }
}
