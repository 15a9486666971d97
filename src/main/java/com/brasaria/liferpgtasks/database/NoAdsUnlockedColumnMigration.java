/*
 * Adds a no_ads_unlocked INTEGER flag to referral_info, 0 for existing rows.
 */
package com.brasaria.liferpgtasks.database;

import android.database.sqlite.SQLiteDatabase;

public final class NoAdsUnlockedColumnMigration {
    public void migrate(SQLiteDatabase db) {
        db.execSQL("alter table referral_info " +
                "add column no_ads_unlocked INTEGER DEFAULT 0");
    }
}
