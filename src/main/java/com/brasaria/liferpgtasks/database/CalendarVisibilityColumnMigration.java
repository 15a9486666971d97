/*
 * Adds the is_visible_in_calendar INTEGER column to real_life_tasks, where existing rows read the
 * default 1.
 */
package com.brasaria.liferpgtasks.database;

import android.database.sqlite.SQLiteDatabase;

public final class CalendarVisibilityColumnMigration {
    public void migrate(SQLiteDatabase db) {
        db.execSQL("alter table real_life_tasks " +
                "add column is_visible_in_calendar INTEGER DEFAULT 1");
    }
}
