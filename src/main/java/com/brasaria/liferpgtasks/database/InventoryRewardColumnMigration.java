/*
 * Adds inventory_items_reward TEXT to real_life_tasks, empty by default for existing tasks.
 */
package com.brasaria.liferpgtasks.database;

import android.database.sqlite.SQLiteDatabase;

public final class InventoryRewardColumnMigration {
    public void migrate(SQLiteDatabase db) {
        db.execSQL("alter table real_life_tasks " +
                "add column inventory_items_reward TEXT DEFAULT ''");
    }
}
