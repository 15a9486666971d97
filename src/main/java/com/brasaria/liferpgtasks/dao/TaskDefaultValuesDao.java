/*
 * Loads and replaces the one row of task default values, reading rows through
 * TaskDefaultValues.Companion.fromCursor and writing them with TaskDefaultValues.toContentValues.
 */
package com.brasaria.liferpgtasks.dao;

import android.database.Cursor;

import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper;
import com.brasaria.liferpgtasks.model.TaskDefaultValues;
import rx.Observable;
import com.squareup.sqlbrite.BriteDatabase;


public final class TaskDefaultValuesDao {

    public static final TaskDefaultValuesDao INSTANCE = new TaskDefaultValuesDao();

    private TaskDefaultValuesDao() {
    }

    public static Observable<TaskDefaultValues> loadTaskDefaultValues() {
        // LIMIT 1 keeps at most one row; when the table is empty, the single TaskDefaultValues
        // created here once per call is emitted instead.
        return RealLifeDatabaseHelper.getBriteDatabase().
                createQuery("task_default_values_table",
                        "SELECT * FROM task_default_values_table LIMIT 1").
                mapToOneOrDefault(TaskDefaultValuesDao::toTaskDefaultValues, new TaskDefaultValues());
    }

    public static void saveTaskDefaultValues(TaskDefaultValues taskDefaultValues) {

        BriteDatabase database = RealLifeDatabaseHelper.getBriteDatabase();
        BriteDatabase.Transaction transaction = database.newTransaction();
        try {
            // Deleting all rows before the insert, in one transaction, leaves only the new row or,
            // on failure, the old one.
            RealLifeDatabaseHelper.getBriteDatabase().delete("task_default_values_table", null);
            RealLifeDatabaseHelper.getBriteDatabase().insert("task_default_values_table", taskDefaultValues.toContentValues());
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    private static TaskDefaultValues toTaskDefaultValues(Cursor cursor) {
        return TaskDefaultValues.Companion.fromCursor(cursor);
    }
}
