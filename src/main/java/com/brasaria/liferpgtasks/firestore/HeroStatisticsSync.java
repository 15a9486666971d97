/*
 * Keeps the hero statistics in step with a single Firestore document at
 * users/<uid>/data/statistics. fetchStatistics reads that document. When it exists, its fields are
 * copied into a new Statistics, saved locally, and sync state is enabled. When the read succeeds
 * but the document is absent, the local statistics are uploaded five seconds later through
 * syncStatisticsAfterDelay. toMap and restoreStatistics use the same field keys, so a key renamed
 * in one must be renamed in the other. fetchStatistics and uploadStatistics return at once while
 * no user is signed in.
 */
package com.brasaria.liferpgtasks.firestore;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.dao.StatisticsDao;
import com.brasaria.liferpgtasks.firebase.AuthManager;
import com.brasaria.liferpgtasks.model.Statistics;

import rx.Observable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class HeroStatisticsSync {
    public static final HeroStatisticsSync INSTANCE = new HeroStatisticsSync();

    private HeroStatisticsSync() {}

    public final void fetchStatistics() {
        if (!AuthManager.INSTANCE.isSignedIn()) return;

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // %1s prints the uid unchanged, so a uid of abc gives users/abc/data/statistics.
        String refInfoPath = String.format("users/%1s/data/statistics", uid);
        DocumentReference docRef = db.document(refInfoPath);
        // The read is asynchronous, so this method returns before the listener runs, and an
        // unsuccessful read leaves local data untouched.
        docRef.get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        DocumentSnapshot doc = task.getResult();
                        if (doc != null && doc.exists()) {
                            ExtensionsKt.createLogTag(this).i("Fetched hero object");
                            restoreStatistics(doc);
                        } else {
                            ExtensionsKt.createLogTag(this).i("Hero document don't exist");
                            // There is no cloud copy yet, so the local statistics are used to
                            // create it instead of restoring anything.
                            syncStatisticsAfterDelay();
                        }
                    }
                });
    }

    public final void uploadStatistics(Statistics statistics) {
        if (!AuthManager.INSTANCE.isSignedIn()) return;

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        String refInfoPath = String.format("users/%1s/data/statistics", uid);
        DocumentReference docRef = db.document(refInfoPath);
        Map<String, Object> data = toMap(statistics);
        // set replaces the whole document with exactly the fields in this map.
        docRef.set(data)
                .addOnCompleteListener(task ->
                        ExtensionsKt.createLogTag(this).i("Updating hero object in Firestore. Success: " + task.isSuccessful()));
        // This runs as soon as the write is started, not when its completion listener fires.
        FirestoreBatchWriter.notifySyncFinished();
    }

    /**
     * The keys written here must match the ones read back in restoreStatistics, or a later fetch
     * will not find them.
     */
    private Map<String, Object> toMap(Statistics statistics) {
        Map<String, Object> map = new HashMap<>();
        map.put("performed_task_tag", statistics.getPerformedTasks());
        map.put("total_tasks_number_tag", statistics.getTotalTasksNumber());
        map.put("finished_tasks_number_tag", statistics.getFinishedTasksNumber());
        map.put("failed_tasks_number_tag", statistics.getFailedTasksNumber());
        map.put("total_hero_xp_tag", statistics.getTotalHeroXp());
        map.put("total_gold_tag", statistics.getTotalGold());
        map.put("total_skills_xp_tag", statistics.getTotalSkillsXp());
        map.put("achievements_created_tag", statistics.getAchievementsCreated());
        map.put("achievements_count_tag", statistics.getAchievementsCount());
        map.put("items_created", statistics.getItemsCreated());
        map.put("items_received", statistics.getItemsReceived());
        map.put("items_consumed", statistics.getItemsConsumed());
        map.put("rewards_created", statistics.getRewardsCreated());
        map.put("rewards_claimed", statistics.getRewardsClaimed());
        map.put("habits_generated", statistics.getHabitsGenerated());
        return map;
    }

    private void restoreStatistics(DocumentSnapshot doc) {
        Statistics statistics = new Statistics();
        // getLong returns null for an absent field, so every field read here without a null check
        // must exist in the document. intValue narrows the stored long to int.
        statistics.setPerformedTasks(doc.getLong("performed_task_tag").intValue());
        statistics.setTotalTasksNumber(doc.getLong("total_tasks_number_tag").intValue());
        statistics.setFinishedTasksNumber(doc.getLong("finished_tasks_number_tag").intValue());
        statistics.setFailedTasksNumber(doc.getLong("failed_tasks_number_tag").intValue());
        statistics.setTotalHeroXp(doc.getDouble("total_hero_xp_tag").doubleValue());
        statistics.setTotalGold(doc.getLong("total_gold_tag").intValue());
        statistics.setTotalSkillsXp(doc.getDouble("total_skills_xp_tag").doubleValue());
        statistics.setAchievementsCreated(doc.getLong("achievements_created_tag").intValue());
        statistics.setAchievementsCount(doc.getLong("achievements_count_tag").intValue());
        statistics.setItemsCreated(doc.getLong("items_created").intValue());
        statistics.setItemsReceived(doc.getLong("items_received").intValue());
        statistics.setItemsConsumed(doc.getLong("items_consumed").intValue());
        statistics.setRewardsCreated(doc.getLong("rewards_created").intValue());
        statistics.setRewardsClaimed(doc.getLong("rewards_claimed").intValue());
        // Older documents may lack this field
        Long habitsGenerated = doc.getLong("habits_generated");
        statistics.setHabitsGenerated(habitsGenerated == null ? 0 : habitsGenerated.intValue());

        // The statistics are saved locally first, and only then is sync state enabled.
        StatisticsDao.saveStatistics(statistics);
        SyncManager.enableSyncState();
    }

    public final void syncStatisticsAfterDelay() {
        // A single null tick is delayed five seconds, and switchMap swaps it for the first stored
        // Statistics from StatisticsLoader. That value is passed to uploadStatistics. The
        // subscription is not kept, so it cannot be cancelled here.
        Observable.<Void>just(null)
                .delay(5L, TimeUnit.SECONDS)
                .switchMap(StatisticsLoader.INSTANCE)
                .subscribe(this::uploadStatistics);
    }
}
