/*
 * Makes no schema change; migrate leaves the database as it is.
 */
package com.brasaria.liferpgtasks.database;

import android.database.sqlite.SQLiteDatabase;

public final class NoOpMigration {

    public void migrate(SQLiteDatabase db) {
        // Nothing to migrate.
    }
}
