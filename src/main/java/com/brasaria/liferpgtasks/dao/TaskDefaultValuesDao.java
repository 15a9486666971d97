package com.brasaria.liferpgtasks.dao;

import android.database.Cursor;

import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper;
import com.brasaria.liferpgtasks.model.TaskDefaultValues;

import j.e_2;

/**
 * Reads and writes task_default_values_table. Column mapping in both directions lives in
 * TaskDefaultValues.
 */
public final class TaskDefaultValuesDao {

    public static final TaskDefaultValuesDao INSTANCE = new TaskDefaultValuesDao();

    private TaskDefaultValuesDao() {
    }

    public static e_2<TaskDefaultValues> loadTaskDefaultValues() {
        // LIMIT 1 means only the first row is read, even if several exist.
        return RealLifeDatabaseHelper.getBriteDatabase().
                j("task_default_values_table",
                        "SELECT * FROM task_default_values_table LIMIT 1").
                F0(TaskDefaultValuesDao::toTaskDefaultValues, new TaskDefaultValues());
    }

    public static void saveTaskDefaultValues(TaskDefaultValues taskDefaultValues) {

        c.h.b.a database = RealLifeDatabaseHelper.getBriteDatabase();
        c.h.b.a.h_2 transaction = database.x0();
        try {
            RealLifeDatabaseHelper.getBriteDatabase().I("task_default_values_table", null);
            RealLifeDatabaseHelper.getBriteDatabase().h0("task_default_values_table", taskDefaultValues.toContentValues());
            // Reached only when both calls above return without throwing.
            transaction.m0();
        } finally {
            // Runs on every path, including after an exception.
            transaction.D0();
        }
    }

    private static TaskDefaultValues toTaskDefaultValues(Cursor cursor) {
        return TaskDefaultValues.Companion.fromCursor(cursor);
    }
}
