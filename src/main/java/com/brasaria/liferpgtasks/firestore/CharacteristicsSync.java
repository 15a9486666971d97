/*
 * Mirrors the local characteristics store into the signed-in user's Firestore collection
 * users/<uid>/characteristics, one document per characteristic named by its UUID. Single changes
 * go through saveCharacteristic and deleteCharacteristic. Bulk passes pick a direction:
 * fetchCharacteristics lets a non-empty remote collection replace local data, while
 * mergeCharacteristics and pullCharacteristics push local data up. Bulk writes go through
 * FirestoreBatchWriter in groups of ten, and write paths signal SyncManager through
 * enableSyncState or notifySyncFinished. Every public method returns at once when no user is
 * signed in.
 */
package com.brasaria.liferpgtasks.firestore;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.dao.RealLifeCharacteristicStore;
import com.brasaria.liferpgtasks.firebase.AuthManager;
import com.brasaria.liferpgtasks.model.Characteristic;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class CharacteristicsSync {
    public static final CharacteristicsSync INSTANCE = new CharacteristicsSync();

    private CharacteristicsSync() {}

    /**
     * Reads the current user without a null check, so it must only be reached after AuthManager
     * reports a sign-in; every public method here checks that first. Each call builds a fresh
     * reference for the current uid.
     */
    private CollectionReference getCharacteristicsCollection() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        String refInfoPath = String.format("users/%1s/characteristics", user.getUid());
        return FirebaseFirestore.getInstance().collection(refInfoPath);
    }

    /**
     * These field names are the ones saveFetchedCharacteristic reads back, so change both
     * together. Callers also use the same id string as the document name.
     */
    private Map<String, Object> toRemoteMap(Characteristic characteristic) {
        Map<String, Object> map = new HashMap<>();
        map.put("characteristic_id", characteristic.getId().toString());
        map.put("characteristic_level", characteristic.getLevel());
        map.put("characteristic_title", characteristic.getTitle());
        map.put("description", characteristic.getDescription());
        return map;
    }

    /**
     * Pairs each characteristic with its document and lets FirestoreBatchWriter commit them ten
     * per batch; for example 23 items become batches of 10, 10 and 3. Each set replaces the whole
     * remote document.
     */
    private void saveCharacteristics(Iterable<? extends Characteristic> characteristics) {
        CollectionReference collectionReference = getCharacteristicsCollection();
        List<Pair<DocumentReference, Map<String, Object>>> data = new ArrayList<>();
        for (Characteristic characteristic : characteristics) {
            DocumentReference document = collectionReference.document(characteristic.getId().toString());
            data.add(new Pair<>(document, toRemoteMap(characteristic)));
        }
        FirestoreBatchWriter.saveInBatches(data);
    }

    /**
     * Rebuilds a Characteristic from a remote document and fills gaps: a missing level becomes
     * 1.0, and a missing title or description becomes the empty string.
     */
    private void saveFetchedCharacteristic(DocumentSnapshot doc) {
        UUID id = ExtensionsKt.parseUuid(doc.getString("characteristic_id"));
        Number level = doc.getDouble("characteristic_level");
        double levelValue = (level == null ? Double.valueOf(1.0) : level).doubleValue();
        String title = doc.getString("characteristic_title");
        if (title == null) {
            title = "";
        }
        String description = doc.getString("description");
        if (description == null) {
            description = "";
        }
        Characteristic characteristic = new Characteristic(title, levelValue, id);
        characteristic.setDescription(description);

        RealLifeCharacteristicStore.INSTANCE.saveOrUpdateCharacteristic(characteristic);
        // Each saved document re-arms the sync indicator, which keeps it on while a long fetch
        // runs.
        SyncManager.enableSyncState();
    }

    /**
     * Remote wins when it has any documents: the local store is wiped and refilled from them. An
     * empty remote collection counts as a fresh account, so local data is uploaded instead through
     * pullCharacteristics.
     */
    public final void fetchCharacteristics() {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }
        getCharacteristicsCollection().get().addOnSuccessListener(snapshot -> {
            if (!snapshot.isEmpty()) {
                // deleteAll runs before the loop so that local characteristics absent remotely do
                // not survive.
                RealLifeCharacteristicStore.INSTANCE.deleteAll();
                for (QueryDocumentSnapshot document : snapshot) {
                    saveFetchedCharacteristic(document);
                }
                ExtensionsKt.createLogTag(INSTANCE).d("Fetched characteristics object");
            } else {
                pullCharacteristics();
            }
        });
    }

    /**
     * Writes one characteristic with set, which replaces the remote document. The completion
     * listener only logs, and notifySyncFinished runs right after the write is queued, not after
     * it completes.
     */
    public final void saveCharacteristic(Characteristic characteristic) {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }
        DocumentReference document = getCharacteristicsCollection().document(characteristic.getId().toString());
        document.set(toRemoteMap(characteristic)).addOnCompleteListener(task ->
                ExtensionsKt.createLogTag(INSTANCE).d("Updating characteristic object in Firestore. Success: " + task.isSuccessful()));

        FirestoreBatchWriter.notifySyncFinished();
    }

    /**
     * Removes the remote document named by the id. As with saving, the device update flag is set
     * without waiting for the delete to finish.
     */
    public final void deleteCharacteristic(UUID id) {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }
        DocumentReference document = getCharacteristicsCollection().document(id.toString());
        document.delete().addOnCompleteListener(task ->
                ExtensionsKt.createLogTag(INSTANCE).d("Deleting characteristic object in Firestore. Success: " + task.isSuccessful()));

        FirestoreBatchWriter.notifySyncFinished();
    }

    /**
     * Local data wins: remote ids also present locally are re-uploaded, remote-only ids are
     * deleted remotely, and local-only ids are uploaded. Example: remote {A, B} and local {B, C}
     * give updateList [B, C] and deleteList [A].
     */
    public final void mergeCharacteristics() {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }
        getCharacteristicsCollection().get().addOnSuccessListener(fetchedDocuments -> {
            List<UUID> updateList = new ArrayList<>();
            List<UUID> deleteList = new ArrayList<>();
            List<UUID> fetchedIds = new ArrayList<>();
            for (QueryDocumentSnapshot document : fetchedDocuments) {
                fetchedIds.add(ExtensionsKt.parseUuid(document.getString("characteristic_id")));
            }

            // take(1) reads the current local snapshot once instead of reacting to later changes.
            RealLifeCharacteristicStore.INSTANCE.observeAllCharacteristics().take(1).subscribe(allItems -> {
                List<UUID> localIds = new ArrayList<>();
                for (Characteristic item : allItems) {
                    localIds.add(item.getId());
                }
                for (UUID remoteId : fetchedIds) {
                    if (localIds.contains(remoteId)) {
                        updateList.add(remoteId);
                    } else {
                        deleteList.add(remoteId);
                    }
                }

                // local characteristics that are missing remotely get uploaded too
                CollectionsKt.addAll(updateList, CollectionsKt.minus(localIds, fetchedIds));

                // Uploads the local objects, not the remote ones, so remote field values are
                // overwritten.
                List<Characteristic> itemsToUpdate = new ArrayList<>();
                for (Characteristic item : allItems) {
                    if (updateList.contains(item.getId())) {
                        itemsToUpdate.add(item);
                    }
                }
                saveCharacteristics(itemsToUpdate);
                deleteRemoteCharacteristics(deleteList);
            });
        });
    }

    /**
     * Uploads every local characteristic; nothing is read from Firestore.
     */
    public final void syncCharacteristics() {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }
        pullCharacteristics();
    }

    /**
     * Turns ids into document references and deletes them ten per batch.
     */
    private void deleteRemoteCharacteristics(Iterable<UUID> ids) {
        CollectionReference collectionReference = getCharacteristicsCollection();
        List<DocumentReference> documents = new ArrayList<>();
        for (UUID id : ids) {
            documents.add(collectionReference.document(id.toString()));
        }
        FirestoreBatchWriter.deleteInBatches(documents);
    }

    /**
     * Uploads a one-time snapshot of all local characteristics to Firestore.
     */
    private void pullCharacteristics() {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }
        RealLifeCharacteristicStore.INSTANCE.observeAllCharacteristics().take(1).subscribe(characteristics -> saveCharacteristics(characteristics));

        // notifySyncFinished is called without waiting for the batch commits.
        FirestoreBatchWriter.notifySyncFinished();
    }
}
