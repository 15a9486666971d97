/*
 * Routes local changes to the remote stores. Changed objects enter through onAnyChanged and are
 * published on one subject. One subscription per model type, set up in the static block, picks its
 * type with ofType and forwards it on the io scheduler to the matching store, with hero and
 * statistics changes debounced. Deletions skip that subject and go straight to the store from
 * syncChangedObject. Bulk passes share the same enabled test, and a BehaviorSubject drives a
 * sync-activity flag that turns itself off three seconds after the last enableSyncState call.
 */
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
import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.model.TaskList;
import com.brasaria.liferpgtasks.model.TaskNote;
import com.brasaria.liferpgtasks.model.Statistics;
import com.brasaria.liferpgtasks.model.User;
import com.brasaria.liferpgtasks.util.AppPreferences2;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

public final class SyncManager {
    public static final SyncManager INSTANCE = new SyncManager();
    /**
     * Event bus of changed objects; a PublishSubject gives each subscriber only the items
     * published after it subscribed.
     */
    private static final PublishSubject<Object> syncActions;
    /**
     * Latest sync-activity value, starting false. Every write goes through a synchronized block on
     * this object so onNext calls never overlap.
     */
    private static final BehaviorSubject<Boolean> syncStateSubject;
    /**
     * Same values with repeats removed, so observers see only real transitions.
     */
    private static final Observable<Boolean> syncStateObservable;

    static {
        syncActions = PublishSubject.create();
        Boolean initialState = Boolean.FALSE;
        syncStateSubject = BehaviorSubject.create(initialState);
        syncStateObservable = syncStateSubject.distinctUntilChanged();

        // switch the sync state back off 3 seconds after it was last enabled
        syncStateSubject
                .filter(enabled -> enabled)
                .debounce(3L, TimeUnit.SECONDS)
                .doOnNext(enabled -> {
                    // Locks like enableSyncState does, because the debounce timer fires on a
                    // scheduler thread while enableSyncState may be called from any thread.
                    // Example: enabling at 0 s and at 2 s gives false at 5 s.
                    synchronized (syncStateSubject) {
                        syncStateSubject.onNext(Boolean.FALSE);
                    }
                })
                .subscribe();

        syncStateObservable.subscribe(enabled ->
                ExtensionsKt.createLogTag(INSTANCE).d("Sync state changed, is sync enabled: " + enabled));

        syncStateSubject.onNext(initialState);

        // Must follow the assignment of syncActions, which sourceEvents reads. The returned
        // subscriptions are not stored, so each route stays active as long as the class is loaded.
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
     * Runs each pending migration step once, in order, by stored repository version; a version of
     * 3 or more does nothing. Each step saves its new version before its work, so a step whose
     * work is skipped because sync is off is not retried later. Example: stored version 1 skips
     * step one, runs steps two and three, and ends at 3.
     */
    public final void migrateData() {
        int version = AppPreferences2.getFirestoreRepositoryVersion();
        if (version < 3) {
            if (version < 1) {
                AppPreferences2.setFirestoreRepositoryVersion(1);
                if (isSyncEnabled()) {
                    AchievementsCloudSync.INSTANCE.syncAchievements();
                }
            }

            if (version < 2) {
                AppPreferences2.setFirestoreRepositoryVersion(2);
                if (isSyncEnabled()) {
                    HeroStatusSync.INSTANCE.syncFromRemote();
                }
            }

            if (version < 3) {
                AppPreferences2.setFirestoreRepositoryVersion(3);
                if (AuthManager.INSTANCE.isSignedIn()) {
                    // take(1) migrates the current user once rather than on every later change.
                    new UserManager().observeUser()
                            .take(1)
                            .subscribe(user -> migrateUser(user));
                }
            }
        }
    }

    /**
     * Saves the user locally, then remotely, then refreshes friends details from the same object.
     */
    private static final void migrateUser(User user) {
        UserDao.INSTANCE.saveUser(user);
        UserRemoteRepository remoteRepository = UserRemoteRepository.INSTANCE;
        remoteRepository.saveUser(user);
        remoteRepository.updateFriendsDetails(user);
    }

    /**
     * True only when the remote backup flag is on and the local mode is ALL_ACTIONS; ONCE_PER_DAY
     * and NO_BACKUP both give false. Every gate in this class uses this test.
     */
    private final boolean isSyncEnabled() {
        return AppPreferences2.isFirestoreBackupEnabledRemotely()
                && AppPreferences2.getFirestoreBackupLocalMode() == AutoBackupMode.ALL_ACTIONS;
    }

    /**
     * Entry point for local changes: when sync is enabled, it raises the indicator and publishes
     * the object. Only types matched by one of the observe routes below are uploaded; the ofType
     * filters drop all others.
     */
    public final void onAnyChanged(Object any) {
        if (!isSyncEnabled()) {
            return;
        }
        enableSyncState();

        syncActions.onNext(any);
    }

    public final Observable<Boolean> getSyncStateObservable() {
        return syncStateObservable;
    }

    /**
     * Each call restarts the three-second timer set up in the static block, so repeated calls keep
     * the flag true.
     */
    public static final void enableSyncState() {
        synchronized (syncStateSubject) {
            syncStateSubject.onNext(Boolean.TRUE);
        }
    }

    /**
     * Handles deletions: routes the object by runtime type to the matching store's delete call,
     * bypassing the event bus and its debouncing. Types not listed here are ignored.
     */
    public final void syncChangedObject(Object any) {
        if (!isSyncEnabled()) {
            return;
        }
        enableSyncState();

        if (any instanceof Characteristic) {
            CharacteristicsSync.INSTANCE.deleteCharacteristic(((Characteristic) any).getId());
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
            InventorySync.INSTANCE.deleteInventoryItem(((InventoryItem) any).getItemId());
        } else if (any instanceof TaskNote) {
            TaskNotesSync.INSTANCE.deleteTaskNote(((TaskNote) any).getId());
        } else if (any instanceof Quest) {
            AchievementsCloudSync.INSTANCE.deleteAchievement(((Quest) any).getId());
        } else if (any instanceof HeroStatus) {
            // Hero statuses are removed by level rather than by id.
            HeroStatusSync.INSTANCE.deleteHeroStatus(((HeroStatus) any).getLevel());
        }
    }

    /**
     * Schedules DailySyncAction on the io scheduler with a delay argument of 10; nothing happens
     * unless sync is enabled.
     */
    public static final void syncDaily() {
        if (!INSTANCE.isSyncEnabled()) {
            return;
        }
        ExtensionsKt.runDelayedOnScheduler(Schedulers.io(), 10L, DailySyncAction.INSTANCE);
    }

    /**
     * Passing true for findUnfinished skips the enabled check, so the launch pass can run even
     * with sync off.
     */
    public static final void syncOnLaunch(boolean findUnfinished) {
        if (!findUnfinished && !INSTANCE.isSyncEnabled()) {
            return;
        }
        ExtensionsKt.runDelayedOnScheduler(Schedulers.io(), 0L, InitialSyncAction.INSTANCE);
    }

    /**
     * Starts a fetch on every remote store one after another without waiting; for characteristics,
     * a non-empty remote collection replaces local data. findUnfinished bypasses the enabled test,
     * as in syncOnLaunch.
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

    /**
     * Hero changes are debounced for five seconds after the type filter, so only the last of a
     * burst is saved: changes at 0, 2 and 4 s give one save of the third at 9 s.
     */
    private final Subscription observeGoalEvents() {
        return sourceEvents()
                .ofType(Hero.class)
                .debounce(5L, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .subscribe(hero -> HeroSync.INSTANCE.saveHero(hero));
    }

    /**
     * Same five-second debounce as the hero route: a burst of statistics updates produces one
     * upload of the latest.
     */
    private final Subscription observeStatisticsItemEvents() {
        return sourceEvents()
                .ofType(Statistics.class)
                .debounce(5L, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .subscribe(statistics -> HeroStatisticsSync.INSTANCE.uploadStatistics(statistics));
    }

    /**
     * No debounce here: every published characteristic triggers its own write, and observeOn moves
     * the network call off the publisher's thread.
     */
    private final Subscription observeCharacteristicEvents() {
        return sourceEvents()
                .ofType(Characteristic.class)
                .observeOn(Schedulers.io())
                .subscribe(characteristic -> CharacteristicsSync.INSTANCE.saveCharacteristic(characteristic));
    }

    private final Subscription observeSkillItemEvents() {
        return sourceEvents()
                .ofType(Skill.class)
                .observeOn(Schedulers.io())
                .subscribe(skill -> SkillsRemoteStore.INSTANCE.saveSkill(skill));
    }

    private final Subscription observeTaskItemEvents() {
        return sourceEvents()
                .ofType(Task2.class)
                .observeOn(Schedulers.io())
                .subscribe(task -> TaskFirestoreSync.INSTANCE.uploadTask(task));
    }

    private final Subscription observeTagEvents() {
        return sourceEvents()
                .ofType(TaskList.class)
                .observeOn(Schedulers.io())
                .subscribe(group -> TasksGroupsRemoteSync.INSTANCE.uploadGroup(group));
    }

    private final Subscription observePenaltyEvents() {
        return sourceEvents()
                .ofType(TaskIcon.class)
                .observeOn(Schedulers.io())
                .subscribe(itemImage -> ItemImageSync.INSTANCE.pushItemImage(itemImage));
    }

    /**
     * Task objects are sent to the rewards store here, while Task2 objects go to TaskFirestoreSync
     * in the route above.
     */
    private final Subscription observeRewardEvents() {
        return sourceEvents()
                .ofType(Task.class)
                .observeOn(Schedulers.io())
                .subscribe(reward -> RewardsRemoteStore.INSTANCE.saveReward(reward));
    }

    private final Subscription observeInventoryItemEvents() {
        return sourceEvents()
                .ofType(InventoryItem.class)
                .observeOn(Schedulers.io())
                .subscribe(item -> InventorySync.INSTANCE.pushInventoryItem(item));
    }

    private final Subscription observeNoteEvents() {
        return sourceEvents()
                .ofType(TaskNote.class)
                .observeOn(Schedulers.io())
                .subscribe(note -> TaskNotesSync.INSTANCE.saveTaskNote(note));
    }

    private final Subscription observeAchievementEvents() {
        return sourceEvents()
                .ofType(Quest.class)
                .observeOn(Schedulers.io())
                .subscribe(achievement -> AchievementsCloudSync.INSTANCE.updateAchievement(achievement));
    }

    private final Subscription observeStatusEntryEvents() {
        return sourceEvents()
                .ofType(HeroStatus.class)
                .observeOn(Schedulers.io())
                .subscribe(status -> HeroStatusSync.INSTANCE.pushHeroStatus(status));
    }

    /**
     * Each route subscribes to the subject separately; onBackpressureBuffer queues items when an
     * io consumer falls behind instead of failing with a backpressure error.
     */
    private final Observable<Object> sourceEvents() {
        return syncActions.onBackpressureBuffer();
    }
}
