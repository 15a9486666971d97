/*
 * Carries the launch-time pass that SyncManager.syncOnLaunch schedules on the io scheduler. It
 * turns the sync indicator on, then calls one sync method on each remote store in a fixed order,
 * starting with the hero and its statistics. For characteristics that is mergeCharacteristics,
 * where local data overwrites remote data.
 */
package com.brasaria.liferpgtasks.firestore;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class InitialSyncAction implements Function0<Unit> {
    public static final InitialSyncAction INSTANCE = new InitialSyncAction();

    private InitialSyncAction() {}

    @Override
    public Unit invoke() {
        SyncManager.enableSyncState();
        HeroSync.INSTANCE.syncLocalHero();
        HeroStatisticsSync.INSTANCE.syncStatisticsAfterDelay();
        CharacteristicsSync.INSTANCE.mergeCharacteristics();
        SkillsRemoteStore.INSTANCE.reconcileSkills();
        TaskFirestoreSync.INSTANCE.syncTasksFromRemote();
        TasksGroupsRemoteSync.INSTANCE.syncGroups();
        ItemImageSync.INSTANCE.syncFromRemote();
        RewardsRemoteStore.INSTANCE.reconcileRewards();
        InventorySync.INSTANCE.syncFromRemote();
        TaskNotesSync.INSTANCE.syncTaskNotes();
        AchievementsCloudSync.INSTANCE.syncAchievements();
        HeroStatusSync.INSTANCE.syncFromRemote();
        return Unit.INSTANCE;
    }
}
