/*
 * Stores task notes in the task_notes table through the Brite database wrapper. On write, each
 * TaskNote is turned into ContentValues, and on read each cursor row is turned back into a
 * TaskNote. Reads come back as Rx Observables built with createQuery on task_notes. saveNote
 * updates a note by its note_id and inserts it only when no row matched, and
 * updateNotesInTransaction runs a batch of updates inside one transaction.
 */
package com.brasaria.liferpgtasks.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper.getBriteDatabase;
import com.brasaria.liferpgtasks.model.TaskNote;
import com.brasaria.liferpgtasks.millisToDate;
import com.brasaria.liferpgtasks.parseUuid;

import rx.Observable;

import java.util.Date;
import java.util.UUID;

object TaskNotesDao {

    // Sets update_date of all notes to the current time
    @JvmStatic
    fun touchAllNotes() {
        val cv = ContentValues().apply {
            put("update_date", Date().time)
        }
        // The null where clause is what makes the update reach every row.
        getBriteDatabase().update("task_notes", cv, null)
    }

    fun insertNote(item: TaskNote) {
        val cv = item.toContentValues()
        // With CONFLICT_REPLACE, a row that breaks a table constraint replaces the existing row
        // instead of making the insert fail.
        getBriteDatabase().insert("task_notes", cv, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun saveNote(item: TaskNote) {
        // A return of 0 means no row has this note's note_id, so a new note falls through to
        // insertNote.
        val rowsUpdated = updateNote(item)
        if (rowsUpdated < 1) {
            insertNote(item)
        }
    }

    val allNotes: Observable<List<TaskNote>>
        get() = getBriteDatabase().createQuery("task_notes", "SELECT * FROM task_notes")
            .mapToList({ cursor -> cursor.toNote() })

    fun getNoteById(noteId: UUID): Observable<TaskNote> {
        // LIMIT 1 keeps the result to at most one row, as mapToOne expects.
        return getBriteDatabase().createQuery("task_notes", "SELECT * FROM task_notes WHERE note_id = ? LIMIT 1", noteId.toString())
            .mapToOne({ cursor -> cursor.toNote() })
    }

    fun getNotesByTaskId(taskId: UUID): Observable<List<TaskNote>> {
        return getBriteDatabase().createQuery("task_notes", "SELECT * FROM task_notes WHERE task_id = ? ORDER BY note_position ASC", taskId.toString())
            .mapToList({ cursor -> cursor.toNote() })
    }

    /**
     * Reads one task id per note row, so a task with three notes puts its id in the list three
     * times.
     */
    val allNoteTaskIds: Observable<List<UUID>>
        get() = getBriteDatabase().createQuery("task_notes", "SELECT * FROM task_notes")
            .mapToList({ cursor ->
                val taskIdString = cursor.getString(cursor.getColumnIndex("task_id"))
                taskIdString.parseUuid()
            })

    fun deleteAll() {
        getBriteDatabase().delete("task_notes", null)
    }

    @JvmStatic
    fun deleteByTaskId(taskId: UUID) {
        getBriteDatabase().delete("task_notes", "task_id = ?", taskId.toString())
    }

    fun deleteNote(noteId: UUID) {
        getBriteDatabase().delete("task_notes", "note_id = ?", noteId.toString())
    }

    fun updateNote(note: TaskNote): Int {
        val cv = note.toContentValues()
        // Returns the number of rows changed, which saveNote checks to decide whether to insert.
        return getBriteDatabase().update(
            "task_notes",
            cv,
            SQLiteDatabase.CONFLICT_REPLACE,
            "note_id = ?",
            note.id.toString()
        )
    }

    fun updateNotesInTransaction(notes: Iterable<TaskNote>) {
        val dbBinding = getBriteDatabase()
        val transaction = dbBinding.newTransaction()
        try {
            for (note in notes) {
                updateNote(note)
            }
            // Only a marked transaction commits when end runs. If updateNote throws partway
            // through, the finally block ends the transaction without the mark, and the whole
            // batch is rolled back.
            transaction.markSuccessful()
        } finally {
            transaction.end()
        }
    }

    /**
     * Every column is written, note_id included, so an update rewrites the id with its own value.
     * The date is stored as epoch milliseconds.
     */
    private fun TaskNote.toContentValues(): ContentValues = ContentValues().apply {
        put("note_title", title)
        put("note_text", text)
        put("note_position", position)
        put("note_id", id.toString())
        put("task_id", taskId.toString())
        put("update_date", lastUpdateDate.time)
    }

    private fun Cursor.toNote(): TaskNote {
        val idString = getString(getColumnIndex("note_id"))
        val taskIdString = getString(getColumnIndex("task_id"))
        val title = getString(getColumnIndex("note_title"))
        val text = getString(getColumnIndex("note_text"))
        val position = getInt(getColumnIndex("note_position"))
        val lastUpdateDate = millisToDate(getLong(getColumnIndex("update_date")))
        // An empty stored title is shown as a localized placeholder, so readers never get an empty
        // title.
        return TaskNote(
            if (title.isNotEmpty()) title else DoItNowApp.getAppContext().getString(R.string.unknown_task_note),
            text,
            position,
            idString.parseUuid(),
            taskIdString.parseUuid(),
            lastUpdateDate
        )
    }
}
