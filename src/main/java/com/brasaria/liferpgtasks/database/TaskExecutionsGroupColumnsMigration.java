/*
 * Adds to task_executions the friends_group_id, creator_id and assignee_id columns that
 * TaskExecutionsDao reads and writes; rows from before read NULL for all three.
 */
package com.brasaria.liferpgtasks.database;

import android.database.sqlite.SQLiteDatabase;

public final class TaskExecutionsGroupColumnsMigration {

    public void migrate(SQLiteDatabase db) {
        db.execSQL("alter table task_executions" +
                " add column friends_group_id TEXT DEFAULT NULL");

        db.execSQL("alter table task_executions" +
                " add column creator_id TEXT DEFAULT NULL");

        db.execSQL("alter table task_executions" +
                " add column assignee_id TEXT DEFAULT NULL");
    }
}
