/*
 * Drives the friend details screen by merging four sources into one flat list of FriendListItem
 * rows, which it hands to the view together with the multiplier: the current user's tasks for the
 * friend, the friend's remote tasks, the hero XP multiplier and the task icons. A source emission,
 * a selection change or a section toggle each goes through refreshSubject and rebuilds the whole
 * list. Row callbacks made in buildFriendItems call back into the presenter to open, edit, select
 * or perform tasks, or to gate creating a task for the friend behind premium. bindFriend must run
 * first, because the click, sync and referral paths read friendModel.
 */
package com.brasaria.liferpgtasks.features.friends.friendDetails;

import com.brasaria.liferpgtasks.BasePresenter;
import com.brasaria.liferpgtasks.billing.PremiumManager;
import com.brasaria.liferpgtasks.controllers.FriendTaskManager;
import com.brasaria.liferpgtasks.controllers.HeroController;
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor;
import com.brasaria.liferpgtasks.controllers.StatesInteractor;
import com.brasaria.liferpgtasks.features.selection.TaskSelection;
import com.brasaria.liferpgtasks.model.FriendDisplayData;
import com.brasaria.liferpgtasks.model.FriendModel;
import com.brasaria.liferpgtasks.model.ReferralStoreItemsStates;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskDisplayData;
import com.brasaria.liferpgtasks.model.TaskIcon;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.lang.kotlin.SubscriptionKt;
import rx.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class FriendDetailsPresenter extends BasePresenter {
    private final FriendDetailsView view;
    private final TaskSelection selectedItemsManager;
    private final FriendTaskManager friendTasksUseCase = new FriendTaskManager();
    private final HeroController xpMultiplierUseCase = new HeroController();
    private final ItemImagesInteractor taskImagesUseCase = new ItemImagesInteractor();
    private final StatesInteractor referralInfoUseCase = new StatesInteractor();
    /**
     * These section visibility flags are read only when buildFriendItems runs, so flipping one
     * changes nothing on screen until refreshSubject emits.
     */
    private boolean showCurrentUserTasks = true;
    private boolean showFriendTasks = true;
    /**
     * The subject is seeded with Unit, so combineLatest already has this source's value on
     * subscribe. Each later onNext forces a rebuild from the latest values of the other four
     * sources.
     */
    private final BehaviorSubject<Unit> refreshSubject = BehaviorSubject.create(Unit.INSTANCE);
    private FriendModel friendModel;
    private boolean noItemsSelected = true;

    public FriendDetailsPresenter(final FriendDetailsView view, TaskSelection selectedItemsManager) {
        this.view = view;
        this.selectedItemsManager = selectedItemsManager;

        // On each selection change the flag and the view's counter are updated. A refresh then
        // rebuilds the rows so each task item picks up its new selected state.
        selectedItemsManager.addListener(selectedItemsIds -> {
            setNoItemsSelected(selectedItemsIds.isEmpty());
            view.updateSelectionCount(selectedItemsIds.size());
            refreshSubject.onNext(Unit.INSTANCE);
            return Unit.INSTANCE;
        });
    }

    /**
     * combineLatest waits until all five sources have emitted once, then emits on any change. The
     * map step runs before observeOn, so rows are built on the emitting thread and only showTasks
     * moves to the main thread.
     */
    private void subscribeToFriendData(final FriendModel friendModel) {
        FriendDetailsPresenter presenter = this;
        Subscription combined = Observable.combineLatest(
                refreshSubject,
                friendTasksUseCase.observeFriendTasks(friendModel.getEmail()),
                friendTasksUseCase.observeRemoteFriendTasks(friendModel.getEmail()),
                xpMultiplierUseCase.observeHeroXp(),
                taskImagesUseCase.observeTaskImages(),
                (refresh, tasksForCurrentUser, tasksForFriend, xpMultiplier, taskImages) ->
                        new CombinedFriendData(tasksForCurrentUser, tasksForFriend, xpMultiplier, taskImages))
                .map(data -> buildFriendItems(friendModel, presenter, data))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> showFriendItems(presenter, pair));
        // The subscription joins the base presenter's subscription collection instead of being
        // kept in a field here.
        SubscriptionKt.addTo(combined, getSubscriptions());
    }

    public final void bindFriend(FriendModel friendModel) {
        // friendModel is stored first because loadFriendTasks and the later click and referral
        // callbacks read the field, not the argument.
        this.friendModel = friendModel;

        subscribeToFriendData(friendModel);
        loadFriendTasks();
    }

    /**
     * Only asks FriendTaskManager to remove the friend by email. No flag or list in this presenter
     * changes.
     */
    public final void setFriendTasksFilter(FriendModel friendModel) {
        friendTasksUseCase.removeFriend(friendModel.getEmail());
    }

    public final void setNoItemsSelected(boolean flag) {
        noItemsSelected = flag;
    }

    public final boolean getNoItemsSelected() {
        return noItemsSelected;
    }

    /**
     * take(1) handles just the first states value, so one tap gives at most one navigation or one
     * dialog, even if the states stream keeps emitting.
     */
    public final void loadReferralInfo() {
        FriendDetailsPresenter presenter = this;
        Subscription combined = referralInfoUseCase.observeStates()
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(states -> onReferralInfoLoaded(presenter, states));
        SubscriptionKt.addTo(combined, getSubscriptions());
    }

    private void loadFriendTasks() {
        friendTasksUseCase.syncFriendTasks(friendModel.getEmail());
    }

    /**
     * With an empty selection a tap opens the task's details. Once anything is selected, taps
     * toggle selection instead, so selection mode lasts until the set is empty again.
     */
    private void onCurrentUserTaskClicked(FriendListItem.SharedTaskItem item) {
        if (selectedItemsManager.getSelectedItems().isEmpty()) {
            view.openTaskDetails(item.getTaskData().getTask().getId());
        } else {
            selectedItemsManager.toggleSelection(item);
        }
    }

    /**
     * Same rule as above, but without a selection the friend's task is opened for editing under
     * the friend's email.
     */
    private void onFriendTaskClicked(FriendListItem.TaskItem item) {
        if (selectedItemsManager.getSelectedItems().isEmpty()) {
            view.editSharedTask(friendModel.getEmail(), item.getTaskData().getTask().getId());
        } else {
            selectedItemsManager.toggleSelection(item);
        }
    }

    /**
     * Builds rows in a fixed order: friend info, current user header, that section's tasks or
     * EmptyItem, friend header, then friend tasks or DividerItem. For example, with the current
     * user section shown and holding two tasks and the friend section hidden, the list is info,
     * header, two shared tasks and friend header: five rows. The pair's second value is the XP
     * multiplier.
     */
    private static Pair buildFriendItems(FriendModel friendModel, FriendDetailsPresenter presenter, CombinedFriendData data) {
        List items = new ArrayList();
        items.add(new FriendListItem.FriendInfoItem(new FriendDisplayData(friendModel, false, false, false, false)));
        // The header gets the flag's value at build time, which the view shows as the arrow's
        // state. Its callback flips the flag and emits a refresh, so the list is rebuilt with the
        // section shown or hidden.
        FriendListItem.ActionItem actionItem = new FriendListItem.ActionItem(presenter.showCurrentUserTasks,
                () -> {
                    showCurrentUserTasks(presenter, !getShowCurrentUserTasks(presenter));
                    getRefreshSubject(presenter).onNext(Unit.INSTANCE);
                    return Unit.INSTANCE;
                });
        items.add(actionItem);

        if (presenter.showCurrentUserTasks) {
            if (data.getTasksForCurrentUser().isEmpty()) {
                items.add(FriendListItem.EmptyItem.INSTANCE);
            } else {
                for (Task2 task : data.getTasksForCurrentUser()) {
                    // Icon whose id matches the task, or null when there is none
                    TaskIcon icon = null;
                    // A linear scan takes the first icon whose id equals the task id, and with no
                    // match the icon stays null. Each task therefore costs one pass over all
                    // icons.
                    for (TaskIcon taskIcon : data.getTaskImages()) {
                        if (Objects.equals(taskIcon.getId(), task.getId())) {
                            icon = taskIcon;
                            break;
                        }
                    }

                    TaskDisplayData taskData = new TaskDisplayData(task, icon, false, null, 0, null, false, null,
                            null, null, null, 2040, null);
                    FriendListItem.SharedTaskItem item = new FriendListItem.SharedTaskItem(taskData,
                            friendModel.getEmail(), null, null, null);
                    // Selection state is copied into each fresh item on every build. Because rows
                    // are rebuilt after every selection change, this keeps them in step with the
                    // manager.
                    item.getTaskData().setSelected(presenter.selectedItemsManager.isSelected(item));
                    item.setOnClicked(() -> {
                        invokeCurrentUserTaskClick(presenter, item);
                        return Unit.INSTANCE;
                    });
                    item.setOnEditClicked(() -> {
                        presenter.selectedItemsManager.toggleSelection(item);
                        return Unit.INSTANCE;
                    });
                    // Selection is cleared before the view performs the task, so no row stays
                    // selected for a task being performed.
                    item.setOnRemoveClicked(() -> {
                        getSelectedItemsManager(presenter).clearSelection();
                        getView(presenter).performTask(item.getTaskData().getTask().getId());
                        return Unit.INSTANCE;
                    });
                    items.add(item);
                }
            }
        }

        // The friend header carries two callbacks. The first flips showFriendTasks and refreshes
        // as above, and the second starts the premium check in loadReferralInfo.
        FriendListItem.FriendActionsItem friendActionsItem = new FriendListItem.FriendActionsItem(presenter.showFriendTasks,
                () -> {
                    showFriendTasks(presenter, !getShowFriendTasks(presenter));
                    getRefreshSubject(presenter).onNext(Unit.INSTANCE);
                    return Unit.INSTANCE;
                },
                () -> {
                    presenter.loadReferralInfo();
                    return Unit.INSTANCE;
                });
        items.add(friendActionsItem);

        if (presenter.showFriendTasks) {
            if (data.getTasksForFriend().isEmpty()) {
                // An empty friend task list adds DividerItem, where the current user section would
                // add EmptyItem.
                items.add(FriendListItem.DividerItem.INSTANCE);
            } else {
                for (Task2 friendTask : data.getTasksForFriend()) {
                    // Icon whose id matches the task, or null when there is none
                    TaskIcon friendTaskIcon = null;
                    for (TaskIcon taskIcon : data.getTaskImages()) {
                        if (Objects.equals(taskIcon.getId(), friendTask.getId())) {
                            friendTaskIcon = taskIcon;
                            break;
                        }
                    }

                    TaskDisplayData friendTaskData = new TaskDisplayData(friendTask, friendTaskIcon, false, null, 0, null, false,
                            null, null, null, null, 2040, null);
                    // TaskItem carries no email, unlike SharedTaskItem. The email for editing
                    // comes from friendModel in onFriendTaskClicked.
                    FriendListItem.TaskItem friendTaskItem = new FriendListItem.TaskItem(friendTaskData, null, null,
                            null);
                    friendTaskItem.getTaskData().setSelected(presenter.selectedItemsManager.isSelected(friendTaskItem));
                    friendTaskItem.setOnClicked(() -> {
                        invokeFriendTaskClick(presenter, friendTaskItem);
                        return Unit.INSTANCE;
                    });
                    friendTaskItem.setOnEditClicked(() -> {
                        presenter.selectedItemsManager.toggleSelection(friendTaskItem);
                        return Unit.INSTANCE;
                    });
                    items.add(friendTaskItem);
                }
            }
        }

        return TuplesKt.to(items, data.getXpMultiplier());
    }

    /**
     * Creating a task for the friend is allowed when the premium singleton reports premium or the
     * unlimited inventory item was bought. Otherwise the premium dialog is shown.
     */
    private static void onReferralInfoLoaded(FriendDetailsPresenter presenter, ReferralStoreItemsStates states) {
        boolean premiumBought = states.isUnlimitedInventoryBought();
        if (PremiumManager.PremiumManagerHolder.getInstance().isPremium() || premiumBought) {
            presenter.view.createTaskForFriend(presenter.friendModel.getEmail());
        } else {
            presenter.view.showPremiumDialog();
        }
    }

    /**
     * Unpacks the raw Pair from buildFriendItems, which holds the row list first and the
     * multiplier as a Number second.
     */
    private static void showFriendItems(FriendDetailsPresenter presenter, Pair pair) {
        List items = (List) pair.component1();
        double multiplier = ((Number) pair.component2()).doubleValue();
        presenter.view.showTasks(items, multiplier);
    }

    /**
     * Holds one snapshot of the four data sources from combineLatest. The wildcard lists are cast
     * to exact element types so the getters return plain lists.
     */
    private static final class CombinedFriendData {
        private final List<Task2> tasksForCurrentUser;
        private final List<Task2> tasksForFriend;
        private final double xpMultiplier;
        private final List<TaskIcon> taskImages;

        public CombinedFriendData(List<? extends Task2> tasksForCurrentUser,
                                  List<? extends Task2> tasksForFriend,
                                  double xpMultiplier,
                                  List<? extends TaskIcon> taskImages) {
            this.tasksForCurrentUser = (List<Task2>) tasksForCurrentUser;
            this.tasksForFriend = (List<Task2>) tasksForFriend;
            this.xpMultiplier = xpMultiplier;
            this.taskImages = (List<TaskIcon>) taskImages;
        }

        public final List<Task2> getTasksForCurrentUser() {
            return this.tasksForCurrentUser;
        }

        public final List<Task2> getTasksForFriend() {
            return this.tasksForFriend;
        }

        public final double getXpMultiplier() {
            return this.xpMultiplier;
        }

        public final List<TaskIcon> getTaskImages() {
            return this.taskImages;
        }
    }

    /**
     * These static accessors let the static builder and its callbacks reach presenter state. Each
     * one reads the field at call time, not at build time.
     */
    public static final TaskSelection getSelectedItemsManager(FriendDetailsPresenter pre) {
        return pre.selectedItemsManager;
    }

    public static final BehaviorSubject<Unit> getRefreshSubject(FriendDetailsPresenter pre) {
        return pre.refreshSubject;
    }

    public static final FriendDetailsView getView(FriendDetailsPresenter pre) {
        return pre.view;
    }

    public static final boolean getShowCurrentUserTasks(FriendDetailsPresenter pre) {
        return pre.showCurrentUserTasks;
    }

    public static final boolean getShowFriendTasks(FriendDetailsPresenter pre) {
        return pre.showFriendTasks;
    }

    public static final void invokeCurrentUserTaskClick(FriendDetailsPresenter pre, FriendListItem.SharedTaskItem item) {
        pre.onCurrentUserTaskClicked(item);
    }

    public static final void invokeFriendTaskClick(FriendDetailsPresenter pre, FriendListItem.TaskItem item) {
        pre.onFriendTaskClicked(item);
    }

    /**
     * These setters flip section visibility. Their callers follow them with a refreshSubject
     * emission, and without it the list would not change until another source emits.
     */
    public static final void showCurrentUserTasks(FriendDetailsPresenter pre, boolean value) {
        pre.showCurrentUserTasks = value;
    }

    public static final void showFriendTasks(FriendDetailsPresenter pre, boolean value) {
        pre.showFriendTasks = value;
    }
}
