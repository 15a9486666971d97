package com.brasaria.liferpgtasks.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.database.getBriteDatabase;
import com.brasaria.liferpgtasks.model.TaskNote;
import com.brasaria.liferpgtasks.millisToDate;
import com.brasaria.liferpgtasks.toUuid;

import j.e_2;

import java.util.Date;
import java.util.List;
import java.util.UUID;

object TaskNotesDao {

    // Sets update_date of all notes to the current time
    @JvmStatic
    fun touchAllNotes() {
        val cv = ContentValues().apply {
            put("update_date", Date().time)
        }
        getBriteDatabase().L0("task_notes", cv, null)
    }

    fun insertNote(item: TaskNote) {
        val cv = item.toContentValues()
        getBriteDatabase().k0("task_notes", cv, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Inserts only when updateNote returns less than 1, so the same call works for new notes and
     * for notes that already exist.
     */
    fun saveNote(item: TaskNote) {
        val rowsUpdated = updateNote(item)
        if (rowsUpdated < 1) {
            insertNote(item)
        }
    }

    val allNotes: e_2<List<TaskNote>>
        get() = getBriteDatabase().j("task_notes", "SELECT * FROM task_notes")
            .D0({ cursor -> cursor.toNote() })

    fun getNoteById(noteId: UUID): e_2<TaskNote> {
        // LIMIT 1 yields at most one row, even if note_id is repeated.
        return getBriteDatabase().j("task_notes", "SELECT * FROM task_notes WHERE note_id = ? LIMIT 1", noteId.toString())
            .E0({ cursor -> cursor.toNote() })
    }

    fun getNotesByTaskId(taskId: UUID): e_2<List<TaskNote>> {
        // Notes come back in ascending note_position order; the query sets no order among notes
        // with equal positions.
        return getBriteDatabase().j("task_notes", "SELECT * FROM task_notes WHERE task_id = ? ORDER BY note_position ASC", taskId.toString())
            .D0({ cursor -> cursor.toNote() })
    }

    val allNoteTaskIds: e_2<List<UUID>>
        get() = getBriteDatabase().j("task_notes", "SELECT * FROM task_notes")
            .D0({ cursor ->
                val taskIdString = cursor.getString(cursor.getColumnIndex("task_id"))
                taskIdString.toUuid()
            })

    fun deleteAll() {
        getBriteDatabase().I("task_notes", null)
    }

    @JvmStatic
    fun deleteByTaskId(taskId: UUID) {
        getBriteDatabase().I("task_notes", "task_id = ?", taskId.toString())
    }

    fun deleteNote(noteId: UUID) {
        getBriteDatabase().I("task_notes", "note_id = ?", noteId.toString())
    }

    fun updateNote(note: TaskNote): Int {
        val cv = note.toContentValues()
        return getBriteDatabase().I0(
            "task_notes",
            cv,
            SQLiteDatabase.CONFLICT_REPLACE,
            "note_id = ?",
            note.id.toString()
        )
    }

    fun updateNotesInTransaction(notes: Iterable<TaskNote>) {
        val dbBinding = getBriteDatabase()
        val transaction = dbBinding.x0()
        try {
            for (note in notes) {
                updateNote(note)
            }
            // Reached only if every updateNote call returned without throwing; the finally call
            // below runs on both paths.
            transaction.m0()
        } finally {
            transaction.D0()
        }
    }

    /**
     * Column names must match those read in Cursor.toNote. Ids are stored as strings, and
     * update_date as Date.time, in milliseconds since 1970.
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
        val lastUpdateDate = getLong(getColumnIndex("update_date")).millisToDate()
        // A blank stored title is read back as the localized placeholder, so saving a note with an
        // empty title and reading it again does not return the same title.
        return TaskNote(
            title = if (title.isNotEmpty()) title else DoItNowApp.getAppContext().getString(R.string.unknown_task_note),
            text = text,
            position = position,
            id = idString.toUuid(),
            taskId = taskIdString.toUuid(),
            lastUpdateDate = lastUpdateDate
        )
    }
}
