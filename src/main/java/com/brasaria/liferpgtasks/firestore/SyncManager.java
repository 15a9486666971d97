package com.brasaria.liferpgtasks.firestore;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.controllers.UserManager;
import com.brasaria.liferpgtasks.dao.UserDao;
import com.brasaria.liferpgtasks.heroavatar.HeroStatus;
import com.brasaria.liferpgtasks.firebase.AuthManager;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.InventoryItem;
import com.brasaria.liferpgtasks.model.Quest;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.Skill2;
import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.model.TaskList;
import com.brasaria.liferpgtasks.model.TaskNote;
import com.brasaria.liferpgtasks.model.TaskStatistics;
import com.brasaria.liferpgtasks.model.User;
import com.brasaria.liferpgtasks.util.AppPreferences;

import j.e_2;
import j.v.a;
import j.v.b_2;

import java.util.concurrent.TimeUnit;

/**
 * Routes local changes to the per-type Firestore syncs and publishes a boolean sync state. All
 * subscriptions are made once, when the class is initialized.
 */
public final class SyncManager {
    public static final SyncManager INSTANCE = new SyncManager();
    private static final b_2<Object> syncActions;
    private static final a<Boolean> syncStateSubject;
    private static final e_2<Boolean> syncStateObservable;

    static {
        // Both subjects must exist before the observe calls below, which subscribe to syncActions.
        syncActions = b_2.D0();
        Boolean initialState = Boolean.FALSE;
        syncStateSubject = a.E0(initialState);
        syncStateObservable = syncStateSubject.w();

        // switch the sync state back off 3 seconds after it was last enabled
        syncStateSubject
                .D(enabled -> enabled)
                .s(3L, TimeUnit.SECONDS)
                .y(enabled -> syncStateSubject.c(Boolean.FALSE))
                .j0();

        syncStateObservable.m0(enabled ->
                ExtensionsKt.createLogTag(INSTANCE).d("Sync state changed, is sync enabled: " + enabled));

        syncStateSubject.c(initialState);

        // The returned subscriptions are dropped, so these observers are never unsubscribed.
        INSTANCE.observeGoalEvents();
        INSTANCE.observeStatisticsItemEvents();
        INSTANCE.observeCharacteristicEvents();
        INSTANCE.observeSkillItemEvents();
        INSTANCE.observeTaskItemEvents();
        INSTANCE.observeTagEvents();
        INSTANCE.observePenaltyEvents();
        INSTANCE.observeRewardEvents();
        INSTANCE.observeInventoryItemEvents();
        INSTANCE.observeNoteEvents();
        INSTANCE.observeAchievementEvents();
        INSTANCE.observeStatusEntryEvents();
    }

    private SyncManager() {}

    /**
     * Each step stores its new version before doing its work, so a step runs at most once, even if
     * sync is off or its work fails. Example: a stored version of 1 runs steps 2 and 3 and ends at
     * 3.
     */
    public final void migrateData() {
        int version = AppPreferences.getFirestoreRepositoryVersion();
        if (version < 3) {
            if (version < 1) {
                AppPreferences.setFirestoreRepositoryVersion(1);
                if (isSyncEnabled()) {
                    AchievementsCloudSync.INSTANCE.syncAchievements();
                }
            }

            if (version < 2) {
                AppPreferences.setFirestoreRepositoryVersion(2);
                if (isSyncEnabled()) {
                    HeroStatusSync.INSTANCE.syncFromRemote();
                }
            }

            // Unlike the earlier steps, this one depends only on sign-in, not on the backup
            // settings.
            if (version < 3) {
                AppPreferences.setFirestoreRepositoryVersion(3);
                if (AuthManager.INSTANCE.isSignedIn()) {
                    new UserManager().observeUser()
                            .s0(1)
                            .m0(user -> migrateUser(user));
                }
            }
        }
    }

    /**
     * Writes the user locally first, then to Firestore, then updates the friends' details.
     */
    private static final void migrateUser(User user) {
        UserDao.INSTANCE.saveUser(user);
        UserRemoteRepository remoteRepository = UserRemoteRepository.INSTANCE;
        remoteRepository.saveUser(user);
        remoteRepository.updateFriendsDetails(user);
    }

    /**
     * Both the remote backup flag and the local ALL_ACTIONS mode are required, so ONCE_PER_DAY and
     * NO_BACKUP count as disabled. syncDaily is skipped under them as well.
     */
    private final boolean isSyncEnabled() {
        return AppPreferences.isFirestoreBackupEnabledRemotely()
                && AppPreferences.getFirestoreBackupLocalMode() == AutoBackupMode.ALL_ACTIONS;
    }

    /**
     * Objects reach the per-type observers only through this call, and only while sync is enabled.
     */
    public final void onAnyChanged(Object any) {
        if (!isSyncEnabled()) {
            return;
        }
        enableSyncState();

        syncActions.c(any);
    }

    public final e_2<Boolean> getSyncStateObservable() {
        return syncStateObservable;
    }

    public final void enableSyncState() {
        syncStateSubject.c(Boolean.TRUE);
    }

    /**
     * Despite its name this deletes the remote copy of the object. Only the first matching branch
     * runs, so if one of these types extends another, the subtype must stay above it. Any other
     * type only enables the sync state.
     */
    public final void syncChangedObject(Object any) {
        if (!isSyncEnabled()) {
            return;
        }
        enableSyncState();

        if (any instanceof Skill2) {
            CharacteristicsSync.INSTANCE.deleteCharacteristic(((Skill2) any).getId());
        } else if (any instanceof Skill) {
            SkillsRemoteStore.INSTANCE.deleteSkill(((Skill) any).getId());
        } else if (any instanceof Task2) {
            TaskFirestoreSync.INSTANCE.deleteTask(((Task2) any).getId());
        } else if (any instanceof TaskList) {
            TasksGroupsRemoteSync.INSTANCE.deleteGroup(((TaskList) any).getId());
        } else if (any instanceof TaskIcon) {
            ItemImageSync.INSTANCE.deleteItemImage(((TaskIcon) any).getItemId());
        } else if (any instanceof Task) {
            RewardsRemoteStore.INSTANCE.deleteReward(((Task) any).getId());
        } else if (any instanceof InventoryItem) {
            InventorySync.INSTANCE.deleteInventoryItem(((InventoryItem) any).getId());
        } else if (any instanceof TaskNote) {
            TaskNotesSync.INSTANCE.deleteTaskNote(((TaskNote) any).getId());
        } else if (any instanceof Quest) {
            AchievementsCloudSync.INSTANCE.deleteAchievement(((Quest) any).getId());
        } else if (any instanceof HeroStatus) {
            HeroStatusSync.INSTANCE.deleteHeroStatus(((HeroStatus) any).getId());
        }
    }

    public static final void syncDaily() {
        if (!INSTANCE.isSyncEnabled()) {
            return;
        }
        ExtensionsKt.doInBackground(null, 10L, DailySyncAction.INSTANCE, 1, null);
    }

    /**
     * Passing true for findUnfinished bypasses the sync-enabled check.
     */
    public static final void syncOnLaunch(boolean findUnfinished) {
        if (!findUnfinished && !INSTANCE.isSyncEnabled()) {
            return;
        }
        ExtensionsKt.doInBackground(null, 0L, InitialSyncAction.INSTANCE, 3, null);
    }

    /**
     * Same bypass as syncOnLaunch. This starts a remote fetch for every synced type.
     */
    public static final void syncAll(boolean findUnfinished) {
        if (!findUnfinished && !INSTANCE.isSyncEnabled()) {
            return;
        }

        INSTANCE.enableSyncState();

        HeroSync.INSTANCE.fetchHero();
        HeroStatisticsSync.INSTANCE.fetchStatistics();
        CharacteristicsSync.INSTANCE.fetchCharacteristics();
        SkillsRemoteStore.INSTANCE.fetchSkills();
        TaskFirestoreSync.INSTANCE.downloadTasks();
        TasksGroupsRemoteSync.INSTANCE.downloadGroups();
        ItemImageSync.INSTANCE.fetchRemoteImages();
        RewardsRemoteStore.INSTANCE.fetchRewards();
        InventorySync.INSTANCE.fetchRemoteInventory();
        TaskNotesSync.INSTANCE.fetchTaskNotes();
        AchievementsCloudSync.INSTANCE.loadAchievements();
        HeroStatusSync.INSTANCE.fetchRemoteHeroStatuses();
    }

    private final j.l observeGoalEvents() {
        return sourceEvents()
                .U(Hero.class)
                .s(5L, TimeUnit.SECONDS)
                .R(j.u.a.c())
                .m0(hero -> HeroSync.INSTANCE.saveHero(hero));
    }

    private final j.l observeStatisticsItemEvents() {
        return sourceEvents()
                .U(TaskStatistics.class)
                .s(5L, TimeUnit.SECONDS)
                .R(j.u.a.c())
                .m0(statistics -> HeroStatisticsSync.INSTANCE.uploadStatistics(statistics));
    }

    private final j.l observeCharacteristicEvents() {
        return sourceEvents()
                .U(Skill2.class)
                .R(j.u.a.c())
                .m0(characteristic -> CharacteristicsSync.INSTANCE.saveCharacteristic(characteristic));
    }

    private final j.l observeSkillItemEvents() {
        return sourceEvents()
                .U(Skill.class)
                .R(j.u.a.c())
                .m0(skill -> SkillsRemoteStore.INSTANCE.saveSkill(skill));
    }

    private final j.l observeTaskItemEvents() {
        return sourceEvents()
                .U(Task2.class)
                .R(j.u.a.c())
                .m0(task -> TaskFirestoreSync.INSTANCE.uploadTask(task));
    }

    private final j.l observeTagEvents() {
        return sourceEvents()
                .U(TaskList.class)
                .R(j.u.a.c())
                .m0(group -> TasksGroupsRemoteSync.INSTANCE.uploadGroup(group));
    }

    private final j.l observePenaltyEvents() {
        return sourceEvents()
                .U(TaskIcon.class)
                .R(j.u.a.c())
                .m0(itemImage -> ItemImageSync.INSTANCE.pushItemImage(itemImage));
    }

    private final j.l observeRewardEvents() {
        return sourceEvents()
                .U(Task.class)
                .R(j.u.a.c())
                .m0(reward -> RewardsRemoteStore.INSTANCE.saveReward(reward));
    }

    private final j.l observeInventoryItemEvents() {
        return sourceEvents()
                .U(InventoryItem.class)
                .R(j.u.a.c())
                .m0(item -> InventorySync.INSTANCE.saveInventoryItem(item));
    }

    private final j.l observeNoteEvents() {
        return sourceEvents()
                .U(TaskNote.class)
                .R(j.u.a.c())
                .m0(note -> TaskNotesSync.INSTANCE.saveTaskNote(note));
    }

    private final j.l observeAchievementEvents() {
        return sourceEvents()
                .U(Quest.class)
                .R(j.u.a.c())
                .m0(achievement -> AchievementsCloudSync.INSTANCE.saveAchievement(achievement));
    }

    private final j.l observeStatusEntryEvents() {
        return sourceEvents()
                .U(HeroStatus.class)
                .R(j.u.a.c())
                .m0(status -> HeroStatusSync.INSTANCE.pushHeroStatus(status));
    }

    private final e_2<Object> sourceEvents() {
        return syncActions.V();
    }
}
