/*
 * Mirrors the user's item icons between the local ItemImageDao store and the Firestore collection
 * users/<uid>/itemImages, with one document per icon named by its item UUID. Each document holds
 * the item id and the enum constant names of the image and colour, and toFirestoreMap and
 * fromFirestoreDoc convert between the two forms. fetchRemoteImages replaces local icons with
 * remote ones, or uploads local icons when the collection is empty. syncFromRemote rewrites or
 * uploads local icons and deletes remote ones that no longer exist locally. Single pushes and
 * deletes hit one document; bulk work goes through FirestoreBatchWriter.
 */
package com.brasaria.liferpgtasks.firestore;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.dao.ItemImageDao;
import com.brasaria.liferpgtasks.firebase.AuthManager;
import com.brasaria.liferpgtasks.model.TaskIcon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kotlin.Pair;

public final class ItemImageSync {

    public static final ItemImageSync INSTANCE = new ItemImageSync();

    private ItemImageSync() {}

    public final void fetchRemoteImages() {
        if (!AuthManager.INSTANCE.isSignedIn()) return;

        CollectionReference ref = getCollectionReference();
        ref.get().addOnSuccessListener(documents -> {
            if (!documents.isEmpty()) {
                // All documents are parsed first, so an unreadable one leaves local icons untouched.
                List<TaskIcon> fetchedIcons = new ArrayList<>();
                for (QueryDocumentSnapshot document : documents) {
                    fetchedIcons.add(fromFirestoreDoc(document));
                }
                // Local icons are cleared only after every document converts, and each fetched
                // icon is then saved in turn.
                ItemImageDao.INSTANCE.deleteAll();
                for (TaskIcon icon : fetchedIcons) {
                    saveFetchedItemImage(icon);
                }
                ExtensionsKt.createLogTag(INSTANCE).i("Fetched tasks object");
            } else {
                uploadLocalImages();
            }
        });
    }

    /**
     * set replaces the whole document named by the item's UUID, so the latest image and colour
     * always overwrite older values.
     */
    public final void pushItemImage(TaskIcon item) {
        if (!AuthManager.INSTANCE.isSignedIn()) return;

        DocumentReference ref = getCollectionReference().document(item.getItemId().toString());
        Map<String, Object> map = toFirestoreMap(item);
        ref.set(map).addOnCompleteListener(result ->
                ExtensionsKt.createLogTag(INSTANCE)
                        .i("Updating item image object in Firestore. Success: " + result.isSuccessful()));
        // Called once the write is queued, independent of its result.
        FirestoreBatchWriter.notifySyncFinished();
    }

    public final void deleteItemImage(UUID id) {
        if (!AuthManager.INSTANCE.isSignedIn()) return;

        DocumentReference ref = getCollectionReference().document(id.toString());
        ref.delete().addOnCompleteListener(result ->
                ExtensionsKt.createLogTag(INSTANCE)
                        .i("Deleting item image with id " + id + " object in Firestore. Success: " + result.isSuccessful()));
        FirestoreBatchWriter.notifySyncFinished();
    }

    public final void startUpload() {
        if (!AuthManager.INSTANCE.isSignedIn()) return;
        uploadLocalImages();
    }

    /**
     * Local icons win: with remote ids A and B and local ids B and C, icons B and C are written
     * and document A is deleted. Remote ids are taken from the item_id field of each document.
     */
    public final void syncFromRemote() {
        if (!AuthManager.INSTANCE.isSignedIn()) return;
        CollectionReference ref = getCollectionReference();
        ref.get().addOnSuccessListener(fetchedDocuments -> {
            List<UUID> updateList = new ArrayList<>();
            List<UUID> deleteList = new ArrayList<>();
            List<UUID> fetchedIds = new ArrayList<>();
            for (QueryDocumentSnapshot document : fetchedDocuments) {
                fetchedIds.add(ExtensionsKt.parseUuid(document.getString("item_id")));
            }
            // take(1) reads the local icons once for this comparison.
            ItemImageDao.INSTANCE.getAll()
                    .take(1)
                    .subscribe(allItems -> {
                        List<UUID> localIds = new ArrayList<>();
                        for (TaskIcon item : allItems) {
                            localIds.add(item.getItemId());
                        }
                        // Remote entries still present locally are rewritten, the others are removed remotely
                        for (UUID remoteId : fetchedIds) {
                            if (localIds.contains(remoteId)) {
                                updateList.add(remoteId);
                            } else {
                                deleteList.add(remoteId);
                            }
                        }
                        // Local entries missing remotely are uploaded as well
                        for (UUID localId : localIds) {
                            if (!fetchedIds.contains(localId)) {
                                updateList.add(localId);
                            }
                        }
                        // updateList holds only ids, so they are matched back to the local icons
                        // that must be written.
                        List<TaskIcon> statuses = new ArrayList<>();
                        for (TaskIcon item : allItems) {
                            if (updateList.contains(item.getItemId())) {
                                statuses.add(item);
                            }
                        }
                        writeItemImages(statuses);
                        deleteRemoteDocs(deleteList);
                    });
        });
    }

    /**
     * The current user is dereferenced directly; callers reach this only after isSignedIn
     * succeeds.
     */
    private CollectionReference getCollectionReference() {
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        String refInfoPath = String.format("users/%1s/itemImages", uid);

        return FirebaseFirestore.getInstance().collection(refInfoPath);
    }

    /**
     * Enum.valueOf throws IllegalArgumentException for an unknown constant name and
     * NullPointerException when the field is missing, so a document written with a renamed or
     * removed constant cannot be read back.
     */
    public final TaskIcon fromFirestoreDoc(DocumentSnapshot doc) {
        UUID itemId = ExtensionsKt.parseUuid(doc.getString("item_id"));
        TaskIcon.ItemImage image = TaskIcon.ItemImage.valueOf(doc.getString("image_type"));
        TaskIcon.ItemColor color = TaskIcon.ItemColor.valueOf(doc.getString("image_color"));
        return new TaskIcon(itemId, image, color);
    }

    private void saveFetchedItemImage(TaskIcon icon) {
        ItemImageDao.INSTANCE.save(icon);
        // Called once per saved icon.
        SyncManager.enableSyncState();
    }

    /**
     * Uploads all local icons through the batch writer; notifySyncFinished is called right after
     * subscribing and does not wait on any write result.
     */
    private void uploadLocalImages() {
        if (!AuthManager.INSTANCE.isSignedIn()) return;
        ItemImageDao.INSTANCE.getAll().take(1).subscribe(items ->
                writeItemImages(items));
        FirestoreBatchWriter.notifySyncFinished();
    }

    /**
     * Builds one pair of document and field map per icon, keyed by item UUID, for saveInBatches.
     */
    private void writeItemImages(Iterable<? extends TaskIcon> itemImages) {
        CollectionReference collectionReference = getCollectionReference();
        List<Pair<DocumentReference, Map<String, Object>>> updates = new ArrayList<>();
        for (TaskIcon item : itemImages) {
            DocumentReference docRef = collectionReference.document(item.getItemId().toString());
            Map<String, Object> map = toFirestoreMap(item);
            updates.add(new Pair<>(docRef, map));
        }
        FirestoreBatchWriter.saveInBatches(updates);
    }

    private void deleteRemoteDocs(Iterable<UUID> deleteList) {
        CollectionReference collectionReference = getCollectionReference();
        List<DocumentReference> docs = new ArrayList<>();
        for (UUID id : deleteList) {
            docs.add(collectionReference.document(id.toString()));
        }
        FirestoreBatchWriter.deleteInBatches(docs);
    }

    /**
     * Enum constants are stored by name(), which fromFirestoreDoc reverses with valueOf; renaming
     * a constant breaks documents already stored.
     */
    public final Map<String, Object> toFirestoreMap(TaskIcon item) {
        Map<String, Object> map = new HashMap<>();
        map.put("item_id", item.getItemId().toString());
        map.put("image_type", item.getImage().name());
        map.put("image_color", item.getColor().name());
        return map;
    }
}
