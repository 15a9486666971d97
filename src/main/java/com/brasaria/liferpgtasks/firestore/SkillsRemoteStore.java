/*
 * Keeps the signed-in user's skills in the Firestore collection users/<uid>/skills in step with
 * the local RealLifeSkillDao. A fetch replaces the local skills with the remote snapshot, or seeds
 * the remote when it is empty. A reconcile deletes remote-only documents and rewrites every local
 * skill. Single saves and deletes write one document each. skillToMap and documentToSkill share
 * field keys: key characteristics travel as one string that parseSkillCharacteristics splits, and
 * decay data as four optional fields. Every public entry point returns early without a signed-in
 * user.
 */
package com.brasaria.liferpgtasks.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.dao.RealLifeSkillDao;
import com.brasaria.liferpgtasks.util.ExperienceUtils;
import com.brasaria.liferpgtasks.firebase.AuthManager;
import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.SkillDecay;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public final class SkillsRemoteStore {
    /**
     * Single shared instance reached through INSTANCE; the listener lambdas also call back through
     * it.
     */
    public static final SkillsRemoteStore INSTANCE = new SkillsRemoteStore();

    private SkillsRemoteStore() {}

    /**
     * If the remote has no skills, the local ones are uploaded; otherwise the remote snapshot
     * replaces local data.
     */
    public final void fetchSkills() {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }

        getCollectionReference()
                .get()
                .addOnSuccessListener(querySnapshot -> {
                    //No items on remote, push local
                    if (querySnapshot.isEmpty()) {
                        INSTANCE.pushAllSkills();
                    } else {
                        // All local skills are deleted first, so a local skill without a remote
                        // document does not survive the fetch.
                        RealLifeSkillDao.INSTANCE.deleteAllSkills();
                        for (QueryDocumentSnapshot document : querySnapshot) {
                            INSTANCE.documentToSkill(document);
                        }
                        ExtensionsKt.createLogTag(INSTANCE).d("Fetched skills object");
                    }
                });
    }

    /**
     * Same comparison as the reward store: remote-only ids are deleted remotely, and every local
     * skill is written; local data is not changed.
     */
    public final void reconcileSkills() {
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
                        // Ids come from the skill_uuid field; save paths write the same UUID as
                        // the document id, so deleteDocuments can use it.
                        fetchedItems.add(ExtensionsKt.parseUuid(document.getString("skill_uuid")));
                    }

                    // observeSkills(true) is also used by pushAllSkills, so reconcile and upload
                    // work on the same set of skills; take(1) limits this to one read.
                    RealLifeSkillDao.INSTANCE
                            .observeSkills(true)
                            .take(1)
                            .subscribe(allItems -> {
                                List<UUID> localUuids = new ArrayList<>();
                                for (Skill skill : allItems) {
                                    localUuids.add(skill.getId());
                                }

                                // Example: remote {A, B}, local {B, C}: B is queued for update and
                                // A for removal; the next line adds C, so B and C are saved and A
                                // is deleted.
                                for (UUID remoteId : fetchedItems) {
                                    if (localUuids.contains(remoteId)) {
                                        updateRemoteList.add(remoteId);
                                    } else {
                                        removeRemoteList.add(remoteId);
                                    }
                                }
                                // Adds local ids that are absent remotely, so updateRemoteList
                                // ends up covering every local id.
                                updateRemoteList.addAll(CollectionsKt.minus(localUuids, fetchedItems));


                                //Update remote

                                List<Skill> skillsToUpdate = new ArrayList<>();
                                for (Skill skill : allItems) {
                                    if (updateRemoteList.contains(skill.getId())) {
                                        skillsToUpdate.add(skill);
                                    }
                                }
                                INSTANCE.saveSkills(skillsToUpdate);

                                // removeRemoteList holds only non-local ids, so it never overlaps
                                // the skills just saved.
                                INSTANCE.deleteDocuments(removeRemoteList);
                            });
                });
    }

    /**
     * Overwrites remote documents for all local skills; remote-only documents are left in place.
     */
    public final void uploadSkills() {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }
        pushAllSkills();
    }

    /**
     * Addresses documents by UUID string and hands them to FirestoreBatchWriter for batched
     * deletion.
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
     * Builds reference and field-map pairs, keyed by skill UUID, for one batched save.
     */
    private void saveSkills(Iterable<? extends Skill> skills) {
        CollectionReference collectionReference = getCollectionReference();
        List<Pair<DocumentReference, Map<String, Object>>> documents = new ArrayList<>();
        for (Skill skill : skills) {
            DocumentReference document = collectionReference.document(skill.getId().toString());
            documents.add(new Pair<>(document, INSTANCE.skillToMap(skill)));
        }
        FirestoreBatchWriter.saveInBatches(documents);
    }

    /**
     * Rebuilds one skill from a document and saves it locally; description falls back to an empty
     * string.
     */
    private void documentToSkill(DocumentSnapshot document) {
        String skillUuidString = document.getString("skill_uuid");
        UUID skillUuid = ExtensionsKt.parseUuid(skillUuidString);
        String skillTitle = document.getString("skill_title");
        String description = document.getString("description");
        String skillDescription = description == null ? "" : description;
        // skill_level and skill_sublevel have no fallback: if either is missing, unboxing throws
        // NullPointerException here, before anything is saved.
        int skillLevel = (int) document.getLong("skill_level").longValue();
        double skillSublevel = document.getDouble("skill_sublevel").doubleValue();
        String relatedCharacteristicsString = document.getString("skill_key_characteristic_title");
        TreeMap<Characteristic, Integer> relatedCharacteristics = parseSkillCharacteristics(relatedCharacteristicsString);

        Long lastDecayTime = document.getLong("last_decay_time");
        Long nextDecayTime = document.getLong("next_decay_time");
        Long decayInterval = document.getLong("decay_interval");
        Double decayXp = document.getDouble("decay_xp");

        Skill skill = new Skill(skillTitle, skillUuid);
        skill.setLevel(skillLevel);
        skill.setPoints(skillSublevel);
        skill.setKeyCharacteristicsMap(relatedCharacteristics);
        skill.setDescription(skillDescription);

        // Decay is restored only when all four fields are present; if any one is missing, setGroup
        // is not called.
        if (lastDecayTime != null && nextDecayTime != null && decayInterval != null && decayXp != null) {
            skill.setGroup(new SkillDecay(lastDecayTime.longValue(), nextDecayTime.longValue(), decayInterval.longValue(), decayXp.doubleValue()));
        }
        RealLifeSkillDao.INSTANCE.saveSkill(skill);
        // Runs once per converted document, after the local save.
        SyncManager.enableSyncState();
    }

    /**
     * Inverse of documentToSkill; the title is read with getTitle2 and stored as skill_title.
     */
    private Map<String, Object> skillToMap(Skill skill) {
        Map<String, Object> result = new HashMap<>();

        result.put("skill_uuid", skill.getId().toString());
        result.put("skill_title", skill.getTitle2());
        result.put("description", skill.getDescription());
        result.put("skill_level", skill.getLevel());
        result.put("skill_sublevel", skill.getPoints());
        // parseSkillCharacteristics reads this value back as "::"-separated entries of the form
        // <uuid>:-:<points>.
        result.put("skill_key_characteristic_title", ExperienceUtils.serializeLevels(skill));
        SkillDecay decay = skill.getGroup();
        // Decay fields are written only when a SkillDecay is set, which matches documentToSkill
        // restoring it only when all four are present.
        if (decay != null) {
            result.put("last_decay_time", decay.getLastDecayTime());
            result.put("next_decay_time", decay.getNextDecayTime());
            result.put("decay_interval", decay.getDecayInterval());
            result.put("decay_xp", decay.getDecayXp());
        }

        return result;
    }

    /**
     * set replaces the whole document; the result is only logged.
     */
    public final void saveSkill(Skill skill) {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }

        String itemId = skill.getId().toString();
        getCollectionReference()
                .document(itemId)
                .set(skillToMap(skill))
                .addOnCompleteListener(task -> logUpdateSkillResult(task));
        // Called right after the write starts, not when it completes.
        FirestoreBatchWriter.notifySyncFinished();
    }

    /**
     * Deletes the document named by the UUID string; the outcome is only logged.
     */
    public final void deleteSkill(UUID id) {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }

        String itemId = id.toString();
        getCollectionReference()
                .document(itemId)
                .delete()
                .addOnCompleteListener(task -> logDeleteSkillResult(task));
        // Like saveSkill, this runs without waiting for the delete to finish.
        FirestoreBatchWriter.notifySyncFinished();
    }

    /**
     * Writes every skill from one DAO read; it is reached from uploadSkills and from fetchSkills
     * when the remote is empty.
     */
    private void pushAllSkills() {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }

        RealLifeSkillDao.INSTANCE
                .observeSkills(true)
                .take(1)
                .subscribe(allItems -> INSTANCE.saveSkills(allItems));
        // Called once the subscription is set up, not from inside the subscriber.
        FirestoreBatchWriter.notifySyncFinished();
    }

    /**
     * Builds the per-user path from the current Firebase user on each call; %1s is only a minimum
     * width, so the uid is inserted as is.
     */
    private CollectionReference getCollectionReference() {
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        String path = String.format("users/%1s/skills", uid);
        return FirebaseFirestore.getInstance().collection(path);
    }

    /**
     * Splits on "::" and drops empty entries, so an empty string yields an empty map. Example:
     * entries U1:-:3 and U2:-:5 give two keys built from U1 and U2, with values 3 and 5. An entry
     * without ":-:" throws IndexOutOfBoundsException, and non-numeric points throw
     * NumberFormatException.
     */
    private TreeMap<Characteristic, Integer> parseSkillCharacteristics(String task) {
        TreeMap<Characteristic, Integer> characteristics = new TreeMap<>();
        List<String> titlesAndPoints = new ArrayList<>();
        for (String part : StringsKt.split(task, new String[]{"::"}, false, 0)) {
            if (part.length() > 0) {
                titlesAndPoints.add(part);
            }
        }
        for (String cursor : titlesAndPoints) {
            UUID characteristicUuid = ExtensionsKt.parseUuid(StringsKt.split(cursor, new String[]{":-:"}, false, 0).get(0));
            int characteristicPoints = Integer.parseInt(StringsKt.split(cursor, new String[]{":-:"}, false, 0).get(1));
            // Only the UUID comes from the string, and the other Characteristic arguments are
            // fixed; the TreeMap orders keys by Characteristic's own comparison, and a later key
            // that compares equal replaces the earlier points.
            characteristics.put(new Characteristic("dummy", 1.0, characteristicUuid), characteristicPoints);
        }
        return characteristics;
    }

    //Logs
    private static void logUpdateSkillResult(Task<Void> task) {
        // Logs whether the single-skill set call succeeded.
        ExtensionsKt.createLogTag(INSTANCE).d("Updating skill object in Firestore. Success: " + task.isSuccessful());
    }

    private static void logDeleteSkillResult(Task<Void> task) {
        // Logs whether the single-skill delete call succeeded.
        ExtensionsKt.createLogTag(INSTANCE).d("Deleting skill object in Firestore. Success: " + task.isSuccessful());
    }
}
