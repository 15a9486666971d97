/*
 * Adds an aws_key TEXT column to hero_statuses, defaulting to an empty string.
 */
package com.brasaria.liferpgtasks.database;

import android.database.sqlite.SQLiteDatabase;

public final class HeroStatusesAwsKeyMigration {
    public void migrate(SQLiteDatabase db) {
        db.execSQL("alter table hero_statuses" +
                " add column aws_key TEXT DEFAULT ''");
    }
}
