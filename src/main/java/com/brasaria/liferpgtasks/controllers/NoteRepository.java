package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.dao.TaskNotesTable;
import com.brasaria.liferpgtasks.firestore.SyncManager;
import com.brasaria.liferpgtasks.model.TaskNote;

import g.c0.c.l;
import g.w;

import j.e_2;

import java.util.List;
import java.util.UUID;

public final class NoteRepository {
    public final void deleteNote(TaskNote note) {
        TaskNotesTable.INSTANCE.saveNote(note);
        SyncManager.instance.onAnyChanged(note);
    }

    /**
     * The duplicate is what gets saved and handed to onFinished, never the note that was passed
     * in.
     */
    public final void replaceNote(TaskNote note, l<? super TaskNote, w> onFinished) {
        TaskNote duplicatedNote = note.duplicate();
        deleteNote(duplicatedNote);
        onFinished.invoke(duplicatedNote);
    }

    public final e_2<List<UUID>> getNoteIds() {
        return TaskNotesTable.INSTANCE.getAllNoteTaskIds();
    }

    public final e_2<TaskNote> getNote(UUID noteId) {
        return TaskNotesTable.INSTANCE.getNoteById(noteId);
    }

    public final e_2<List<TaskNote>> getNotesForTask(UUID taskId) {
        return TaskNotesTable.INSTANCE.getNotesByTaskId(taskId);
    }

    public final void clearNotes() {
        TaskNotesTable.INSTANCE.deleteAll();
    }

    /**
     * Only the id is known here, so sync receives a TaskNote built from that id alone.
     */
    public final void deleteNoteById(UUID noteId) {
        TaskNotesTable.INSTANCE.deleteNote(noteId);
        SyncManager.instance.syncChangedObject(TaskNote.Companion.createWithId(noteId));
    }

    public final void deleteNotes(List<TaskNote> taskNotes) {
        for (final TaskNote taskNote : taskNotes) {
            TaskNotesTable.INSTANCE.deleteNote(taskNote.getId());
            SyncManager.instance.syncChangedObject(taskNote);
        }
    }

    /**
     * Sync is notified for every note before the rows are removed by task id, while the notes are
     * still loaded.
     */
    public final void deleteNotesOfTask(final UUID taskId) {
        getNotesForTask(taskId).s0(1).m0(notes -> {
            for (final TaskNote note : notes) {
                SyncManager.instance.syncChangedObject(note);
            }
            TaskNotesTable.deleteByTaskId(taskId);
        });
    }

    /**
     * All notes are written in one transaction, and sync is then notified per note.
     */
    public final void removeNotes(Iterable<TaskNote> notes) {
        TaskNotesTable.INSTANCE.updateNotesInTransaction(notes);
        for (final TaskNote taskNote : notes) {
            SyncManager.instance.onAnyChanged(taskNote);
        }
    }
}
