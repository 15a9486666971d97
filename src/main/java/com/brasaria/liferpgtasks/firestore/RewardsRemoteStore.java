/*
 * Keeps the signed-in user's rewards in the Firestore collection users/<uid>/rewards in step with
 * the local RealLifeRewardDao. The fetch, reconcile and upload flows each read one snapshot,
 * either from the remote or from the DAO. They then either rebuild the local store from documents
 * or write documents through FirestoreBatchWriter. Saving or deleting a single reward writes one
 * document directly. Every public entry point returns early when AuthManager reports no signed-in
 * user, and rewardToMap and documentToReward share field keys so that a saved reward reads back
 * with the same values.
 */
package com.brasaria.liferpgtasks.firestore;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.dao.RealLifeRewardDao;
import com.brasaria.liferpgtasks.features.common.CountableInventoryItem;
import com.brasaria.liferpgtasks.features.common.CountableItemRef;
import com.brasaria.liferpgtasks.firebase.AuthManager;
import com.brasaria.liferpgtasks.model.InventoryItem;
import com.brasaria.liferpgtasks.model.Task;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class RewardsRemoteStore {
    /**
     * Single shared instance; the private constructor means every caller, including the listener
     * lambdas below, goes through INSTANCE.
     */
    public static final RewardsRemoteStore INSTANCE = new RewardsRemoteStore();

    private RewardsRemoteStore() {}

    /**
     * Pulls remote rewards into local storage, unless the remote collection is empty, in which
     * case the local rewards are uploaded instead so the remote gets seeded.
     */
    public final void fetchRewards() {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }

        getCollectionReference()
                .get()
                .addOnSuccessListener(querySnapshot -> {
                    //No items on remote, push local
                    if (querySnapshot.isEmpty()) {
                        INSTANCE.pushAllRewards();
                    } else {
                        // Local rewards are wiped before the documents are written back, so
                        // afterwards the local store holds exactly the remote snapshot, and a
                        // local reward with no remote document is gone.
                        RealLifeRewardDao.INSTANCE.deleteAll();
                        for (QueryDocumentSnapshot document : querySnapshot) {
                            // Each document is converted and saved on its own; documentToReward
                            // supplies defaults for absent fields.
                            INSTANCE.documentToReward(document);
                        }
                        ExtensionsKt.createLogTag(INSTANCE).d("Fetched tasks object");
                    }
                });
    }

    /**
     * Makes the remote collection mirror the local rewards without changing local data: remote
     * documents whose reward_id has no local match are deleted, and every local reward is written.
     */
    public final void reconcileRewards() {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }

        getCollectionReference()
                .get()
                .addOnSuccessListener(querySnapshot -> {
                    List<UUID> updateRemoteList = new ArrayList<>();
                    List<UUID> removeRemoteList = new ArrayList<>();
                    List<UUID> fetchedItems = new ArrayList<>();

                    for (QueryDocumentSnapshot document : querySnapshot) {
                        // Remote ids are read from the reward_id field, not the document id;
                        // saveRewards and saveReward set both from the same UUID, so
                        // deleteDocuments can address documents by this value.
                        fetchedItems.add(ExtensionsKt.parseUuid(document.getString("reward_id")));
                    }

                    // take(1) reads the DAO's current list once and ends the subscription, so
                    // later local changes do not rerun this comparison.
                    RealLifeRewardDao.INSTANCE
                            .observeAll()
                            .take(1)
                            .subscribe(allItems -> {
                                List<UUID> localUuids = new ArrayList<>();
                                for (Task reward : allItems) {
                                    localUuids.add(reward.getId());
                                }

                                // Example: remote {A, B}, local {B, C}: B goes to updateRemoteList
                                // and A to removeRemoteList; the next line adds C, so B and C are
                                // saved and A is deleted.
                                for (UUID remoteId : fetchedItems) {
                                    if (localUuids.contains(remoteId)) {
                                        updateRemoteList.add(remoteId);
                                    } else {
                                        removeRemoteList.add(remoteId);
                                    }
                                }
                                // minus yields the local ids absent remotely; with the loop above,
                                // updateRemoteList ends up holding every local id.
                                updateRemoteList.addAll(CollectionsKt.minus(localUuids, fetchedItems));


                                //Update remote

                                List<Task> rewardsToUpdate = new ArrayList<>();
                                for (Task reward : allItems) {
                                    if (updateRemoteList.contains(reward.getId())) {
                                        rewardsToUpdate.add(reward);
                                    }
                                }
                                // The two lists never share an id, since an id enters
                                // removeRemoteList only when it is not local, so the save and the
                                // delete cannot touch the same document.
                                INSTANCE.saveRewards(rewardsToUpdate);

                                INSTANCE.deleteDocuments(removeRemoteList);
                            });
                });
    }

    /**
     * Overwrites the remote document of every local reward but deletes no remote-only documents.
     */
    public final void uploadRewards() {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }
        pushAllRewards();
    }

    /**
     * Document ids are the UUID string form, the same naming saveRewards and saveReward use;
     * splitting into batches is left to FirestoreBatchWriter.
     */
    private void deleteDocuments(Iterable<UUID> uuids) {
        CollectionReference collectionReference = getCollectionReference();
        List<DocumentReference> documents = new ArrayList<>();
        for (UUID uuid : uuids) {
            documents.add(collectionReference.document(uuid.toString()));
        }
        FirestoreBatchWriter.deleteInBatches(documents);
    }

    /**
     * Pairs each reward's document reference with its field map for FirestoreBatchWriter; an empty
     * iterable gives an empty list.
     */
    private void saveRewards(Iterable<? extends Task> rewards) {
        CollectionReference collectionReference = getCollectionReference();
        List<Pair<DocumentReference, Map<String, Object>>> documents = new ArrayList<>();
        for (Task reward : rewards) {
            DocumentReference document = collectionReference.document(reward.getId().toString());
            documents.add(new Pair<>(document, INSTANCE.rewardToMap(reward)));
        }
        FirestoreBatchWriter.saveInBatches(documents);
    }

    /**
     * Rebuilds one reward from a document and saves it locally. Missing strings become empty,
     * missing numbers 0 and a missing favorite flag false, so partly filled documents still load.
     */
    private void documentToReward(DocumentSnapshot doc) {
        String title = doc.getString("reward_title");
        if (title == null) {
            title = "";
        }
        Long costValue = doc.getLong("reward_cost");
        int cost = costValue == null ? 0 : (int) costValue.longValue();
        Long costStepValue = doc.getLong("reward_cost_step");
        int costStep = costStepValue == null ? 0 : (int) costStepValue.longValue();
        String id = doc.getString("reward_id");
        UUID uuid = ExtensionsKt.parseUuid(id);
        String description = doc.getString("reward_description");
        if (description == null) {
            description = "";
        }
        Long doneValue = doc.getLong("reward_done");
        int isDone = doneValue == null ? 0 : (int) doneValue.longValue();
        Long maxNumberValue = doc.getLong("max_number_of_claims");
        int maxNumber = maxNumberValue == null ? 0 : (int) maxNumberValue.longValue();
        Long rewardModeValue = doc.getLong("reward_mode");
        int rewardMode = rewardModeValue == null ? 0 : (int) rewardModeValue.longValue();
        Boolean favoriteValue = doc.getBoolean("reward_favorite");
        boolean favorite = favoriteValue == null ? false : favoriteValue;
        String itemsString = doc.getString("inventory_items");
        if (itemsString == null) {
            itemsString = "";
        }

        List<CountableInventoryItem> items = new ArrayList<>();
        // An empty or missing inventory_items value splits into one empty entry, which the length
        // check skips, leaving the item list empty.
        for (String itemString : StringsKt.split(itemsString, new String[]{"::"}, false, 0)) {
            if (itemString.length() > 0) {
                CountableItemRef ref = CountableItemRef.Companion.parse(itemString);
                // Only the item id and count come from the stored entry; the rest of the
                // InventoryItem is filled with empty strings, false, 0 and an empty list.
                InventoryItem item = new InventoryItem(ref.getItemId(), "", "", false, 0, false, new ArrayList<>());
                items.add(new CountableInventoryItem(item, ref.getCount()));
            }
        }

        // The setters mirror rewardToMap's getters: reward_cost to maxPoints, reward_cost_step to
        // gold, reward_done to base, max_number_of_claims to value, reward_mode to count and
        // reward_favorite to completed.
        Task reward = new Task(title, uuid);
        reward.setMaxPoints(cost);
        reward.setGold(costStep);
        reward.setDescription(description);
        reward.setBase(isDone);
        reward.setValue(maxNumber);
        reward.setCount(rewardMode);
        reward.setCompleted(favorite);
        reward.setItems(items);
        RealLifeRewardDao.INSTANCE.save(reward);
        // Runs once per converted document, after its local save.
        SyncManager.enableSyncState();
    }

    /**
     * Inverse of documentToReward; the int values are stored by Firestore as integers, which
     * documentToReward reads back with getLong and narrows to int.
     */
    private Map<String, Object> rewardToMap(Task reward) {
        Map<String, Object> result = new HashMap<>();

        result.put("reward_title", reward.getTitle());
        result.put("reward_cost", reward.getMaxPoints());
        result.put("reward_cost_step", reward.getGold());
        result.put("reward_id", reward.getId().toString());
        result.put("reward_description", reward.getDescription());
        result.put("reward_done", reward.getBase());
        result.put("max_number_of_claims", reward.getValue());
        result.put("reward_mode", reward.getCount());
        result.put("reward_favorite", reward.isCompleted());
        // documentToReward expects this value as entries joined by "::", each readable by
        // CountableItemRef.parse.
        result.put("inventory_items", reward.getItemIdsString());

        return result;
    }

    /**
     * set replaces the whole document with the current field map; the outcome is only logged.
     */
    public final void saveReward(Task reward) {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }

        getCollectionReference()
                .document(reward.getId().toString())
                .set(rewardToMap(reward))
                .addOnCompleteListener(task -> logUpdateRewardResult(task));
        // Called as soon as the write is started, without waiting for the completion listener.
        FirestoreBatchWriter.notifySyncFinished();
    }

    public final void deleteReward(UUID id) {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }

        getCollectionReference()
                .document(id.toString())
                .delete()
                .addOnCompleteListener(task -> logDeleteRewardResult(task));
        // As in saveReward, this runs right after the delete is started, not on its completion.
        FirestoreBatchWriter.notifySyncFinished();
    }

    /**
     * Writes every local reward from one DAO read; it is reached both from uploadRewards and from
     * fetchRewards when the remote is empty.
     */
    private void pushAllRewards() {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }

        RealLifeRewardDao.INSTANCE
                .observeAll()
                .take(1)
                .subscribe(allItems -> INSTANCE.saveRewards(allItems));
        // Called once the subscription is set up, not from inside the subscriber.
        FirestoreBatchWriter.notifySyncFinished();
    }

    /**
     * The path is built on each call from the current Firebase user, so every read and write
     * targets that user's own collection; callers check sign-in first.
     */
    private CollectionReference getCollectionReference() {
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // %1s only sets a minimum width of one, so a non-empty uid is inserted unchanged.
        String path = String.format("users/%1s/rewards", uid);
        return FirebaseFirestore.getInstance().collection(path);
    }

    //Logs

    private static void logUpdateRewardResult(com.google.android.gms.tasks.Task<Void> it) {
        ExtensionsKt.createLogTag(INSTANCE).d("Updating reward object in Firestore. Success: " + it.isSuccessful());
    }

    private static void logDeleteRewardResult(com.google.android.gms.tasks.Task<Void> it) {
        ExtensionsKt.createLogTag(INSTANCE).d("Deleting task object in Firestore. Success: " + it.isSuccessful());
    }
}
