/*
 * Adds three columns to task_default_values_table: default_fail_multiplier defaulting to 1,
 * default_image defaulting to the name of TaskIcon.ItemImage.TARGET as written into the SQL, and
 * default_image_color defaulting to an empty string.
 */
package com.brasaria.liferpgtasks.database;

import android.database.sqlite.SQLiteDatabase;

import com.brasaria.liferpgtasks.model.TaskIcon;

public final class DefaultValuesColumnsMigration {

    public void migrate(SQLiteDatabase db) {
        db.execSQL("alter table task_default_values_table " +
                "add column default_fail_multiplier REAL DEFAULT 1");

        db.execSQL("alter table task_default_values_table " +
                "add column default_image TEXT DEFAULT " +
                TaskIcon.ItemImage.TARGET.name());

        db.execSQL("alter table task_default_values_table " +
                "add column default_image_color TEXT DEFAULT ''");
    }
}
