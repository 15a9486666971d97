/*
 * Adds task title, skill id and characteristics id filter TEXT columns to tasks_groups_table. Each
 * holds an empty string for existing rows, so a filter column is never NULL for them.
 */
package com.brasaria.liferpgtasks.database;

import android.database.sqlite.SQLiteDatabase;

public final class TasksGroupsFilterColumnsMigration {

    public void migrate(SQLiteDatabase db) {
        db.execSQL("alter table tasks_groups_table " +
                "add column task_title_filter TEXT DEFAULT ''");

        db.execSQL("alter table tasks_groups_table " +
                "add column skill_id_filter TEXT DEFAULT ''");

        db.execSQL("alter table tasks_groups_table " +
                "add column characteristics_id_filter TEXT DEFAULT ''");
    }
}
