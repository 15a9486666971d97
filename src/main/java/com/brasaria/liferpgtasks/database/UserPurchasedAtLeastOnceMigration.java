/*
 * Adds the hasPurchasedAtLastOnce INTEGER flag to the user table, 0 for existing users.
 */
package com.brasaria.liferpgtasks.database;

import android.database.sqlite.SQLiteDatabase;

public final class UserPurchasedAtLeastOnceMigration {
    public void migrate(SQLiteDatabase db) {
        db.execSQL("alter table user" +
                " add column hasPurchasedAtLastOnce INTEGER DEFAULT 0");
    }
}
