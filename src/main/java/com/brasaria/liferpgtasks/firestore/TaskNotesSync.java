package com.brasaria.liferpgtasks.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.database.dao.TaskNotesDao;
import com.brasaria.liferpgtasks.firebase.AuthManager;
import com.brasaria.liferpgtasks.model.TaskNote;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stores one document per note under users/<uid>/taskNotes, keyed by the note UUID string. The
 * note_id field repeats that key and is what reconcileTaskNotes reads.
 */
public final class TaskNotesSync {
    public static final TaskNotesSync INSTANCE = new TaskNotesSync();

    private TaskNotesSync() {}

    /**
     * Performs task notes fetch.
     * Results are handled by {@link #onTaskNotesFetched}.
     * There will be no effect if the user isn't registered.
     */
    public final void fetchTaskNotes() {
        if (!AuthManager.INSTANCE.isSignedIn()) return;

        // Only a success listener is attached, so a failed fetch is silently ignored.
        getTaskNotesCollection().get().addOnSuccessListener(this::onTaskNotesFetched);
    }

    /**
     * Synchronizes task notes: reconciles all the task notes that are currently in the local database
     * with the ones in the cloud. Updates the remote copies of task notes to get them to the local state.
     * Results are handled by {@link #reconcileTaskNotes}.
     * There will be no effect if the user isn't registered.
     */
    public final void syncTaskNotes() {
        if (!AuthManager.INSTANCE.isSignedIn()) return;

        getTaskNotesCollection().get().addOnSuccessListener(this::reconcileTaskNotes);
    }

    /**
     * Pushes all the local task notes to the cloud.
     * There will be no effect if the user isn't registered.
     */
    public final void pushPendingNotes() {
        if (!AuthManager.INSTANCE.isSignedIn()) return;

        pushAllNotes();
    }

    /**
     * Saves the task note in the cloud.
     * Results are handled by {@link #onTaskNoteSaved}.
     * There will be no effect if the user isn't registered.
     */
    public final void saveTaskNote(TaskNote item) {
        if (!AuthManager.INSTANCE.isSignedIn()) return;

        getTaskNotesCollection()
                .document(item.getId().toString())
                .set(noteToMap(item))
                .addOnCompleteListener(this::onTaskNoteSaved);

        // This runs before the write completes, not after its listener.
        FirestoreBatchWriter.notifySyncFinished();
    }

    /**
     * Deletes the task note from the cloud.
     * Results are handled by {@link #onTaskNoteDeleted}.
     * There will be no effect if the user isn't registered.
     */
    public final void deleteTaskNote(UUID id) {
        if (!AuthManager.INSTANCE.isSignedIn()) return;

        getTaskNotesCollection().document(id.toString())
                .delete()
                .addOnCompleteListener(this::onTaskNoteDeleted);

        FirestoreBatchWriter.notifySyncFinished();
    }

    private CollectionReference getTaskNotesCollection() {
        // Callers check sign-in first, because getCurrentUser() is dereferenced without a null
        // check.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        String refInfoPath = String.format("users/%1s/taskNotes", uid);
        return FirebaseFirestore.getInstance().collection(refInfoPath);
    }

    private void deleteRemoteNotes(Iterable<UUID> notes) {
        CollectionReference collectionReference = getTaskNotesCollection();
        List<DocumentReference> documents = new ArrayList<>();
        for (UUID id : notes) {
            documents.add(collectionReference.document(id.toString()));
        }

        FirestoreBatchWriter.deleteInBatches(documents);
    }

    private void uploadNotes(Iterable<TaskNote> notes) {
        CollectionReference collectionReference = getTaskNotesCollection();
        List<Pair<DocumentReference, Map<String, Object>>> refDataPairs = new ArrayList<>();
        for (TaskNote note : notes) {
            DocumentReference reference = collectionReference.document(note.getId().toString());
            Map<String, Object> data = noteToMap(note);
            refDataPairs.add(new Pair<>(reference, data));
        }

        FirestoreBatchWriter.saveInBatches(refDataPairs);
    }

    /**
     * The local database wins here: remote notes are only overwritten or deleted, never restored
     * locally.
     */
    private void reconcileTaskNotes(QuerySnapshot fetchedDocuments) {
        List<UUID> updateList = new ArrayList<>();
        List<UUID> deleteList = new ArrayList<>();

        List<UUID> fetchedIds = new ArrayList<>();
        for (QueryDocumentSnapshot document : fetchedDocuments) {
            String id = document.getString("note_id");
            fetchedIds.add(ExtensionsKt.parseUuid(id));
        }

        TaskNotesDao.INSTANCE.getAllNotes()
                .take(1)
                .subscribe(allItems -> {
                    List<UUID> localIds = new ArrayList<>();
                    for (TaskNote item : allItems) {
                        localIds.add(item.getId());
                    }
                    // Remote notes still present locally are re-uploaded, remote-only ones are deleted
                    for (UUID remoteId : fetchedIds) {
                        // contains() is linear, so matching costs fetched count times local count.
                        // For example, 200 × 200 notes means up to 40,000 comparisons.
                        if (localIds.contains(remoteId)) {
                            updateList.add(remoteId);
                        } else {
                            deleteList.add(remoteId);
                        }
                    }

                    // Local-only notes are uploaded as well
                    for (UUID localId : localIds) {
                        if (!fetchedIds.contains(localId)) {
                            updateList.add(localId);
                        }
                    }
                    // Every local id lands in updateList, either as matched remotely or as
                    // local-only, so all local notes get uploaded.
                    List<TaskNote> changedItems = new ArrayList<>();
                    for (TaskNote item : allItems) {
                        if (updateList.contains(item.getId())) {
                            changedItems.add(item);
                        }
                    }

                    uploadNotes(changedItems);
                    // deleteList holds only the ids that exist remotely but not locally.
                    deleteRemoteNotes(deleteList);
                });
    }

    private void pushAllNotes() {
        // This check is repeated because onTaskNotesFetched calls this method directly.
        if (!AuthManager.INSTANCE.isSignedIn()) return;

        TaskNotesDao.INSTANCE.getAllNotes()
                .take(1)
                .subscribe(this::uploadNotes);

        // This runs without waiting for the upload, which is issued asynchronously.
        FirestoreBatchWriter.notifySyncFinished();
    }

    private Map<String, Object> noteToMap(TaskNote taskNote) {
        Map<String, Object> map = new HashMap<>();
        map.put("note_title", taskNote.getTitle());
        map.put("note_id", taskNote.getId().toString());
        map.put("task_id", taskNote.getTaskId().toString());
        map.put("note_text", taskNote.getText());
        map.put("note_position", taskNote.getPosition());
        // The date is stored as epoch milliseconds and read back through Utils.millisToDate.
        map.put("update_date", taskNote.getLastUpdateDate().getTime());

        return map;
    }

    private void restoreNote(DocumentSnapshot doc) {
        String storedTitle = doc.getString("note_title");
        // A missing title or text becomes an empty string, but note_position has no such fallback.
        String title = storedTitle != null ? storedTitle : "";
        String storedText = doc.getString("note_text");
        String text = storedText != null ? storedText : "";
        // A missing note_position throws NullPointerException, and intValue() truncates values
        // beyond int range.
        int position = doc.getLong("note_position").intValue();
        UUID noteId = ExtensionsKt.parseUuid(doc.getString("note_id"));
        UUID taskId = ExtensionsKt.parseUuid(doc.getString("task_id"));
        Date updateDate = ExtensionsKt.millisToDate(doc.getLong("update_date"));

        TaskNote taskNote = new TaskNote(title, text, position, noteId, taskId, updateDate);
        TaskNotesDao.INSTANCE.saveNote(taskNote);
        // This is called once for every restored note.
        SyncManager.enableSyncState();
    }

    private void onTaskNotesFetched(QuerySnapshot doc) {
        // An empty remote collection means the cloud has no notes yet, so local notes seed it
        // instead of being wiped.
        if (doc.isEmpty()) {
            pushAllNotes();
        } else {
            // A non-empty remote set replaces local data entirely, so local-only notes are lost.
            // If a restore fails partway, the local table is left partial.
            TaskNotesDao.INSTANCE.deleteAll();

            for (QueryDocumentSnapshot document : doc) {
                restoreNote(document);
            }

            ExtensionsKt.createLogTag(this).i("Fetched task notes object");
        }
    }

    private void onTaskNoteSaved(Task<Void> task) {
        ExtensionsKt.createLogTag(this).i("Updating task note object in Firestore. Success: " + task.isSuccessful());
    }

    private void onTaskNoteDeleted(Task<Void> task) {
        ExtensionsKt.createLogTag(this).i("Deleting task note object in Firestore. Success: " + task.isSuccessful());
    }
}
