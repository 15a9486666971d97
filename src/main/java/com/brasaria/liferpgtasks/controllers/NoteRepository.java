/*
 * Routes task note reads and writes to TaskNotesDao and reports each written or deleted note to
 * SyncManager, except in clearNotes, which only empties the local store. Reads hand back the DAO's
 * Observables unchanged. deleteNotesOfTask subscribes to one of them itself, so it can sync every
 * note of a task before removing them.
 */
package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.database.dao.TaskNotesDao;
import com.brasaria.liferpgtasks.firestore.SyncManager;
import com.brasaria.liferpgtasks.model.TaskNote;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import rx.Observable;

import java.util.List;
import java.util.UUID;

public final class NoteRepository {
    /**
     * Stores the note through saveNote and then reports it with onAnyChanged; duplicateNote relies
     * on this as its save step.
     */
    public final void deleteNote(TaskNote note) {
        TaskNotesDao.INSTANCE.saveNote(note);
        SyncManager.INSTANCE.onAnyChanged(note);
    }

    /**
     * The copy is stored and synced before onFinished is invoked, so the callback runs only after
     * both calls have returned.
     */
    public final void duplicateNote(TaskNote note, Function1<? super TaskNote, Unit> onFinished) {
        TaskNote duplicatedNote = note.duplicate();
        deleteNote(duplicatedNote);
        onFinished.invoke(duplicatedNote);
    }

    public final Observable<List<UUID>> getNoteIds() {
        return TaskNotesDao.INSTANCE.getAllNoteTaskIds();
    }

    public final Observable<TaskNote> getNote(UUID noteId) {
        return TaskNotesDao.INSTANCE.getNoteById(noteId);
    }

    public final Observable<List<TaskNote>> getNotesForTask(UUID taskId) {
        return TaskNotesDao.INSTANCE.getNotesByTaskId(taskId);
    }

    public final void clearNotes() {
        TaskNotesDao.INSTANCE.deleteAll();
    }

    public final void deleteNoteById(UUID noteId) {
        TaskNotesDao.INSTANCE.deleteNote(noteId);
        // Once the row is gone there is no stored note to send, so an empty note is built from the
        // id for the sync call.
        SyncManager.INSTANCE.syncChangedObject(TaskNote.Companion.createEmpty(noteId));
    }

    public final void deleteNotes(List<TaskNote> taskNotes) {
        for (final TaskNote taskNote : taskNotes) {
            TaskNotesDao.INSTANCE.deleteNote(taskNote.getId());
            SyncManager.INSTANCE.syncChangedObject(taskNote);
        }
    }

    /**
     * Uses only the first emission of the task's notes. It syncs each of them and only then
     * deletes every note of the task, so the notes are fetched while they still exist. If the
     * Observable emits asynchronously, the deletion happens after this method returns.
     */
    public final void deleteNotesOfTask(final UUID taskId) {
        getNotesForTask(taskId).take(1).subscribe(notes -> {
            for (final TaskNote note : notes) {
                SyncManager.INSTANCE.syncChangedObject(note);
            }
            TaskNotesDao.deleteByTaskId(taskId);
        });
    }

    /**
     * Writes all notes in one transaction and then syncs them one by one; notes is iterated twice,
     * so it must yield the same items on each pass.
     */
    public final void removeNotes(Iterable<TaskNote> notes) {
        TaskNotesDao.INSTANCE.updateNotesInTransaction(notes);
        for (final TaskNote taskNote : notes) {
            SyncManager.INSTANCE.onAnyChanged(taskNote);
        }
    }
}
