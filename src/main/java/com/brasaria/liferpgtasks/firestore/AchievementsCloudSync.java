/*
 * Mirrors the signed-in user's achievements between the local AchievementDao and the Firestore
 * collection users/<uid>/achievements. Each achievement is one document whose id is the
 * achievement's UUID string. Public entry points return early unless AuthManager reports a
 * sign-in. Load and sync read the whole collection asynchronously and then replace local data,
 * reconcile by id, or seed the cloud from local items, with bulk writes going through
 * FirestoreBatchWriter. toFirestoreMap and parseAchievement define the document layout in both
 * directions, storing task, skill and characteristic levels as separator-delimited strings built
 * by AchievementFormatter.
 */
package com.brasaria.liferpgtasks.firestore;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.dao.AchievementDao;
import com.brasaria.liferpgtasks.firebase.AuthManager;
import com.brasaria.liferpgtasks.model.Quest;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.util.AchievementFormatter;
import com.brasaria.liferpgtasks.util.Formats;

import kotlin.Pair;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Keeps the achievements of the signed-in user in sync with Firestore.
 */
public final class AchievementsCloudSync {

    /**
     * Single shared instance; the static listener callbacks reach the instance helpers through it.
     */
    public static final AchievementsCloudSync INSTANCE = new AchievementsCloudSync();

    private AchievementsCloudSync() {
    }

    /**
     * Only a success listener is attached, so a failed read leaves local data as it was and
     * reports nothing.
     */
    public void loadAchievements() {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }

        getCollectionReference()
                .get()
                .addOnSuccessListener(AchievementsCloudSync::handleFetchedAchievements);
    }

    /**
     * Unlike loadAchievements, this never rewrites local data; it only uploads local items and
     * deletes remote documents that have no local counterpart.
     */
    public void syncAchievements() {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }

        getCollectionReference()
                .get()
                .addOnSuccessListener(AchievementsCloudSync::reconcileWithLocal);
    }

    /**
     * Uploads every local achievement without reading Firestore first, so remote documents with no
     * local match stay in place.
     */
    public void uploadAchievements() {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }

        pushLocalAchievements();
    }

    public void updateAchievement(Quest achievement) {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }

        // The document id is the achievement's UUID, so set() replaces that achievement's whole
        // document rather than creating a duplicate.
        DocumentReference reference = getCollectionReference().document(achievement.getId().toString());
        reference.set(toFirestoreMap(achievement))
                .addOnCompleteListener(AchievementsCloudSync::logUpdateResult);
        // Runs as soon as the write is issued, before logUpdateResult sees its outcome.
        FirestoreBatchWriter.notifySyncFinished();
    }

    public void deleteAchievement(UUID achievementId) {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }

        // Removes the document keyed by the UUID; the completion listener only logs whether it
        // succeeded.
        DocumentReference reference = getCollectionReference().document(achievementId.toString());
        reference.delete()
                .addOnCompleteListener(AchievementsCloudSync::logDeleteResult);
        // Like updateAchievement, this runs right after the delete is issued, not after it
        // completes.
        FirestoreBatchWriter.notifySyncFinished();
    }

    /**
     * Remote data wins when any exists: a non-empty result replaces the local set, while an empty
     * collection is seeded from local achievements instead.
     */
    private static void handleFetchedAchievements(QuerySnapshot queryDocumentSnapshots) {
        if (!queryDocumentSnapshots.isEmpty()) {
            // Clearing first means local achievements that are missing from Firestore do not
            // survive the load.
            AchievementDao.INSTANCE.deleteAll();
            for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                INSTANCE.parseAchievement(document);
            }
            ExtensionsKt.createLogTag(INSTANCE).i("Fetched achievements");
        } else {
            INSTANCE.pushLocalAchievements();
        }
    }

    private static void reconcileWithLocal(QuerySnapshot queryDocumentSnapshots) {
        // These lists start empty and are filled later, inside the DAO subscription, by
        // splitUpdatesAndDeletes.
        final List<UUID> updateList = new ArrayList<>();
        final List<UUID> deleteList = new ArrayList<>();
        final List<UUID> fetchedIds = new ArrayList<>();
        Iterator<QueryDocumentSnapshot> documents = queryDocumentSnapshots.iterator();
        while (documents.hasNext()) {
            String id = documents.next().getString("id");
            // Every remote document must carry an "id" field; one without it throws here inside
            // the listener and stops reconciliation.
            Objects.requireNonNull(id);
            fetchedIds.add(ExtensionsKt.parseUuid(id));
        }

        // take(1) uses only the current local list, so later DAO emissions do not trigger
        // reconciliation again.
        AchievementDao.INSTANCE.getAllAchievements()
                .take(1)
                .subscribe(allItems -> splitUpdatesAndDeletes(fetchedIds, updateList, deleteList, allItems));
    }

    /**
     * Example: remote ids {A, B} and local ids {B, C} give updateList [B, C] and deleteList [A],
     * so B and C are uploaded and A's document is removed.
     */
    private static void splitUpdatesAndDeletes(
            List<UUID> fetchedIds,
            List<UUID> updateList,
            List<UUID> deleteList,
            List<Quest> allItems
    ) {
        List<UUID> localIds = new ArrayList<>();
        for (Quest item : allItems) {
            localIds.add(item.getId());
        }

        for (UUID remoteId : fetchedIds) {
            // contains() on a list is a linear scan, so this comparison grows with remote count
            // times local count.
            if (localIds.contains(remoteId)) {
                updateList.add(remoteId);
            } else {
                // An id present only in Firestore is treated as deleted locally, and its document
                // is removed.
                deleteList.add(remoteId);
            }
        }

        // Local achievements that are not in Firestore yet are uploaded as well
        for (UUID localId : localIds) {
            if (!fetchedIds.contains(localId)) {
                updateList.add(localId);
            }
        }

        // updateList ends up holding every local id (shared ones plus local-only ones), so this
        // filter keeps every local achievement.
        List<Quest> itemsToUpdate = new ArrayList<>();
        for (Quest item : allItems) {
            if (updateList.contains(item.getId())) {
                itemsToUpdate.add(item);
            }
        }

        // Uploads are handed to the batch writer before the deletes.
        INSTANCE.upsertDocuments(itemsToUpdate);
        INSTANCE.deleteDocuments(deleteList);
    }

    private void pushLocalAchievements() {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }
        // Reads one snapshot of the local list and uploads all of it.
        AchievementDao.INSTANCE.getAllAchievements()
                .take(1)
                .subscribe(items -> pushAllAchievements(items));

        // Called right after the subscription is set up, not from inside the subscriber.
        FirestoreBatchWriter.notifySyncFinished();
    }

    private static void pushAllAchievements(List<Quest> items) {
        INSTANCE.upsertDocuments(items);
    }

    /**
     * Builds a (document reference, field map) pair per achievement; FirestoreBatchWriter decides
     * how the pairs are grouped into batches. An empty input passes an empty list on.
     */
    private void upsertDocuments(Iterable<? extends Quest> achievements) {
        CollectionReference collectionReference = getCollectionReference();
        List<Pair<DocumentReference, Map<String, Object>>> documents = new ArrayList<>();

        for (Quest achievement : achievements) {
            DocumentReference documentRef = collectionReference.document(achievement.getId().toString());
            Map<String, Object> map = INSTANCE.toFirestoreMap(achievement);
            documents.add(new Pair<>(documentRef, map));
        }

        FirestoreBatchWriter.saveInBatches(documents);
    }

    /**
     * Turns each UUID into its document reference in this user's collection and hands the whole
     * list to the batch deleter.
     */
    private void deleteDocuments(Iterable<UUID> achievementIds) {
        CollectionReference collectionReference = getCollectionReference();

        List<DocumentReference> achievementDocuments = new ArrayList<>();
        for (UUID achievementId : achievementIds) {
            achievementDocuments.add(collectionReference.document(achievementId.toString()));
        }

        FirestoreBatchWriter.deleteInBatches(achievementDocuments);
    }

    private static void logUpdateResult(com.google.android.gms.tasks.Task<?> task) {
        ExtensionsKt.createLogTag(INSTANCE).i(
                "Updating achievement in Firestore. Success: " + task.isSuccessful());
    }

    private static void logDeleteResult(com.google.android.gms.tasks.Task<?> task) {
        ExtensionsKt.createLogTag(INSTANCE).i(
                "Deleting achievement in Firestore. Success: " + task.isSuccessful());
    }

    private CollectionReference getCollectionReference() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        // Throws NullPointerException if Firebase has no current user; the public methods check
        // AuthManager first to avoid reaching this without a sign-in.
        Objects.requireNonNull(user);
        String uid = user.getUid();

        // %1s is a string conversion with a minimum width of 1, so a uid such as "abc" yields
        // "users/abc/achievements".
        String refInfoPath = String.format("users/%1s/achievements", uid);
        CollectionReference collectionReference = FirebaseFirestore.getInstance().collection(refInfoPath);

        return collectionReference;
    }

    /**
     * Null text fields are written as empty strings, which parseAchievement also uses as its
     * defaults. The keys here must match the ones parseAchievement reads.
     */
    private Map<String, Object> toFirestoreMap(Quest achievement) {
        Map<String, Object> map = new HashMap<>();

        String title = achievement.getTitle();
        if (title == null) {
            title = "";
        }

        String description = achievement.getDescription();
        if (description == null) {
            description = "";
        }

        String prize = achievement.getPrize();
        if (prize == null) {
            prize = "";
        }

        map.put("title", title);
        map.put("description", description);
        map.put("prize", prize);
        map.put("gold_prize", achievement.getGoldPrize());
        map.put("xp_prize", achievement.getXpPrize());
        String id = achievement.getId().toString();

        map.put("id", id);
        AchievementFormatter formatter = AchievementFormatter.INSTANCE;
        map.put("task_executions", formatter.serializeTaskExecutions(achievement));
        map.put("skills_levels", formatter.serializeSkills(achievement));
        map.put("characteristics_levels", formatter.serializeCharacteristics(achievement));
        map.put("hero_level", achievement.getHeroLevel());
        map.put("total_xp", achievement.getTotalXp());
        map.put("gold_amount", achievement.getGoldAmount());
        map.put("total_gold", achievement.getTotalGold());
        map.put("is_default", achievement.isDefault());
        map.put("unlocked", achievement.isUnlocked());
        // parseAchievement reads this key back under the same spelling, so renaming it on one side
        // only breaks the round trip.
        map.put("preformed_tasks", achievement.getPerformedTasks());
        map.put("finished_tasks", achievement.getFinishedTasks());
        map.put("claimed_rewards", achievement.getClaimedRewards());
        map.put("habits_generated", achievement.getHabitsGenerated());
        map.put("top_skill_level", achievement.getTopSkillLevel());
        map.put("top_characteristic_level", achievement.getTopCharacteristicLevel());
        map.put("xp_multiplier", achievement.getXpMultiplier());
        return map;
    }

    /**
     * Each entry is "<uuid><kv separator><count>", and entries are joined by the entry separator.
     * An empty input splits into one empty entry, which the length check skips. A non-empty entry
     * without a value part fails in get(1), a bad UUID fails in UUID.fromString, and a bad count
     * throws NumberFormatException.
     */
    private Map<Task2, Integer> parseTaskExecutions(String executionsString) {
        Map<Task2, Integer> result = new HashMap<>();

        // A limit of 0 means the string is split at every separator.
        for (String s : StringsKt.split(executionsString, new String[]{AchievementFormatter.INSTANCE.getEntrySeparator()}, false, 0)) {

            String taskIdString = StringsKt.split(
                    s, new String[]{AchievementFormatter.INSTANCE.getKeyValueSeparator()}, false, 0).get(0);
            if (taskIdString.length() > 0) {
                String executionsCount = StringsKt.split(
                        s, new String[]{AchievementFormatter.INSTANCE.getKeyValueSeparator()}, false, 0).get(1);
                UUID taskId = UUID.fromString(taskIdString);
                int executions = Integer.parseInt(executionsCount);
                // Only the id comes from the stored data; the start and end dates are both set to
                // the moment of parsing.
                Task2 task = new Task2(taskId);
                task.setStartDate(new Date());
                task.setEndDate(new Date());
                result.put(task, executions);
            }
        }

        return result;
    }

    /**
     * Same entry format and failure cases as parseTaskExecutions, but an empty id is detected with
     * Formats.isNullOrEmpty.
     */
    private Map<Skill, Integer> parseSkillLevels(String skillsString) {
        Map<Skill, Integer> result = new HashMap<>();

        for (String s : StringsKt.split(skillsString, new String[]{AchievementFormatter.INSTANCE.getEntrySeparator()}, false, 0)) {

            String skillIdString = StringsKt.split(
                    s, new String[]{AchievementFormatter.INSTANCE.getKeyValueSeparator()}, false, 0).get(0);
            if (!Formats.INSTANCE.isNullOrEmpty(skillIdString)) {
                String skillLevelsString = StringsKt.split(
                        s, new String[]{AchievementFormatter.INSTANCE.getKeyValueSeparator()}, false, 0).get(1);
                UUID skillId = UUID.fromString(skillIdString);
                int skillLevel = Integer.parseInt(skillLevelsString);
                // The skill is rebuilt from its id alone, with an empty title; only the id and
                // level are stored remotely.
                Skill skill = new Skill("", skillId);
                result.put(skill, skillLevel);
            }
        }

        return result;
    }

    /**
     * Uses the same entry format and failure cases as parseTaskExecutions. Each Characteristic is built
     * from its id with an empty title and 1.0 as its second argument.
     */
    private Map<Characteristic, Integer> parseCharacteristicLevels(String characteristicsString) {
        Map<Characteristic, Integer> result = new HashMap<>();

        for (String s : StringsKt.split(characteristicsString, new String[]{AchievementFormatter.INSTANCE.getEntrySeparator()}, false, 0)) {

            String characteristicIdString = StringsKt.split(
                    s, new String[]{AchievementFormatter.INSTANCE.getKeyValueSeparator()}, false, 0).get(0);
            if (!Formats.INSTANCE.isNullOrEmpty(characteristicIdString)) {
                String characteristicLevelsString = StringsKt.split(
                        s, new String[]{AchievementFormatter.INSTANCE.getKeyValueSeparator()}, false, 0).get(1);
                UUID characteristicId = UUID.fromString(characteristicIdString);
                int characteristicLevel = Integer.parseInt(characteristicLevelsString);
                Characteristic characteristic = new Characteristic("", 1.0, characteristicId);
                result.put(characteristic, characteristicLevel);
            }
        }

        return result;
    }

    /**
     * Rebuilds one Quest from a document and stores it locally. Missing fields fall back to "" for
     * text, 0 for numbers, false for flags and 1 for xp_multiplier. Only "id" is required.
     */
    private void parseAchievement(DocumentSnapshot documentSnapshot) {
        String title = documentSnapshot.getString("title");
        if (title == null) {
            title = "";
        }

        String description = documentSnapshot.getString("description");
        if (description == null) {
            description = "";
        }

        String prize = documentSnapshot.getString("prize");
        if (prize == null) {
            prize = "";
        }

        // Firestore numbers are read as Long and narrowed to int when the Quest is filled in.
        Number goldPrizeValue = documentSnapshot.getLong("gold_prize");
        if (goldPrizeValue == null) {
            goldPrizeValue = 0L;
        }

        long goldPrize = goldPrizeValue.longValue();
        Number xpPrizeValue = documentSnapshot.getLong("xp_prize");
        if (xpPrizeValue == null) {
            xpPrizeValue = 0L;
        }

        long xpPrize = xpPrizeValue.longValue();
        String idString = documentSnapshot.getString("id");
        // A document without an id throws here, which ends the current document loop in
        // handleFetchedAchievements.
        Objects.requireNonNull(idString);

        UUID achievementId = ExtensionsKt.parseUuid(idString);
        String taskExecutionsString = documentSnapshot.getString("task_executions");
        if (taskExecutionsString == null) {
            taskExecutionsString = "";
        }

        Map<Task2, Integer> achivementTaskExecutions = INSTANCE.parseTaskExecutions(taskExecutionsString);
        String skillsString = documentSnapshot.getString("skills_levels");
        if (skillsString == null) {
            skillsString = "";
        }

        Map<Skill, Integer> skills = INSTANCE.parseSkillLevels(skillsString);
        String characteristicsString = documentSnapshot.getString("characteristics_levels");
        if (characteristicsString == null) {
            characteristicsString = "";
        }

        Map<Characteristic, Integer> characteristics = INSTANCE.parseCharacteristicLevels(characteristicsString);
        Number heroLevelValue = documentSnapshot.getLong("hero_level");
        if (heroLevelValue == null) {
            heroLevelValue = 0L;
        }

        long heroLevel = heroLevelValue.longValue();
        Number totalXpValue = documentSnapshot.getLong("total_xp");
        if (totalXpValue == null) {
            totalXpValue = 0L;
        }

        long totalXp = totalXpValue.longValue();
        Number goldAmountValue = documentSnapshot.getLong("gold_amount");
        if (goldAmountValue == null) {
            goldAmountValue = 0L;
        }

        long goldAmount = goldAmountValue.longValue();
        Number totalGoldValue = documentSnapshot.getLong("total_gold");
        if (totalGoldValue == null) {
            totalGoldValue = 0L;
        }

        long totalGold = totalGoldValue.longValue();
        Boolean isDefaultValue = documentSnapshot.getBoolean("is_default");
        if (isDefaultValue == null) {
            isDefaultValue = Boolean.FALSE;
        }

        boolean isDefault = isDefaultValue.booleanValue();
        Boolean isUnlockedValue = documentSnapshot.getBoolean("unlocked");
        if (isUnlockedValue == null) {
            isUnlockedValue = Boolean.FALSE;
        }

        boolean isUnlocked = isUnlockedValue.booleanValue();
        Number performedTasksValue = documentSnapshot.getLong("preformed_tasks");
        if (performedTasksValue == null) {
            performedTasksValue = 0L;
        }

        long performedTasks = performedTasksValue.longValue();
        Number finishedTasksValue = documentSnapshot.getLong("finished_tasks");
        if (finishedTasksValue == null) {
            finishedTasksValue = 0L;
        }

        long finishedTasks = finishedTasksValue.longValue();
        Number claimedRewardsValue = documentSnapshot.getLong("claimed_rewards");
        if (claimedRewardsValue == null) {
            claimedRewardsValue = 0L;
        }

        long claimedRewards = claimedRewardsValue.longValue();
        Number habitsGeneratedValue = documentSnapshot.getLong("habits_generated");
        if (habitsGeneratedValue == null) {
            habitsGeneratedValue = 0L;
        }

        long habitsGenerated = habitsGeneratedValue.longValue();
        Number topSkillLevelValue = documentSnapshot.getLong("top_skill_level");
        if (topSkillLevelValue == null) {
            topSkillLevelValue = 0L;
        }

        long topSkillLevel = topSkillLevelValue.longValue();
        Number topCharacteristicLevelValue = documentSnapshot.getLong("top_characteristic_level");
        if (topCharacteristicLevelValue == null) {
            topCharacteristicLevelValue = 0L;
        }

        long topCharacteristicLevel = topCharacteristicLevelValue.longValue();
        // The default is 1, not 0, for a missing multiplier.
        Number xpMultiplierValue = documentSnapshot.getLong("xp_multiplier");
        if (xpMultiplierValue == null) {
            xpMultiplierValue = 1L;
        }

        long xpMultiplier = xpMultiplierValue.longValue();

        // Each stored key maps back to the same Quest property that toFirestoreMap read it from.
        // For example, "gold_prize" goes to goldPrize and "hero_level" goes to heroLevel.
        Quest quest = new Quest(title, achievementId);
        quest.setDescription(description);
        quest.setPrize(prize);
        // The casts keep only the low 32 bits, so a stored 4294967301 (2^32 + 5) becomes 5.
        quest.setGoldPrize((int) goldPrize);
        quest.setXpPrize((int) xpPrize);
        quest.setTaskExecutions(achivementTaskExecutions);
        quest.setSkillsLevels(skills);
        quest.setCharacteristicsLevels(characteristics);
        quest.setHeroLevel((int) heroLevel);
        quest.setTotalXp((int) totalXp);
        quest.setGoldAmount((int) goldAmount);
        quest.setTotalGold((int) totalGold);
        quest.setDefault(isDefault);
        quest.setUnlocked(isUnlocked);
        quest.setPerformedTasks((int) performedTasks);
        quest.setFinishedTasks((int) finishedTasks);
        quest.setClaimedRewards((int) claimedRewards);
        quest.setHabitsGenerated((int) habitsGenerated);
        quest.setTopSkillLevel((int) topSkillLevel);
        quest.setTopCharacteristicLevel((int) topCharacteristicLevel);
        quest.setXpMultiplier((int) xpMultiplier);

        // Runs once per parsed document, after all fields have been set, and enables the sync
        // state each time.
        AchievementDao.INSTANCE.insertIfAbsent(quest);
        SyncManager.enableSyncState();
    }
}
