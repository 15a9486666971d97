/*
 * Builds and refreshes the home screen list shown by HeroMainView. loadMainData joins
 * combineMainData (favorite task groups, task images, note ids, today's executions, favorite
 * rewards and inventory, friends and daily charts) with the hero, the hero status and
 * refreshSubject. buildListItems then turns each snapshot into ordered ProfileItem rows, which are
 * delivered on the main thread. Every row carries callbacks into the handlers below, which open a
 * screen or dialog or, while a selection exists, toggle items in the shared TaskSelection.
 * Expanding a task or changing the selection pushes refreshSubject, so the list is rebuilt from
 * the latest data.
 */
package com.brasaria.liferpgtasks.home;

import com.brasaria.liferpgtasks.BasePresenter;
import com.brasaria.liferpgtasks.DateSeriesKt;
import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.SelectableItemId;
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker;
import com.brasaria.liferpgtasks.controllers.PreferencesRepository;
import com.brasaria.liferpgtasks.controllers.FriendTaskManager;
import com.brasaria.liferpgtasks.controllers.GroupRepository;
import com.brasaria.liferpgtasks.controllers.HeroController;
import com.brasaria.liferpgtasks.controllers.HeroStatusManager;
import com.brasaria.liferpgtasks.controllers.InventoryController;
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor;
import com.brasaria.liferpgtasks.controllers.NoteRepository;
import com.brasaria.liferpgtasks.controllers.RewardHistoryInteractor;
import com.brasaria.liferpgtasks.controllers.RewardsInteractor;
import com.brasaria.liferpgtasks.controllers.SkillChangesInteractor;
import com.brasaria.liferpgtasks.controllers.TaskExecutionRepository;
import com.brasaria.liferpgtasks.controllers.TaskGroupRepository;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.controllers.UserManager;
import com.brasaria.liferpgtasks.controllers.XpHistoryController;
import com.brasaria.liferpgtasks.dao.InventoryHistoryDao;
import com.brasaria.liferpgtasks.dao.SkillChangeDao;
import com.brasaria.liferpgtasks.features.inventory.InventoryListItem;
import com.brasaria.liferpgtasks.features.rewards.rewardsSection.RewardListItem;
import com.brasaria.liferpgtasks.features.selection.EnclosingTasksGroup;
import com.brasaria.liferpgtasks.features.selection.SelectableTask;
import com.brasaria.liferpgtasks.features.selection.TaskSelection;
import com.brasaria.liferpgtasks.model.FriendModel;
import com.brasaria.liferpgtasks.model.FriendsGroup;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.InventoryItem;
import com.brasaria.liferpgtasks.model.StatisticsChartType;
import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.model.TaskDisplayData;
import com.brasaria.liferpgtasks.model.TaskExecution;
import com.brasaria.liferpgtasks.model.TaskList;
import com.brasaria.liferpgtasks.heroavatar.HeroStatus;
import com.brasaria.liferpgtasks.profile.items.InventoryItemsHeaderItem;
import com.brasaria.liferpgtasks.profile.items.ProfileActionItem;
import com.brasaria.liferpgtasks.profile.items.ProfileChartData;
import com.brasaria.liferpgtasks.profile.items.ProfileEmptyItem;
import com.brasaria.liferpgtasks.profile.items.ProfileItem;
import com.brasaria.liferpgtasks.profile.items.ProfileTaskGroupItem;
import com.brasaria.liferpgtasks.taskexecution.list.TaskExecutionListItem;
import com.brasaria.liferpgtasks.taskexecution.list.TaskListItem;
import com.brasaria.liferpgtasks.util.AppPreferences2;
import com.brasaria.liferpgtasks.util.TaskComparators;
import com.brasaria.liferpgtasks.view.DailyChartData;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Triple;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.joda.time.LocalDate;

import rx.Observable;
import rx.Subscription;
import rx.lang.kotlin.SubscriptionKt;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;

/**
 * Each presenter instance creates its own repository and controller objects as fields, and
 * collects every stream it opens in getSubscriptions() from BasePresenter.
 */
public final class HomePresenter extends BasePresenter {

    private final HeroMainView view;
    /**
     * Shared selection state. Whether it is empty decides if a click opens details or toggles
     * selection, and its listener drives list refreshes.
     */
    private final TaskSelection selectedItemsManager;
    /**
     * Mirrors whether the last selection change left nothing selected. It starts true and changes
     * only through setEmptySelection, which selectionListener calls.
     */
    private boolean emptySelection = true;

    /**
     * Ids of tasks whose subtasks are shown. Click callbacks toggle it on the main thread, while
     * buildListItems reads it after the debounce off the main thread, so a copy-on-write list lets
     * those reads run during writes.
     */
    private final List<UUID> expandedTaskIds = new CopyOnWriteArrayList<>();
    /**
     * Read once when the presenter is built. Every chart series below is cut to this many days, so
     * this instance does not see a later change to the preference.
     */
    private final int daysToShow = AppPreferences2.getDailyStatisticsDaysToShow();
    private final HeroController heroController = new HeroController();
    private final TaskGroupRepository taskGroupRepository = new TaskGroupRepository();
    /**
     * Created with an initial Unit, so the combineLatest in loadMainData does not wait for a first
     * local refresh. Each later onNext rebuilds the list from the latest data.
     */
    private final BehaviorSubject<Unit> refreshSubject = BehaviorSubject.create(Unit.INSTANCE);
    private final HeroStatusManager heroStatusManager = new HeroStatusManager();
    private final NoteRepository noteRepository = new NoteRepository();
    private final ItemImagesInteractor itemImagesInteractor = new ItemImagesInteractor();
    private final TaskUseCase tasksUseCase = new TaskUseCase();
    private final RewardsInteractor rewardsInteractor = new RewardsInteractor();
    private final TaskExecutionRepository taskExecutionRepository = new TaskExecutionRepository();
    private final RewardHistoryInteractor rewardHistoryInteractor = new RewardHistoryInteractor();
    private final InventoryController inventoryController = new InventoryController();
    private final XpHistoryController xpHistoryController = new XpHistoryController(new InventoryHistoryDao());
    private final SkillChangesInteractor skillChangesInteractor = new SkillChangesInteractor(new SkillChangeDao());
    private final PreferencesRepository dbPreferencesUseCase = new PreferencesRepository();
    private final FriendTaskManager friendTaskManager = new FriendTaskManager();
    private final GroupRepository groupRepository = new GroupRepository();
    private final UserManager userUseCase = new UserManager();

    /**
     * Overwritten with the newest favorite groups on every combineMainData emission.
     */
    private List<? extends TaskList> groups = new ArrayList<>();

    private final Function1<List<? extends SelectableItemId>, Unit> selectionListener;

    /**
     * The selection listener is built here so it can capture the view. It has no effect until
     * onStart registers it with the selection manager.
     */
    public HomePresenter(HeroMainView view, TaskSelection selectedItemsManager) {
        this.view = view;
        this.selectedItemsManager = selectedItemsManager;
        // Runs on every selection change. It records emptiness, passes the selected count to
        // updateHeroLevel and pushes a refresh so rows are rebuilt with their new isSelected
        // flags. For example, selecting two tasks sets emptySelection to false and calls
        // updateHeroLevel(2).
        selectionListener = selectedItemsIds -> {
            setEmptySelection(selectedItemsIds.isEmpty());
            view.updateHeroLevel(selectedItemsIds.size());
            refreshSubject.onNext(Unit.INSTANCE);
            return Unit.INSTANCE;
        };
    }

    /**
     * remove returns false when the id was absent, so one call flips the state: an id that is
     * missing gets added, and one that is present is removed.
     */
    private void toggleTaskExpanded(UUID taskId) {
        if (!expandedTaskIds.remove(taskId)) {
            expandedTaskIds.add(taskId);
        }
        // Item animations are switched off before the refresh, so the rows added or removed under
        // the task appear without item animations.
        view.setItemAnimationsEnabled(false);
        refreshSubject.onNext(Unit.INSTANCE);
    }

    private void toggleGroupExpanded(TaskList tasksGroup) {
        // Persists the flipped flag, which TaskList holds as archived (the is_expanded column).
        // Unlike task expansion this does not push refreshSubject, so the list changes only when
        // the group source emits again.
        taskGroupRepository.setGroupExpanded(tasksGroup.getId().toString(), !tasksGroup.getArchived());
    }

    /**
     * Row order is fixed: the hero status row, one chart row per DailyChartData, then each
     * favorite group header followed by its tasks when that group is expanded. After those come
     * favorite rewards, favorite inventory and today's executions, each added only when its list
     * is non-empty. The list is built from scratch on every emission.
     */
    private List<ProfileItem> buildListItems(MainData data, Hero hero, HeroStatus heroStatus) {
        List<ProfileItem> result = new ArrayList<>();
        // The hero row's callback logs that the edit screen was opened from hero_info before
        // asking the view to open it.
        result.add(
                new ProfileItem.HeroStatusItem(hero, heroStatus, () -> {
                    AnalyticsTracker.Companion.getInstance().logEvent(new AnalyticsTracker.Event.EditHeroScreenOpened("hero_info"));
                    view.openEditHero();
                    return Unit.INSTANCE;
                })
        );

        // Chart rows keep the order that loadProfileCharts produced.
        for (DailyChartData item : data.getChartDataList()) {
            result.add(
                    new ProfileItem.ChartItem(item, () -> {
                        view.openDailyCharts();
                        return Unit.INSTANCE;
                    })
            );
        }


        // Each group header receives getArchived as its expanded flag and two callbacks. The first
        // flips that flag in storage; the second opens the friends group screen with the group's
        // id and filter.
        for (TaskList tasksGroup : data.getGroups()) {
            result.add(
                    new ProfileTaskGroupItem(
                            tasksGroup.getId(),
                            tasksGroup.getName(),
                            tasksGroup.getVisibleCount(),
                            tasksGroup.getFilter(),
                            tasksGroup.getArchived(),
                            () -> {
                                toggleGroupExpanded(tasksGroup);
                                return Unit.INSTANCE;
                            },
                            () -> {
                                onGroupTypeChanged(tasksGroup.getId(), tasksGroup.getFilter());
                                return Unit.INSTANCE;
                            }
                    )
            );
            // Tasks are listed only under expanded groups. The top call passes level -1, and each
            // nested call adds one.
            if (tasksGroup.getArchived()) {
                addTaskTree(tasksGroup.getTasks(), tasksGroup, result, data, -1);
            }
        }

        // A ProfileEmptyItem is added ahead of the rewards as a separator row. With no favorite
        // rewards, neither the separator nor any reward row is added.
        if (!data.getFavoriteRewardsData().isEmpty()) {
            result.add(new ProfileEmptyItem());
            Iterable<RewardListItem> favoriteRewards = data.getFavoriteRewardsData();
            // The size hint is the collection size when the iterable is a Collection, otherwise
            // 10.
            Collection<RewardListItem> updatedData = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(favoriteRewards, 10));
            for (RewardListItem item : favoriteRewards) {
                final Task reward = item.getReward();
                // Each reward item is copied with its current selection state and fresh callbacks,
                // so rows reflect selections made after the data emitted. In copy's positional
                // order, the four callbacks lead to onRewardLongClicked, a selection toggle, the
                // image chooser and onRewardClicked.
                updatedData.add(
                        item.copy(
                                item.getReward(),
                                item.getImage(),
                                selectedItemsManager.isSelected(reward),
                                () -> {
                                    onRewardLongClicked(reward);
                                    return Unit.INSTANCE;
                                },
                                () -> {
                                    selectedItemsManager.toggleSelection(reward);
                                    return Unit.INSTANCE;
                                },
                                () -> {
                                    // The image chooser opens with MONEY_BAG as the icon type for
                                    // rewards; inventory items use BRIEFCASE and tasks use TARGET.
                                    UUID id = reward.getId();
                                    TaskIcon.ItemImage type = TaskIcon.ItemImage.MONEY_BAG;
                                    view.showImageChooser(id, type);
                                    return Unit.INSTANCE;
                                },
                                () -> {
                                    onRewardClicked(reward);
                                    return Unit.INSTANCE;
                                }
                        )
                );
            }
            result.addAll(updatedData);
        }

        // Favorite inventory items get a header row that opens the full inventory, followed by one
        // row per item.
        if (!data.getFavoriteInventoryItems().isEmpty()) {
            result.add(
                    new InventoryItemsHeaderItem(
                            () -> {
                                view.openInventory();
                                return Unit.INSTANCE;
                            }
                    )
            );
            Iterable<InventoryListItem> favoriteInventoryItems = data.getFavoriteInventoryItems();
            Collection<InventoryListItem> updatedData = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(favoriteInventoryItems, 10));
            for (InventoryListItem item : favoriteInventoryItems) {
                final InventoryItem invItem = item.getItem();
                // As with rewards, each item is copied with its current selection. Here the
                // callbacks go, in order, to click, selection toggle, long-click and image
                // chooser, which is a different order from the reward copy.
                updatedData.add(
                        item.copy(
                                item.getItem(),
                                item.getItemImage(),
                                item.getCount(),
                                selectedItemsManager.isSelected(invItem),
                                () -> {
                                    onInventoryItemClicked(invItem);
                                    return Unit.INSTANCE;
                                },
                                () -> {
                                    selectedItemsManager.toggleSelection(invItem);
                                    return Unit.INSTANCE;
                                },
                                () -> {
                                    onInventoryItemLongClicked(invItem);
                                    return Unit.INSTANCE;
                                },
                                () -> {
                                    UUID id = invItem.getItemId();
                                    TaskIcon.ItemImage type = TaskIcon.ItemImage.BRIEFCASE;
                                    view.showImageChooser(id, type);
                                    return Unit.INSTANCE;
                                }
                        )
                );
            }
            result.addAll(updatedData);
        }

        // The executions header appears whenever today has executions, even while the rows are
        // hidden. Its first callback flips the stored show flag; its second opens task history.
        if (!data.getTodayExecutions().isEmpty()) {
            result.add(
                    new ProfileActionItem(
                            data.isShowTodayExecutions(),
                            () -> {
                                subscribeToExpandSetting();
                                return Unit.INSTANCE;
                            },
                            () -> {
                                view.openTasksHistory();
                                return Unit.INSTANCE;
                            }
                    )
            );

            // The flag comes from shouldShowExecutionsInProfile in combineMainData. Flipping it
            // through the header does not push refreshSubject.
            if (data.isShowTodayExecutions()) {
                for (TaskExecution execution : data.getTodayExecutions()) {
                    // The execution's task title is passed as the row's text.
                    String timeText = execution.getTaskTitle();
                    boolean isSelected = selectedItemsManager.isSelected(execution);
                    result.add(
                            new TaskExecutionListItem(
                                    execution,
                                    timeText,
                                    isSelected,
                                    () -> {
                                        onExecutionClicked(execution);
                                        return Unit.INSTANCE;
                                    },
                                    () -> {
                                        selectedItemsManager.toggleSelection(execution);
                                        return Unit.INSTANCE;
                                    },
                                    () -> {
                                        onExecutionLongClicked(execution);
                                        return Unit.INSTANCE;
                                    }
                            )
                    );
                }
            }
        }
        return result;
    }

    /**
     * Appends one TaskListItem per visible task in taskTree to result. It recurses into the
     * subtasks of expanded tasks, so children follow their parent directly. level is stored in
     * each row's TaskDisplayData and grows by one per nesting.
     */
    private void addTaskTree(List<? extends Task2> taskTree, TaskList group, List<ProfileItem> result, MainData data, int level) {
        List<Task2> taskList = new ArrayList<>();
        for (Task2 task : taskTree) {
            // Failed tasks are kept only in HIDDEN or DONE groups; in any other group, failed
            // tasks are dropped.
            if (!task.isFailed() ||
                    group.getFilter() == TaskList.Filter.HIDDEN ||
                    group.getFilter() == TaskList.Filter.DONE) {
                taskList.add(task);
            }
        }

        // Finished tasks remain only in DONE groups. Combined with the step above, a failed task
        // in a HIDDEN group is kept only if it is not finished.
        List<Task2> copyList = new ArrayList<>();
        for (Task2 item : taskList) {
            if (!item.isFinished() ||
                    group.getFilter() == TaskList.Filter.DONE) {
                copyList.add(item);
            }
        }

        // Sorting happens after filtering and per call, so subtasks are ordered only among their
        // own siblings.
        Collections.sort(copyList, TaskComparators.getTaskComparator(1));

        // Index of the last row before this call adds anything. result already holds at least the
        // hero row, so this index is never below 0 here.
        int startIndex = CollectionsKt.getLastIndex(result);
        for (Task2 task : copyList) {
            TaskIcon taskImage = null;
            // Linear search for the task's image. A task without one gets null.
            for (TaskIcon image : data.getImages()) {
                if (Objects.equals(image.getItemId(), task.getId())) {
                    taskImage = image;
                    break;
                }
            }
            // hasNotes is true when the task id appears in the note id list from MainData.
            boolean hasNotes = data.getTaskIdsWithNotes().contains(task.getId());
            String incomingFriendName;
            // For incoming friend tasks, the label is the nickname of the friend whose email
            // equals the task's incoming friend id and whose nickname is not blank. When no such
            // friend exists, the raw incoming friend id is shown.
            if (task.getTaskType() == Task2.TaskType.INCOMING_FRIEND_TASK) {
                FriendModel friendFound = null;
                for (FriendModel friend : data.getFriends()) {
                    if (Objects.equals(friend.getEmail(), task.getIncomingFriendId()) && !StringsKt.isBlank(friend.getNickName())) {
                        friendFound = friend;
                        break;
                    }
                }
                if (friendFound != null) {
                    incomingFriendName = friendFound.getNickName();
                } else {
                    incomingFriendName = null;
                }
                // Fall back to the friend's name, then to the raw friend id
                if (incomingFriendName == null) {
                    if (friendFound != null) {
                        incomingFriendName = friendFound.getDisplayName();
                    }
                    if (incomingFriendName == null) {
                        incomingFriendName = task.getIncomingFriendId();
                    }
                }
            } else {
                incomingFriendName = null;
            }

            String friendsGroupTitle;
            // Friends group tasks show the title of the group with the matching id, or null when
            // no group matches.
            if (task.getTaskType() == Task2.TaskType.FRIENDS_GROUP_TASK) {
                FriendsGroup friendsGroupFound = null;
                for (FriendsGroup friendsGroup : data.getFriendsGroups()) {
                    if (Objects.equals(friendsGroup.getId(), task.getFriendsGroupId())) {
                        friendsGroupFound = friendsGroup;
                        break;
                    }
                }
                if (friendsGroupFound != null) {
                    friendsGroupTitle = friendsGroupFound.getTitle();
                } else {
                    friendsGroupTitle = null;
                }
            } else {
                friendsGroupTitle = null;
            }

            // Selection is checked and toggled on this wrapper, which also carries the enclosing
            // group's id and filter.
            SelectableTask selectableTask = ExtensionsKt.asSelectableTask(task, new EnclosingTasksGroup(group.getId().toString(), group.getFilter()));
            boolean isSelected = selectedItemsManager.isSelected(selectableTask);
            // Built from the looked-up image, the note flag, the level, the selection flag and the
            // friend labels. Its card borders may be set after the loop below.
            TaskDisplayData itemDisplayData = new TaskDisplayData(
                    task,
                    taskImage,
                    hasNotes,
                    null,
                    level,
                    null,
                    isSelected,
                    incomingFriendName,
                    friendsGroupTitle,
                    null,
                    null
            );
            // In constructor order, the row callbacks are: the selection-aware click, the
            // selection toggle, the perform-task action, the image chooser with TARGET and the
            // expand toggle.
            result.add(
                    new TaskListItem(
                            itemDisplayData,
                            () -> {
                                onItemSelectionClicked(selectableTask);
                                return Unit.INSTANCE;
                            },
                            () -> {
                                selectedItemsManager.toggleSelection(selectableTask);
                                return Unit.INSTANCE;
                            },
                            () -> {
                                onTaskClicked(task);
                                return Unit.INSTANCE;
                            },
                            () -> {
                                UUID id = task.getId();
                                TaskIcon.ItemImage type = TaskIcon.ItemImage.TARGET;
                                view.showImageChooser(id, type);
                                return Unit.INSTANCE;
                            },
                            () -> {
                                toggleTaskExpanded(task.getId());
                                return Unit.INSTANCE;
                            }
                    )
            );
            // Subtasks are inserted right after their parent, and only when the parent is in
            // expandedTaskIds. Tasks without subtasks are never recursed into.
            if (!task.getSubtasks().isEmpty() && expandedTaskIds.contains(task.getId())) {
                addTaskTree(task.getSubtasks(), group, result, data, level + 1);
            }
        }

        // Index of the last row this call added, nested rows included.
        int endIndex = CollectionsKt.getLastIndex(result);
        // Borders are set only for rows added at level 0, which is the first nested level because
        // buildListItems starts at -1. Example: result had 5 rows (startIndex 4) and 3 are added
        // (endIndex 7). Row 4 gets TOP, row 7 gets BOTTOM, and rows 5 and 6 get MIDDLE. Rows that
        // are not a TaskListItem are skipped.
        if (level == 0) {
            // Number of rows this call added, including nested ones. It is zero when every task
            // was filtered out, and then no borders change.
            int itemCount = endIndex - startIndex;
            if (itemCount > 0) {
                final ProfileItem item = result.get(startIndex);
                TaskListItem firstItem;
                if (item instanceof TaskListItem) {
                    firstItem = (TaskListItem) item;
                } else {
                    firstItem = null;
                }
                //First view
                if (firstItem != null) {
                    firstItem.getData().setCardBorders(TaskDisplayData.CardBorders.TOP);
                }

                final ProfileItem profileItem = result.get(endIndex);
                TaskListItem lastItem;
                if (profileItem instanceof TaskListItem) {
                    lastItem = (TaskListItem) profileItem;
                } else {
                    lastItem = null;
                }
                //Last view
                if (lastItem != null) {
                    lastItem.getData().setCardBorders(TaskDisplayData.CardBorders.BOTTOM);
                }

                // Middle rows exist only when two or more rows were added; the range excludes both
                // ends.
                if (itemCount >= 2) {
                    //Views in between
                    for (final int i : RangesKt.until(startIndex + 1, endIndex)) {
                        final ProfileItem item2 = result.get(i);
                        TaskListItem listItem;
                        if (item2 instanceof TaskListItem) {
                            listItem = (TaskListItem) item2;
                        } else {
                            listItem = null;
                        }
                        if (listItem != null) {
                            listItem.getData().setCardBorders(TaskDisplayData.CardBorders.MIDDLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the stored flag once and writes its negation. take(1) ends the read after the first
     * value, so later emissions cannot flip the flag again.
     */
    private void subscribeToExpandSetting() {
        Subscription subscription = dbPreferencesUseCase.shouldShowExecutionsInProfile()
                .take(1)
                .subscribe(shouldExpand -> dbPreferencesUseCase.setShowExecutionsInProfile(!shouldExpand));
        SubscriptionKt.addTo(
                subscription,
                getSubscriptions()
        );
    }

    /**
     * Opens the friends group screen for the group and passes its current filter.
     */
    private void onGroupTypeChanged(final UUID groupId, TaskList.Filter currentGroupType) {
        view.openFriendsGroup(groupId, currentGroupType);
    }

    /**
     * With nothing selected, a click opens the item; while a selection exists, it toggles the item
     * instead. The reward long-click, task selection click and execution click handlers follow the
     * same rule.
     */
    private void onInventoryItemClicked(InventoryItem item) {
        if (selectedItemsManager.getSelectedItems().isEmpty()) {
            UUID id = item.getItemId();
            view.openInventoryItem(id);
        } else {
            selectedItemsManager.toggleSelection(item);
        }
    }

    /**
     * Pairs the two friend lists so loadFriendsInfo can feed them into combineMainData as one
     * source. Equality compares both lists by value.
     */
    public static final class FriendsInfoData {
        private final List<FriendModel> friends;
        private final List<FriendsGroup> friendsGroups;

        public FriendsInfoData(List<FriendModel> friends, List<FriendsGroup> friendsGroups) {
            this.friends = friends;
            this.friendsGroups = friendsGroups;
        }

        public final List<FriendModel> getFriends() {
            return friends;
        }

        public final List<FriendsGroup> getFriendsGroups() {
            return friendsGroups;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof FriendsInfoData)) return false;

            FriendsInfoData that = (FriendsInfoData) o;

            if (!Objects.equals(friends, that.friends)) return false;
            if (!Objects.equals(friendsGroups, that.friendsGroups)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Computed as 31 × the friends hash + the groups hash, over the same two fields that
            // equals compares.
            int result = friends.hashCode();
            result = 31 * result + friendsGroups.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "FriendsInfoData(friends=" + friends + ", friendsGroups=" + friendsGroups + ")";
        }
    }

    /**
     * Keeps the view's friend-request marker in step with the user. distinctUntilChanged passes a
     * value on only when the flag changes, so the sequence true, true, false gives two view calls.
     */
    private void subscribeToUser() {
        Subscription subscription = userUseCase.observeUser()
                .map(t -> t.getHasPendingFriendRequests())
                .distinctUntilChanged() // Do not execute if we have same user data
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(hasPendingFriendRequests -> view.setFriendsNotified(hasPendingFriendRequests));

        SubscriptionKt.addTo(
                subscription,
                getSubscriptions()
        );
    }

    /**
     * Builds the daily charts the user asked for and recomputes them on each emission of any of
     * the five sources. Series are wrapped in lazy values, so only those a requested chart type
     * needs are computed, each at most once per emission.
     */
    private Observable<List<DailyChartData>> loadProfileCharts() {
        return Observable.combineLatest(
                taskExecutionRepository.getExecutionsSinceStart(),
                rewardHistoryInteractor.observeHistoryFromStart(),
                xpHistoryController.observeDailyXp(),
                skillChangesInteractor.observeChangesToShow(),
                dbPreferencesUseCase.getTaskTypes(),
                (executions, rewardClaims, inventoryItemsXpData, skillsXpChanges, requestedChartTypes) -> {
                    final Lazy<Map<LocalDate, Double>> positiveExecutions = LazyKt.lazy(() ->
                            DateSeriesKt.getDoubleSeriesFromTaskExecutions(executions, 1, daysToShow)
                    );
                    final Lazy<Map<LocalDate, Double>> negativeExecutions = LazyKt.lazy(() ->
                            DateSeriesKt.getDoubleSeriesFromTaskExecutions(executions, 2, daysToShow)
                    );
                    final Lazy<Map<LocalDate, Double>> xpChanges = LazyKt.lazy(() ->
                            DateSeriesKt.getXpChangeFromTaskExecutions(executions, daysToShow)
                    );
                    final Lazy<Map<LocalDate, Double>> positiveGold = LazyKt.lazy(() ->
                            DateSeriesKt.getGoldSeriesFromTaskExecutions(executions, true, daysToShow)
                    );
                    final Lazy<Map<LocalDate, Double>> negativeGold = LazyKt.lazy(() ->
                            DateSeriesKt.getGoldSeriesFromTaskExecutions(executions, false, daysToShow)
                    );
                    final Lazy<Map<LocalDate, Double>> rewardGold = LazyKt.lazy(() ->
                            DateSeriesKt.getRewardGoldChangeSeries(rewardClaims, daysToShow)
                    );
                    // netGold adds the negative gold series and the reward gold series. It backs
                    // both GOLD_NEGATIVE and GOLD_BALANCE, and reading it forces both of its
                    // inputs.
                    final Lazy<Map<LocalDate, Double>> netGold = LazyKt.lazy(() ->
                            DateSeriesKt.addSeries(negativeGold.getValue(), rewardGold.getValue())
                    );
                    final Lazy<Map<LocalDate, Double>> skillXpChanges = LazyKt.lazy(() ->
                            DateSeriesKt.getSkillsXpChangeSeries(skillsXpChanges, daysToShow)
                    );

                    List<ProfileChartData> profileChartDataList = new ArrayList<>();
                    // Walking the enum instead of the requested collection fixes chart order to
                    // enum declaration order and drops duplicates. A request that lists types out
                    // of order still yields them in enum order.
                    List<StatisticsChartType> requestedChartTypes2 = new ArrayList<>();
                    for (StatisticsChartType chartType : StatisticsChartType.values()) {
                        if (requestedChartTypes.contains(chartType)) {
                            requestedChartTypes2.add(chartType);
                        }
                    }

                    // Each requested type adds exactly one chart, so the result holds one chart
                    // per distinct requested type.
                    for (StatisticsChartType requestedType : requestedChartTypes2) {
                        ProfileChartData data;
                        switch (requestedType) {
                            case TASK_EXECUTIONS_BALANCE:
                                StatisticsChartType type = StatisticsChartType.TASK_EXECUTIONS_BALANCE;
                                // The execution balance is subtractSeries of the positive and
                                // negative execution series.
                                Map<LocalDate, Double> data2 = DateSeriesKt.subtractSeries(positiveExecutions.getValue(), negativeExecutions.getValue());
                                data = new ProfileChartData(type, data2);
                                break;
                            case TASK_EXECUTIONS_POSITIVE:
                                data = new ProfileChartData(StatisticsChartType.TASK_EXECUTIONS_POSITIVE, positiveExecutions.getValue());
                                break;
                            case TASK_EXECUTIONS_NEGATIVE:
                                data = new ProfileChartData(StatisticsChartType.TASK_EXECUTIONS_NEGATIVE, negativeExecutions.getValue());
                                break;
                            case XP_BALANCE:
                                // XP balance adds the task-derived XP series to the inventory XP
                                // series from observeDailyXp.
                                final Map<LocalDate, Double> combinedSeries = DateSeriesKt.addSeries(xpChanges.getValue(), inventoryItemsXpData);
                                data = new ProfileChartData(StatisticsChartType.XP_BALANCE, combinedSeries);
                                break;
                            case SKILLS_XP_BALANCE:
                                data = new ProfileChartData(StatisticsChartType.SKILLS_XP_BALANCE, skillXpChanges.getValue());
                                break;
                            case GOLD_BALANCE:
                                // Gold balance subtracts netGold from positive gold, so reward
                                // gold and negative gold both enter the balance.
                                final Map<LocalDate, Double> combinedSeries2 = DateSeriesKt.subtractSeries(positiveGold.getValue(), netGold.getValue());
                                data = new ProfileChartData(StatisticsChartType.GOLD_BALANCE, combinedSeries2);
                                break;
                            case GOLD_POSITIVE:
                                data = new ProfileChartData(StatisticsChartType.GOLD_POSITIVE, positiveGold.getValue());
                                break;
                            case GOLD_NEGATIVE:
                                data = new ProfileChartData(StatisticsChartType.GOLD_NEGATIVE, netGold.getValue());
                                break;
                            default:
                                // Reached only for a StatisticsChartType value that this switch
                                // does not list.
                                throw new NoWhenBranchMatchedException();
                        }

                        profileChartDataList.add(data);
                    }
                    return (profileChartDataList);
                }
        ).map(profileChartDataList -> {
                    // Turns each chart into DailyChartData, with its title taken from the type's
                    // string resource through the application context.
                    List<DailyChartData> dailyChartList = new ArrayList<>();
                    for (ProfileChartData data : profileChartDataList) {
                        final DailyChartData chart = new DailyChartData(
                                data.getData(),
                                DoItNowApp.getAppContext().getString(
                                        data.getType().getTitleResId()
                                )
                        );
                        dailyChartList.add(chart);
                    }
                    return dailyChartList;
                }
        );
    }

    /**
     * Emits a new FriendsInfoData whenever friends or friends groups change, once both have
     * emitted.
     */
    private Observable<FriendsInfoData> loadFriendsInfo() {
        return Observable.combineLatest(
                friendTaskManager.observeLocalFriends(),
                groupRepository.getGroups(),
                (allFriends, allFriendsGroups) -> {
                    return new FriendsInfoData(allFriends, allFriendsGroups);
                }
        );
    }

    /**
     * Rebuilds the list whenever main data, the hero, the hero status or a local refresh arrives.
     * debounce(100 ms) keeps only the last value of a burst, so a selection change that arrives
     * with a data change yields one rebuild. Rows are built after the debounce, off the main
     * thread, and shown on the main thread.
     */
    private void loadMainData() {
        Subscription subscription = Observable.combineLatest(
                combineMainData(),
                heroController.observeHeroes(),
                heroStatusManager.observeCurrentHeroLevelStatus(),
                refreshSubject,
                (mainData, hero, heroStatus, refresh) -> new Triple<>(mainData, hero, heroStatus)
        )
                .debounce(100L, TimeUnit.MILLISECONDS)
                .map(it -> {
                    MainData mainData = it.component1();
                    Hero hero = it.component2();
                    HeroStatus heroStatus = it.component3();
                    return TuplesKt.to(
                            buildListItems(mainData, hero, heroStatus),
                            hero.getMultiplier()
                    );
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    List<ProfileItem> items = result.component1();
                    // The hero multiplier taken in the map step is passed to showHeroItems as
                    // heroProgress.
                    double heroProgress = result.component2();
                    // showContent follows every list delivery.
                    view.showHeroItems(items, heroProgress);
                    view.showContent();
                });
        SubscriptionKt.addTo(
                subscription,
                getSubscriptions()
        );
    }

    /**
     * Snapshot of everything buildListItems needs, with one snapshot per combineMainData emission.
     * Equality and hashing cover all ten fields.
     */
    public static final class MainData {
        private final List<TaskList> groups;
        private final List<TaskIcon> images;
        private final List<UUID> taskIdsWithNotes;
        private final boolean showTodayExecutions;
        private final List<TaskExecution> todayExecutions;
        private final List<RewardListItem> favoriteRewardsData;
        private final List<InventoryListItem> favoriteInventoryItems;
        private final List<FriendModel> friends;
        private final List<FriendsGroup> friendsGroups;
        private final List<DailyChartData> chartDataList;

        public MainData(List<? extends TaskList> groups, List<? extends TaskIcon> images, List<UUID> taskIdsWithNotes, boolean showTodayExecutions, List<? extends TaskExecution> todayExecutions, List<RewardListItem> favoriteRewardsData, List<InventoryListItem> favoriteInventoryItems, List<FriendModel> friends, List<FriendsGroup> friendsGroups, List<DailyChartData> chartDataList) {
            // The wildcard lists are stored as given, cast to the concrete element type without
            // copying.
            this.groups = (List<TaskList>) groups;
            this.images = (List<TaskIcon>) images;
            this.taskIdsWithNotes = taskIdsWithNotes;
            this.showTodayExecutions = showTodayExecutions;
            this.todayExecutions = (List<TaskExecution>) todayExecutions;
            this.favoriteRewardsData = favoriteRewardsData;
            this.favoriteInventoryItems = favoriteInventoryItems;
            this.friends = friends;
            this.friendsGroups = friendsGroups;
            this.chartDataList = chartDataList;
        }

        public final List<DailyChartData> getChartDataList() {
            return chartDataList;
        }

        public final List<InventoryListItem> getFavoriteInventoryItems() {
            return favoriteInventoryItems;
        }

        public final List<RewardListItem> getFavoriteRewardsData() {
            return favoriteRewardsData;
        }

        public final List<FriendModel> getFriends() {
            return friends;
        }

        public final List<FriendsGroup> getFriendsGroups() {
            return friendsGroups;
        }

        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof MainData)) return false;
            MainData loadMainData = (MainData) obj;
            if (!Objects.equals(groups, loadMainData.groups)) return false;
            if (!Objects.equals(images, loadMainData.images)) return false;
            if (!Objects.equals(taskIdsWithNotes, loadMainData.taskIdsWithNotes)) return false;
            if (showTodayExecutions != loadMainData.showTodayExecutions) return false;
            if (!Objects.equals(todayExecutions, loadMainData.todayExecutions)) return false;
            if (!Objects.equals(favoriteRewardsData, loadMainData.favoriteRewardsData)) return false;
            if (!Objects.equals(favoriteInventoryItems, loadMainData.favoriteInventoryItems)) return false;
            if (!Objects.equals(friends, loadMainData.friends)) return false;
            if (!Objects.equals(friendsGroups, loadMainData.friendsGroups)) return false;
            if (!Objects.equals(chartDataList, loadMainData.chartDataList)) return false;
            return true;
        }

        public final List<TaskList> getGroups() {
            return groups;
        }

        public final List<TaskIcon> getImages() {
            return images;
        }

        public final boolean isShowTodayExecutions() {
            return showTodayExecutions;
        }

        /**
         * Hashes the same ten fields that equals compares, folding each in with 31.
         */
        public int hashCode() {
            int result = groups.hashCode();
            result = 31 * result + images.hashCode();
            result = 31 * result + taskIdsWithNotes.hashCode();
            result = 31 * result + (showTodayExecutions ? 1 : 0);
            result = 31 * result + todayExecutions.hashCode();
            result = 31 * result + favoriteRewardsData.hashCode();
            result = 31 * result + favoriteInventoryItems.hashCode();
            result = 31 * result + friends.hashCode();
            result = 31 * result + friendsGroups.hashCode();
            result = 31 * result + chartDataList.hashCode();
            return result;
        }

        public final List<UUID> getTaskIdsWithNotes() {
            return taskIdsWithNotes;
        }

        public final List<TaskExecution> getTodayExecutions() {
            return todayExecutions;
        }

        public String toString() {
            return "LoadMainData(groups=" + groups + ", images=" + images + ", taskIdsWithNotes=" + taskIdsWithNotes + ", showTodayExecutions=" + showTodayExecutions + ", todayExecutions=" + todayExecutions + ", favoriteRewardsData=" + favoriteRewardsData + ", favoriteInventoryItems=" + favoriteInventoryItems + ", friends=" + friends + ", friendsGroups=" + friendsGroups + ", chartDataList=" + chartDataList + ")";
        }
    }

    /**
     * Joins nine sources. Nothing is emitted until each has produced a value; after that, any
     * change emits a new MainData with the latest values of the others.
     */
    private Observable<MainData> combineMainData() {
        return Observable.combineLatest(
                taskGroupRepository.getFavoriteGroups(),
                itemImagesInteractor.observeTaskImages(),
                noteRepository.getNoteIds(),
                dbPreferencesUseCase.shouldShowExecutionsInProfile(),
                taskExecutionRepository.getTodayExecutions(),
                rewardsInteractor.observeFavoriteRewards(),
                inventoryController.observeInventory(),
                loadFriendsInfo(),
                loadProfileCharts(),
                (taskGroups, images, taskIdsWithNotes, shouldExpand, taskExecutions, favoriteRewards, favoriteItems, friendsInfo, chartsData) -> {
                    // Stores the newest groups on the presenter as a side effect of building the
                    // snapshot.
                    groups = taskGroups;
                    return new MainData(
                            taskGroups,
                            images,
                            taskIdsWithNotes,
                            shouldExpand,
                            taskExecutions,
                            favoriteRewards,
                            favoriteItems,
                            friendsInfo.getFriends(),
                            friendsInfo.getFriendsGroups(),
                            chartsData
                    );
                }
        );
    }

    /**
     * A reward click clears the current selection before the claim dialog opens.
     */
    private void onRewardClicked(final Task reward) {
        selectedItemsManager.clearSelection();
        UUID id = reward.getId();
        view.showClaimRewardDialog(id);
    }

    private void onRewardLongClicked(final Task reward) {
        if (selectedItemsManager.getSelectedItems().isEmpty()) {
            UUID id = reward.getId();
            view.openRewardDetails(id);
        } else {
            selectedItemsManager.toggleSelection(reward);
        }
    }

    /**
     * The task's action clears any selection, then asks the view to perform the task by id.
     */
    private void onTaskClicked(Task2 task) {
        selectedItemsManager.clearSelection();
        UUID id = task.getId();
        view.performTask(id);
    }

    private void onItemSelectionClicked(SelectableTask item) {
        if (selectedItemsManager.getSelectedItems().isEmpty()) {
            UUID id = item.getTask().getId();
            view.openTaskDetails(id);
        } else {
            selectedItemsManager.toggleSelection(item);
        }
    }

    /**
     * An execution holds only its task id, so the task is loaded before details can open.
     */
    private void onExecutionClicked(TaskExecution taskExecution) {
        if (selectedItemsManager.getSelectedItems().isEmpty()) {
            UUID id = taskExecution.getTaskId();
            loadAndShowTask(id);
        } else {
            selectedItemsManager.toggleSelection(taskExecution);
        }
    }

    /**
     * Long-press clears the selection and offers undo for this execution, passing both the task id
     * and the execution id.
     */
    private void onExecutionLongClicked(TaskExecution taskExecution) {
        selectedItemsManager.clearSelection();
        UUID id = taskExecution.getTaskId();
        UUID id2 = taskExecution.getId();
        view.showUndoTaskDialog(id, id2);
    }

    /**
     * Long-press on an inventory item clears the selection and opens the consume dialog for it.
     */
    private void onInventoryItemLongClicked(InventoryItem item) {
        selectedItemsManager.clearSelection();
        UUID id = item.getItemId();
        view.showConsumeItemDialog(id);
    }

    /**
     * Takes one value from loadTaskById. When that value is null nothing opens; otherwise details
     * open on the main thread with the loaded task's id.
     */
    private void loadAndShowTask(UUID id) {
        Subscription subscription = tasksUseCase.loadTaskById(id, false, false)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(task -> {
                    if (task != null) {
                        UUID taskId = task.getId();
                        view.openTaskDetails(taskId);
                    }
                });
        SubscriptionKt.addTo(
                subscription,
                getSubscriptions()
        );
    }

    public final void setEmptySelection(boolean z) {
        this.emptySelection = z;
    }

    public final boolean getEmptySelection() {
        return this.emptySelection;
    }

    /**
     * The listener is attached only while the presenter is started, so selection changes made
     * while it is stopped neither refresh the list nor update the hero level.
     */
    @Override
    public void onStart() {
        selectedItemsManager.addListener(selectionListener);
    }

    @Override
    public void onStop() {
        selectedItemsManager.removeListener(selectionListener);
    }

    /**
     * Starts the main list stream and the friend-request stream, each added to getSubscriptions().
     */
    @Override
    public void onCreate() {
        loadProfileCharts();
        loadMainData();
        subscribeToUser();
    }
}
