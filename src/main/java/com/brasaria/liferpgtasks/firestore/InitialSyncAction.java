package com.brasaria.liferpgtasks.firestore;

import g.c0.c.a;
import g.w;

/**
 * Launch-time reconciliation for every synced type, started from syncOnLaunch. The sync state is
 * switched on first, and characteristics are merged with local data taking precedence.
 */
final class InitialSyncAction implements a {
    public static final InitialSyncAction INSTANCE = new InitialSyncAction();

    private InitialSyncAction() {}

    @Override
    public Object invoke() {
        SyncManager.INSTANCE.enableSyncState();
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
        return w.a;
    }
}
