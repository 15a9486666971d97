/*
 * Builds an in-memory database with just the tables and columns that the upgrade steps from
 * version 95 to 97 touch, then runs the helper's upgrade over it. It checks that each step added
 * its column with an empty-string value, both on rows already present and on a row inserted
 * afterwards.
 */
package com.brasaria.liferpgtasks.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RealLifeDatabaseHelperTest {

    @Test
    public void upgradeFromAnOlderVersionRunsThatStepAndEveryLaterOne() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("create table real_life_tasks (task_uuid TEXT)");
        db.execSQL("create table friends_groups (id TEXT)");
        db.execSQL("create table hero_statuses (level INTEGER, image_path TEXT, image_mode INTEGER DEFAULT 1, status TEXT)");
        db.execSQL("insert into hero_statuses (level, status) values (3, 'Knight')");
        db.execSQL("insert into friends_groups (id) values ('g1')");

        RealLifeDatabaseHelper helper = RealLifeDatabaseHelper.getInstance();
        helper.onUpgrade(db, 95, 97);

        assertEquals("", single(db, "select aws_key from hero_statuses where level = 3"));
        assertEquals("", single(db, "select moderators_ids from friends_groups"));
        db.execSQL("insert into real_life_tasks (task_uuid) values ('t1')");
        assertEquals("", single(db, "select moderators_ids_list from real_life_tasks"));
        assertEquals(95, helper.consumeUpgradeVersion());
        assertEquals(10000, helper.consumeUpgradeVersion());
    }

    /**
     * Returns the first column of the first row as text and closes the cursor. The query must
     * return at least one row, because on an empty result moveToFirst leaves no row to read.
     */
    private static String single(SQLiteDatabase db, String sql) {
        try (Cursor cursor = db.rawQuery(sql, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }
}
