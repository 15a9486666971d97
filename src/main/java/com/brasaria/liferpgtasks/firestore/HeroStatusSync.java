/*
 * Keeps the signed-in user's hero statuses in step between the local HeroStatusDao store and the
 * Firestore collection users/<uid>/heroStatuses, with one document per status named after its
 * level. fetchRemoteHeroStatuses lets remote data replace local data, but uploads local data when
 * the collection is empty. syncFromRemote does the reverse and treats local data as the authority.
 * Single pushes and deletes touch one document directly, while bulk writes and deletes go through
 * FirestoreBatchWriter. Each public method returns at once when nobody is signed in.
 */
package com.brasaria.liferpgtasks.firestore;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.dao.HeroStatusDao;
import com.brasaria.liferpgtasks.heroavatar.HeroStatus;
import com.brasaria.liferpgtasks.firebase.AuthManager;
import com.brasaria.liferpgtasks.model.HeroAvatar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

public final class HeroStatusSync {

    public static final HeroStatusSync INSTANCE = new HeroStatusSync();

    private HeroStatusSync() {}

    /**
     * If the collection holds any document, every local status is deleted and each document is
     * saved in turn, so local becomes a copy of remote. An empty collection means nothing was
     * stored remotely yet, so local statuses are uploaded instead. If the read fails, neither
     * branch runs.
     */
    public final void fetchRemoteHeroStatuses() {
        if (!AuthManager.INSTANCE.isSignedIn()) return;

        CollectionReference ref = getCollectionReference();
        ref.get().addOnSuccessListener(documents -> {
            if (!documents.isEmpty()) {
                // Clearing first drops local levels that have no remote document; a document
                // lacking a level field is skipped later and leaves no local entry.
                HeroStatusDao.INSTANCE.deleteAllStatuses();
                for (QueryDocumentSnapshot document : documents) {
                    saveFetchedHeroStatus(document);
                }
                ExtensionsKt.createLogTag(INSTANCE).i("Fetched hero statuses");
            } else {
                uploadLocalHeroStatuses();
            }
        });
    }

    /**
     * set without merge replaces the whole document, so a status at level 5 overwrites every field
     * of document "5".
     */
    public final void pushHeroStatus(HeroStatus item) {
        if (!AuthManager.INSTANCE.isSignedIn()) return;

        DocumentReference ref = getCollectionReference().document(String.valueOf(item.getLevel()));
        Map<String, Object> map = toFirestoreMap(item);
        ref.set(map).addOnCompleteListener(result ->
                ExtensionsKt.createLogTag(INSTANCE).i("Updating hero status in Firestore. Success: " + result.isSuccessful()));
        // Runs as soon as the write is queued; the listener above only logs the outcome.
        FirestoreBatchWriter.notifySyncFinished();
    }

    public final void deleteHeroStatus(int level) {
        if (!AuthManager.INSTANCE.isSignedIn()) return;

        DocumentReference ref = getCollectionReference().document(String.valueOf(level));
        ref.delete().addOnCompleteListener(result ->
                ExtensionsKt.createLogTag(INSTANCE)
                        .i("Deleting hero status in Firestore. Success: " + result.isSuccessful()));
        FirestoreBatchWriter.notifySyncFinished();
    }

    public final void startUpload() {
        if (!AuthManager.INSTANCE.isSignedIn()) return;
        uploadLocalHeroStatuses();
    }

    /**
     * Local data wins. For example, remote levels 1 and 2 against local levels 2 and 3 give
     * updateList [2, 3] and deleteList [1], so statuses 2 and 3 are written and document 1 is
     * removed.
     */
    public final void syncFromRemote() {
        if (!AuthManager.INSTANCE.isSignedIn()) return;
        CollectionReference ref = getCollectionReference();
        ref.get().addOnSuccessListener(fetchedDocuments -> {
            List<Integer> updateList = new ArrayList<>();
            List<Integer> deleteList = new ArrayList<>();
            List<Integer> fetchedIds = new ArrayList<>();
            for (QueryDocumentSnapshot document : fetchedDocuments) {
                Long level = document.getLong("level");
                // A document without a numeric level is left out of fetchedIds, so it is neither
                // rewritten nor deleted.
                if (level == null) continue;
                fetchedIds.add((int) level.longValue());
            }
            // take(1) reads the current local list once rather than reacting to later changes.
            HeroStatusDao.INSTANCE.observeStatuses()
                    .take(1)
                    .subscribe(allItems -> {
                        List<Integer> localIds = new ArrayList<>();
                        for (HeroStatus item : allItems) {
                            localIds.add(item.getLevel());
                        }
                        // Remote entries still present locally are rewritten, the others are removed remotely
                        for (Integer remoteId : fetchedIds) {
                            if (localIds.contains(remoteId)) {
                                updateList.add(remoteId);
                            } else {
                                deleteList.add(remoteId);
                            }
                        }
                        // Local entries missing remotely are uploaded as well
                        for (Integer localId : localIds) {
                            if (!fetchedIds.contains(localId)) {
                                updateList.add(localId);
                            }
                        }
                        // updateList holds only levels, so it is mapped back to the matching local
                        // status objects for writing.
                        List<HeroStatus> statuses = new ArrayList<>();
                        for (HeroStatus item : allItems) {
                            if (updateList.contains(item.getLevel())) {
                                statuses.add(item);
                            }
                        }
                        writeHeroStatuses(statuses);
                        deleteRemoteDocs(deleteList);
                    });
        });
    }

    /**
     * Missing fields get defaults: an empty status and aws_key, the default avatar image and image
     * mode 1. A document lacking a level is ignored entirely.
     */
    private void saveFetchedHeroStatus(DocumentSnapshot doc) {
        Long level = doc.getLong("level");
        if (level == null) return;
        String status = doc.getString("status");
        if (status == null) {
            status = "";
        }
        String awsKey = doc.getString("aws_key");
        if (awsKey == null) {
            awsKey = "";
        }
        String heroImagePath = doc.getString("image_path");
        if (heroImagePath == null) {
            heroImagePath = HeroAvatar.Companion.getDefaultImage();
        }
        Long modeValue = doc.getLong("image_mode");
        // Firestore returns whole numbers as Long, so both the level and the mode are narrowed to
        // int.
        int mode = modeValue == null ? 1 : (int) modeValue.longValue();

        HeroStatus item = new HeroStatus(
                (int) level.longValue(),
                status,
                new HeroAvatar(heroImagePath, mode, awsKey)
        );

        HeroStatusDao.INSTANCE.saveStatus(item);
        SyncManager.enableSyncState();
    }

    /**
     * notifySyncFinished is called once the one-shot subscription is set up; this method never
     * sees the outcome of the batch writes.
     */
    private void uploadLocalHeroStatuses() {
        if (!AuthManager.INSTANCE.isSignedIn()) return;
        HeroStatusDao.INSTANCE.observeStatuses().take(1).subscribe(items ->
                writeHeroStatuses(items));
        FirestoreBatchWriter.notifySyncFinished();
    }

    private void writeHeroStatuses(Iterable<HeroStatus> heroStatuses) {
        CollectionReference collectionReference = getCollectionReference();
        List<Pair<DocumentReference, Map<String, Object>>> updates = new ArrayList<>();
        for (HeroStatus item : heroStatuses) {
            DocumentReference docRef = collectionReference.document(String.valueOf(item.getLevel()));
            Map<String, Object> map = toFirestoreMap(item);
            updates.add(new Pair<>(docRef, map));
        }
        FirestoreBatchWriter.saveInBatches(updates);
    }

    private void deleteRemoteDocs(Iterable<Integer> deleteList) {
        CollectionReference collectionReference = getCollectionReference();
        List<DocumentReference> docs = new ArrayList<>();
        for (Integer id : deleteList) {
            docs.add(collectionReference.document(String.valueOf(id)));
        }
        FirestoreBatchWriter.deleteInBatches(docs);
    }

    /**
     * These keys must match the ones saveFetchedHeroStatus reads back.
     */
    private Map<String, Object> toFirestoreMap(HeroStatus item) {
        Map<String, Object> map = new HashMap<>();
        map.put("level", item.getLevel());
        map.put("status", item.getStatus());
        map.put("image_path", item.getHeroIcon().getHeroImagePath());
        map.put("aws_key", item.getHeroIcon().getAwsKey());
        map.put("image_mode", item.getHeroIcon().getMode());
        return map;
    }

    /**
     * getCurrentUser is dereferenced without a check, so a signed-in user is required; the public
     * methods test isSignedIn before reaching here.
     */
    private CollectionReference getCollectionReference() {
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        String refInfoPath = String.format("users/%1s/heroStatuses", uid);

        return FirebaseFirestore.getInstance().collection(refInfoPath);
    }
}
