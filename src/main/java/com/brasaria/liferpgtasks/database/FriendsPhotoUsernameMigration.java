/*
 * Adds nullable photo_url and username TEXT columns to the friends table; existing rows read NULL
 * for both.
 */
package com.brasaria.liferpgtasks.database;

import android.database.sqlite.SQLiteDatabase;

public final class FriendsPhotoUsernameMigration {
    public void migrate(SQLiteDatabase db) {
        db.execSQL("alter table friends" +
                " add column photo_url TEXT");

        db.execSQL("alter table friends" +
                " add column username TEXT");
    }
}
