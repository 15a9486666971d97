/*
 * Adds a task_duration INTEGER column to referral_info, 0 for existing rows.
 */
package com.brasaria.liferpgtasks.database;

import android.database.sqlite.SQLiteDatabase;

public final class TaskDurationColumnMigration {

    public void migrate(SQLiteDatabase db) {
        db.execSQL("alter table referral_info " +
                "add column task_duration INTEGER DEFAULT 0");
    }
}
