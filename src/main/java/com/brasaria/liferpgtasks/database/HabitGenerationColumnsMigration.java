/*
 * Adds habit-generation gold reward, XP reward and fail multiplier REAL columns to
 * real_life_tasks, so existing tasks read 0, 0 and 1 respectively.
 */
package com.brasaria.liferpgtasks.database;

import android.database.sqlite.SQLiteDatabase;

public final class HabitGenerationColumnsMigration {

    public void migrate(SQLiteDatabase db) {
        db.execSQL("alter table real_life_tasks " +
                "add column habit_generation_gold_reward REAL DEFAULT 0");

        db.execSQL("alter table real_life_tasks " +
                "add column habit_generation_xp_reward REAL DEFAULT 0");

        db.execSQL("alter table real_life_tasks " +
                "add column habit_generation_fail_multiplier REAL DEFAULT 1");
    }
}
