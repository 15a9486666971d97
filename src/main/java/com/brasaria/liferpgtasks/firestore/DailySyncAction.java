/*
 * Carries the daily pass that SyncManager.syncDaily schedules on the io scheduler. It turns the
 * sync indicator on, then calls one push method on each remote store in a fixed order.
 */
package com.brasaria.liferpgtasks.firestore;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class DailySyncAction implements Function0<Unit> {
    public static final DailySyncAction INSTANCE = new DailySyncAction();

    private DailySyncAction() {}

    @Override
    public Unit invoke() {
        // Turned on first so the indicator shows activity before any store call.
        SyncManager.enableSyncState();
        CharacteristicsSync.INSTANCE.syncCharacteristics();
        SkillsRemoteStore.INSTANCE.uploadSkills();
        TaskFirestoreSync.INSTANCE.syncAllTasks();
        TasksGroupsRemoteSync.INSTANCE.pushGroups();
        ItemImageSync.INSTANCE.startUpload();
        RewardsRemoteStore.INSTANCE.uploadRewards();
        InventorySync.INSTANCE.startUpload();
        TaskNotesSync.INSTANCE.pushPendingNotes();
        AchievementsCloudSync.INSTANCE.uploadAchievements();
        HeroStatusSync.INSTANCE.startUpload();
        return Unit.INSTANCE;
    }
}
