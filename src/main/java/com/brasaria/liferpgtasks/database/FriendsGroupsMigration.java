/*
 * Creates the friends_groups table and links users and tasks to groups. The user table gets
 * friendsGroupsIds, defaulting to an empty string, and real_life_tasks gets group, creator and
 * assignee id columns that start as NULL.
 */
package com.brasaria.liferpgtasks.database;

import android.database.sqlite.SQLiteDatabase;

public final class FriendsGroupsMigration {

    public void migrate(SQLiteDatabase db) {
        // This is a plain CREATE TABLE, so the step fails if friends_groups already exists.
        db.execSQL("CREATE TABLE friends_groups" +
                " (title TEXT, " +
                "group_id TEXT, " +
                "admin_id TEXT, " +
                "created_at INTEGER DEFAULT 0, " +
                "members TEXT, " +
                "tasks_ids TEXT" + ")");

        db.execSQL("alter table user" +
                " add column friendsGroupsIds TEXT DEFAULT ''");

        db.execSQL("alter table real_life_tasks" +
                " add column friends_group_id TEXT DEFAULT NULL");

        db.execSQL("alter table real_life_tasks" +
                " add column creator_id TEXT DEFAULT NULL");

        db.execSQL("alter table real_life_tasks" +
                " add column assignee_id TEXT DEFAULT NULL");
    }
}
