/*
 * Creates the friends table with email, nick_name and friend_request_status TEXT columns, with no
 * key or constraints.
 */
package com.brasaria.liferpgtasks.database;

import android.database.sqlite.SQLiteDatabase;

public final class FriendsTableMigration {

    public void migrate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE friends" +
                " (email TEXT, " +
                "nick_name TEXT, " +
                "friend_request_status TEXT" + ")");
    }
}
