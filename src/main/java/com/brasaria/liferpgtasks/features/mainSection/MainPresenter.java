/*
 * Coordinates the main screen's background work for a MainView. onCreate prunes old history and
 * change records, migrates data and shares tasks with friends; onStart subscribes to the remote
 * user stream, handled by RemoteUserHandler. syncUserData waits for one not-yet-synced signal,
 * loads incomplete tasks once, runs skill decay, repeat and overdue processing, schedules task
 * notifications, and then calls the view's onDataSynced on the main thread. Each subscription is
 * added to the base presenter's collection.
 */
package com.brasaria.liferpgtasks.features.mainSection;

import com.brasaria.liferpgtasks.BasePresenter;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.analytics.DecayManager;
import com.brasaria.liferpgtasks.controllers.CharacteristicChangesManager;
import com.brasaria.liferpgtasks.controllers.FriendTaskManager;
import com.brasaria.liferpgtasks.controllers.RewardHistoryInteractor;
import com.brasaria.liferpgtasks.controllers.SkillChangesInteractor;
import com.brasaria.liferpgtasks.controllers.TaskExecutionRepository;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.controllers.XpHistoryController;
import com.brasaria.liferpgtasks.dao.CharacteristicChangeStore;
import com.brasaria.liferpgtasks.dao.InventoryHistoryDao;
import com.brasaria.liferpgtasks.dao.SkillChangeDao;
import com.brasaria.liferpgtasks.firestore.SyncManager;
import com.brasaria.liferpgtasks.firestore.UserRemoteRepository;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.notifications.TaskNotificationScheduler;

import java.util.List;

import kotlin.Unit;
import rx.Subscription;
import rx.lang.kotlin.SubscriptionKt;
import rx.android.schedulers.AndroidSchedulers;

public final class MainPresenter extends BasePresenter {
    private final MainView view;
    private final TaskUseCase taskActions;
    private final TaskExecutionRepository skillActions;
    private final RewardHistoryInteractor characteristicActions;
    private final CharacteristicChangesManager notificationsScheduler;
    private final SkillChangesInteractor heroActions;

    public MainPresenter(MainView view) {
        super();
        this.view = view;
        taskActions = new TaskUseCase();
        skillActions = new TaskExecutionRepository();
        characteristicActions = new RewardHistoryInteractor();
        notificationsScheduler = new CharacteristicChangesManager(new CharacteristicChangeStore());
        heroActions = new SkillChangesInteractor(new SkillChangeDao());
    }

    private void initStores() {
        skillActions.clearExecutionHistory();
        characteristicActions.deleteExpiredHistory();
        notificationsScheduler.deleteOldChanges();
        heroActions.deleteOldChanges();
        new XpHistoryController(new InventoryHistoryDao()).deleteOldEntries();
    }

    private void startBackgroundWork() {
        new FriendTaskManager().shareTasksWithAllFriends();
    }

    private void checkForUpdates() {
        // Each emitted remote user is merged locally by RemoteUserHandler; errors end the stream
        // without a view callback.
        SubscriptionKt.addTo(UserRemoteRepository.INSTANCE.getUserObservable().subscribe(RemoteUserHandler.INSTANCE::invoke, error -> { }), getSubscriptions());
    }

    @Override
    public void onStart() {
        super.onStart();
        checkForUpdates();
    }

    public final void syncUserData() {
        // The filter and first take(1) react only to the first false sync state, so the chain runs
        // at most once per call, and the second take(1) keeps only the first task list.
        Subscription subscription = SyncManager.INSTANCE.getSyncStateObservable()
                .filter(isDataAlreadySynced -> !isDataAlreadySynced)
                .take(1)
                .switchMap(isDataAlreadySynced -> taskActions.loadIncompleteTasks())
                .take(1)
                .map(taskList -> {
                    // This map runs before observeOn, so decay processing and notification
                    // scheduling are not moved to the main thread; only the view callback is.
                    ExtensionsKt.createLogTag(this).i("Automatic actions check");
                    DecayManager decayManager = DecayManager.INSTANCE;
                    DecayManager.decaySkills$default(decayManager, null, 1, null);
                    DecayManager.processSkillsAndTasks$default(decayManager, false, null, null, 7, null);
                    DecayManager.processTaskRepeats$default(decayManager, false, null, null, 7, null);
                    decayManager.refreshOverdueTasks();
                    for (Object task : (List) taskList) {
                        TaskNotificationScheduler.INSTANCE.scheduleTaskNotifications((Task2) task);
                    }
                    return Unit.INSTANCE;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> view.onDataSynced());
        SubscriptionKt.addTo(subscription, getSubscriptions());
    }

    @Override
    public void onCreate() {
        initStores();
        SyncManager.INSTANCE.migrateData();
        startBackgroundWork();
    }
}
