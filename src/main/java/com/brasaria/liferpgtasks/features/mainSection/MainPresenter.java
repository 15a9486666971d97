package com.brasaria.liferpgtasks.features.mainSection;

import com.brasaria.liferpgtasks.BasePresenter;
import com.brasaria.liferpgtasks.Utils;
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
import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.notifications.TaskNotificationScheduler;

import java.util.List;

import kotlin.Unit;
import rx.Subscription;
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

    /**
     * Removes outdated entries from every history store each time the presenter is created.
     */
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

    /**
     * Subscribes on every onStart. Remote user changes go to RemoteUserHandler.
     */
    private void checkForUpdates() {
        UserRemoteRepository.INSTANCE.subscribeToUserChanges(RemoteUserHandler.INSTANCE);
    }

    @Override
    public void onStart() {
        super.onStart();
        checkForUpdates();
    }

    /**
     * Runs only when the sync state reports data not yet synced. It then loads incomplete tasks,
     * applies decay and reschedules notifications before telling the view.
     */
    public final void syncUserData() {
        Subscription subscription = SyncManager.INSTANCE.observeSyncState()
                .D(isDataAlreadySynced -> !isDataAlreadySynced)
                .s0(1)
                .q0(isDataAlreadySynced -> taskActions.loadIncompleteTasks())
                .s0(1)
                .P(taskList -> {
                    Utils.createLogTag(this).h("Automatic actions check");
                    DecayManager decayManager = DecayManager.INSTANCE;
                    DecayManager.resetDecayState$default(decayManager, null, 1, null);
                    DecayManager.applyTaskDecay$default(decayManager, false, null, null, 7, null);
                    DecayManager.applySkillDecay$default(decayManager, false, null, null, 7, null);
                    decayManager.refreshOverdueTasks();
                    // Notifications are scheduled for every incomplete task loaded above.
                    for (Object task : (List) taskList) {
                        TaskNotificationScheduler.scheduleTaskNotifications((Task) task);
                    }
                    return Unit.INSTANCE;
                })
                .R(AndroidSchedulers.mainThread())
                .subscribe(result -> view.onDataSynced());
        j.q.a.e_2.a(subscription, getSubscriptions());
    }

    @Override
    public void onCreate() {
        initStores();
        SyncManager.INSTANCE.migrateData();
        startBackgroundWork();
    }
}
