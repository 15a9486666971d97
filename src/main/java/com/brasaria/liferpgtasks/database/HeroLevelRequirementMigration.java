/*
 * Adds an edit_hero_level_requirement_unlocked flag to referral_info, off by default, and three
 * INTEGER multiplier columns to real_life_hero.
 */
package com.brasaria.liferpgtasks.database;

import android.database.sqlite.SQLiteDatabase;

public final class HeroLevelRequirementMigration {
    public void migrate(SQLiteDatabase db) {
        db.execSQL("alter table referral_info " +
                "add column edit_hero_level_requirement_unlocked INTEGER DEFAULT 0");

        // Existing heroes get the a, b and c multipliers 15, 0 and 10.
        db.execSQL("alter table real_life_hero " +
                "add column hero_level_requirement_a_multiplier INTEGER DEFAULT 15");
        db.execSQL("alter table real_life_hero " +
                "add column hero_level_requirement_b_multiplier INTEGER DEFAULT 0");
        db.execSQL("alter table real_life_hero " +
                "add column hero_level_requirement_c_multiplier INTEGER DEFAULT 10");
    }
}
