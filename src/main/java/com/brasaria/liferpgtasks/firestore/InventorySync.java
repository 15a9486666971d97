/*
 * Mirrors the signed-in user's inventory items between the local InventoryDao store and the
 * Firestore collection users/<uid>/inventory. Each item is stored as one document whose id is its
 * UUID string, and the same UUID is also stored as the item_id field. fetchRemoteInventory lets
 * remote data replace local data, or uploads local data when nothing is stored remotely.
 * syncFromRemote makes the remote collection match the local items. Consumption effects are stored
 * as a single serialized string that Effect.Companion turns back into objects on fetch. Bulk
 * writes and deletes go through FirestoreBatchWriter.
 */
package com.brasaria.liferpgtasks.firestore;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.dao.InventoryDao;
import com.brasaria.liferpgtasks.firebase.AuthManager;
import com.brasaria.liferpgtasks.model.Effect;
import com.brasaria.liferpgtasks.model.InventoryItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kotlin.Pair;

public final class InventorySync {

    public static final InventorySync INSTANCE = new InventorySync();

    private InventorySync() {}

    public final void fetchRemoteInventory() {
        if (!AuthManager.INSTANCE.isSignedIn()) return;

        CollectionReference ref = getCollectionReference();
        // Local items are cleared before any document is parsed, then each document is saved one
        // at a time; an empty collection triggers an upload of local items instead.
        ref.get().addOnSuccessListener(documents -> {
            if (!documents.isEmpty()) {
                InventoryDao.INSTANCE.deleteAllItems();
                for (QueryDocumentSnapshot document : documents) {
                    saveFetchedInventoryItem(document);
                }
                ExtensionsKt.createLogTag(INSTANCE).i("Fetched inventory items");
            } else {
                uploadLocalInventory();
            }
        });
    }

    /**
     * The document id is the item's UUID, so pushing the same item again overwrites the same
     * document in full.
     */
    public final void pushInventoryItem(InventoryItem item) {
        if (!AuthManager.INSTANCE.isSignedIn()) return;

        DocumentReference ref = getCollectionReference().document(item.getItemId().toString());
        Map<String, Object> map = toFirestoreMap(item);
        ref.set(map).addOnCompleteListener(result ->
                ExtensionsKt.createLogTag(INSTANCE)
                        .i("Updating inventory item object in Firestore. Success: " + result.isSuccessful()));
        // Runs as soon as the write is queued, not after the completion listener fires.
        FirestoreBatchWriter.notifySyncFinished();
    }

    public final void deleteInventoryItem(UUID id) {
        if (!AuthManager.INSTANCE.isSignedIn()) return;

        DocumentReference ref = getCollectionReference().document(id.toString());
        ref.delete().addOnCompleteListener(result ->
                ExtensionsKt.createLogTag(INSTANCE)
                        .i("Deleting inventory item object in Firestore. Success: " + result.isSuccessful()));
        FirestoreBatchWriter.notifySyncFinished();
    }

    public final void startUpload() {
        if (!AuthManager.INSTANCE.isSignedIn()) return;
        uploadLocalInventory();
    }

    /**
     * Remote ids come from each document's item_id field, not from its document id. With remote
     * ids A and B and local ids B and C, updateList becomes [B, C] and deleteList [A], so items B
     * and C are written and document A is deleted.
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
            // take(1) takes a single snapshot of the local items for this comparison.
            InventoryDao.INSTANCE.observeAllItems()
                    .take(1)
                    .subscribe(allItems -> {
                        List<UUID> localIds = new ArrayList<>();
                        for (InventoryItem item : allItems) {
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
                        // Only full local objects can be written, so the ids in updateList are
                        // mapped back to their local items.
                        List<InventoryItem> inventoryItems = new ArrayList<>();
                        for (InventoryItem item : allItems) {
                            if (updateList.contains(item.getItemId())) {
                                inventoryItems.add(item);
                            }
                        }
                        writeInventoryItems(inventoryItems);
                        deleteRemoteDocs(deleteList);
                    });
        });
    }

    /**
     * Missing fields fall back to defaults: an empty title, description and effects string, false
     * for is_consumable and is_favorite, and zero quantity. The item id comes from parseUuid
     * applied to the item_id field.
     */
    private void saveFetchedInventoryItem(DocumentSnapshot doc) {
        String title = doc.getString("title");
        if (title == null) {
            title = "";
        }
        UUID itemId = ExtensionsKt.parseUuid(doc.getString("item_id"));
        String description = doc.getString("description");
        if (description == null) {
            description = "";
        }
        Boolean isConsumableValue = doc.getBoolean("is_consumable");
        boolean isConsumable = isConsumableValue == null ? false : isConsumableValue;
        Long quantityValue = doc.getLong("quantity_in_inventory");
        // Firestore returns whole numbers as Long; the quantity is narrowed to int when the item
        // is built.
        long quantityInInventory = quantityValue == null ? 0L : quantityValue;
        Boolean isFavoriteValue = doc.getBoolean("is_favorite");
        boolean isFavorite = isFavoriteValue == null ? false : isFavoriteValue;
        String effectsJson = doc.getString("consumption_effects");
        if (effectsJson == null) {
            effectsJson = "";
        }

        InventoryItem item =
                new InventoryItem(
                        itemId,
                        title,
                        description,
                        isConsumable,
                        (int) quantityInInventory,
                        isFavorite,
                        Effect.Companion.deserialize(effectsJson)
                );
        InventoryDao.INSTANCE.saveItem(item);
        // Called after each saved item, so a fetch of n documents calls it n times.
        SyncManager.enableSyncState();
    }

    /**
     * Uploads every local item once through the batch writer; notifySyncFinished follows right
     * after subscribing, with no batch result checked here.
     */
    private void uploadLocalInventory() {
        if (!AuthManager.INSTANCE.isSignedIn()) return;
        InventoryDao.INSTANCE.observeAllItems().take(1).subscribe(items ->
                writeInventoryItems(items));
        FirestoreBatchWriter.notifySyncFinished();
    }

    /**
     * Pairs each item with the document named after its UUID before handing all pairs to
     * saveInBatches.
     */
    private void writeInventoryItems(Iterable<InventoryItem> inventoryItems) {
        CollectionReference collectionReference = getCollectionReference();
        List<Pair<DocumentReference, Map<String, Object>>> updates = new ArrayList<>();
        for (InventoryItem item : inventoryItems) {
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
     * Keys must match those read in saveFetchedInventoryItem. A null description is stored as an
     * empty string, and effects are serialized into one string field.
     */
    private Map<String, Object> toFirestoreMap(InventoryItem item) {
        Map<String, Object> map = new HashMap<>();
        map.put("title", item.getTitle());
        map.put("item_id", item.getItemId().toString());
        String description = item.getDescription();
        map.put("description", description == null ? "" : description);
        map.put("is_consumable", item.isConsumable());
        map.put("is_favorite", item.isFavorite());
        map.put("quantity_in_inventory", item.getQuantityInInventory());
        map.put("consumption_effects", Effect.Companion.serialize(item.getConsumptionEffects()));
        return map;
    }

    /**
     * The current user is dereferenced without a null check, so the public methods gate on
     * isSignedIn before calls reach here.
     */
    private CollectionReference getCollectionReference() {
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        String refInfoPath = String.format("users/%1s/inventory", uid);

        return FirebaseFirestore.getInstance().collection(refInfoPath);
    }
}
