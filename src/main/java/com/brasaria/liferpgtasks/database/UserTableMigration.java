/*
 * Creates the user table with id, name, email, display name, photo URL and purcahsedSkus TEXT
 * columns, plus isPremiumUser and hasPendingFriendRequests INTEGER flags defaulting to 0.
 */
package com.brasaria.liferpgtasks.database;

import android.database.sqlite.SQLiteDatabase;

public final class UserTableMigration {
    public void migrate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user" +
                " (userId TEXT, " +
                "userName TEXT, " +
                "email TEXT, " +
                "displayName TEXT, " +
                "photoUrl TEXT, " +
                "isPremiumUser INTEGER DEFAULT 0, " +
                "hasPendingFriendRequests INTEGER DEFAULT 0, " +
                "purcahsedSkus TEXT" + ")");
    }
}
