/*
 * Adds empty-by-default moderator id text columns, moderators_ids_list to real_life_tasks and
 * moderators_ids to friends_groups, so friends_groups must already exist.
 */
package com.brasaria.liferpgtasks.database;

import android.database.sqlite.SQLiteDatabase;

public final class ModeratorsIdsMigration {

    public void migrate(SQLiteDatabase db) {
        db.execSQL("alter table real_life_tasks" +
                " add column moderators_ids_list TEXT DEFAULT ''");

        db.execSQL("alter table friends_groups" +
                " add column moderators_ids TEXT DEFAULT ''");
    }
}
