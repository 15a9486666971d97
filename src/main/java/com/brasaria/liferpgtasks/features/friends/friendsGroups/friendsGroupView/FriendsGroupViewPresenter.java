/*
 * Drives a screen that shows either one friends group or, when the group stream yields null, all
 * local friends, turning repository streams into a flat list of header, friend, task and
 * placeholder items for the view. openGroup or openGroupIfSignedIn calls loadGroup, which combines
 * the group with the signed-in user, switches to the matching data stream and hands the built
 * items to the view on the main thread. The fields currentGroup and currentUser are set as those
 * streams emit and are read later by click handlers and permission checks, so those checks return
 * defaults until the first emission. Expand toggles and selection changes push refreshSubject,
 * which makes the combined streams emit again and rebuild the list.
 */
package com.brasaria.liferpgtasks.features.friends.friendsGroups.friendsGroupView;

import com.brasaria.liferpgtasks.BasePresenter;
import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.billing.PremiumManager;
import com.brasaria.liferpgtasks.controllers.FriendTaskManager;
import com.brasaria.liferpgtasks.controllers.GroupRepository;
import com.brasaria.liferpgtasks.controllers.HeroController;
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor;
import com.brasaria.liferpgtasks.controllers.StatesInteractor;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.controllers.UserManager;
import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionItem;
import com.brasaria.liferpgtasks.features.selection.TaskSelection;
import com.brasaria.liferpgtasks.firebase.AuthManager;
import com.brasaria.liferpgtasks.model.FriendModel;
import com.brasaria.liferpgtasks.model.FriendDisplayData;
import com.brasaria.liferpgtasks.model.FriendsGroup;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.ReferralStoreItemsStates;
import com.brasaria.liferpgtasks.model.SelectableFriend;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskDisplayData;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.model.User;
import com.brasaria.liferpgtasks.util.AppPreferences;
import com.brasaria.liferpgtasks.util.TaskComparators;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.lang.kotlin.SubscriptionKt;
import rx.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class FriendsGroupViewPresenter extends BasePresenter {

    private final FriendsGroupView view;
    private final TaskSelection selectedItemsManager;
    private final FriendTaskManager friendsUseCase = new FriendTaskManager();
    private final GroupRepository groupsUseCase = new GroupRepository();
    private final UserManager userUseCase = new UserManager();
    private final TaskUseCase tasksUseCase = new TaskUseCase();
    private final ItemImagesInteractor taskImagesUseCase = new ItemImagesInteractor();
    private final HeroController heroUseCase = new HeroController();
    private final StatesInteractor referralInfoUseCase = new StatesInteractor();

    /**
     * Id from the last loadGroup call; the permission checks compare it with "allFriendsGroupId"
     * before they look at currentGroup.
     */
    private String currentGroupId;
    /**
     * Group from the latest group emission, or null when the group stream yields null; a null here
     * makes buildListItems render only the friend rows.
     */
    private FriendsGroup currentGroup;
    /**
     * Updated on every user emission inside loadGroup's combiner and null until then, so checks
     * and click handlers treat the user as unknown before that.
     */
    private User currentUser;
    /**
     * Expand flags for the friends and tasks sections; the header callbacks flip them and
     * openGroup resets both to true.
     */
    private boolean friendsExpanded = true;
    private boolean tasksExpanded = true;

    /**
     * Reflects whether the selection is empty; the selection listener sets it on every change.
     */
    private boolean canPerformActions = true;
    /**
     * Email of a friend whose details should open once that friend shows up in a rendered list; it
     * is cleared after the details are shown.
     */
    private String pendingSelectedFriendId = null;

    /**
     * Starts with a value so combineLatest can emit before any refresh is requested; each onNext
     * re-runs the combiners below and rebuilds the list from the current flags and selection.
     */
    private final BehaviorSubject<Unit> refreshSubject = BehaviorSubject.create(Unit.INSTANCE);

    public FriendsGroupViewPresenter(
            FriendsGroupView view,
            TaskSelection selectedItemsManager
    ) {
        super();
        this.view = view;
        this.selectedItemsManager = selectedItemsManager;

        // Registered once for the presenter's lifetime; on each selection change it updates the
        // action flag and the counter, then forces a rebuild so that selected rows are redrawn.
        this.selectedItemsManager.addListener(selectedItemsIds -> {
            setCanPerformActions(selectedItemsIds.isEmpty());
            this.view.showSelectedPosition(selectedItemsIds.size());
            refreshSubject.onNext(Unit.INSTANCE);
            return Unit.INSTANCE;
        });
    }

    private void logGroupView(String groupId) {
        AppPreferences.INSTANCE.setLastOpenedFriendsGroupId(groupId);
    }

    /**
     * Subscribes with no handlers, so the stream runs only for its own effects; adding it to the
     * subscriptions lets openGroup's clear stop it.
     */
    private void observeAllFriends() {
        Subscription allFriendsSubscription = friendsUseCase.observeAllFriends()
                .subscribe();
        SubscriptionKt.addTo(allFriendsSubscription, getSubscriptions());
    }

    /**
     * Data stream for when no group is found: all local friends plus heroes, with empty task and
     * image lists, so only friend rows are built.
     */
    private Observable<LoadedData> combineLoadedData() {
        return Observable.combineLatest(
                friendsUseCase.observeLocalFriends(),
                heroUseCase.observeHeroes(),
                refreshSubject,
                (friends, hero, refresh) -> new LoadedData(
                        sortFriends(friends),
                        CollectionsKt.emptyList(),
                        CollectionsKt.emptyList(),
                        hero
                )
        ).doOnNext(loadedData -> {
            // Each emission with an empty friend list starts another one-shot user read; the
            // take(1) inside observeUser ends each read after one user.
            if (loadedData.getFriends().isEmpty()) {
                observeUser();
            }
        });
    }

    private void observeUser() {
        Subscription userSubscription = userUseCase.observeUser()
                .take(1)
                .subscribe(user -> {
                    // A modified copy is written back only for a user flagged with pending friend
                    // requests; other users are left untouched.
                    if (user.getHasPendingFriendRequests()) {
                        userUseCase.updateUser(
                                User.copy$default(user, null, null, null, null, null, false, false, null, null, false, 959, null)
                        );
                    }
                });
        SubscriptionKt.addTo(userSubscription, getSubscriptions());
    }

    /**
     * Loads the group's friends by member id, its tasks and all task images and heroes, then
     * rebuilds the friend list from the member list so that every member gets a row, using
     * placeholders for members that have no friend record.
     */
    private Observable<LoadedData> loadGroupData(FriendsGroup group) {
        Observable<List<FriendModel>> friendsContent = friendsUseCase.observeFriendsByEmails(
                CollectionsKt.map(group.getMembers(), member -> member.getId())
        );
        // Task ids are kept as strings in the group and are parsed into UUIDs before the lookup.
        Observable<List<Task2>> tasksContent = tasksUseCase.loadTasksByIdList(
                CollectionsKt.map(group.getTasksIds(), ExtensionsKt::parseUuid),
                false
        );
        // All task images are observed; buildListItems later matches them to tasks by id.
        Observable<List<TaskIcon>> taskImagesContent = taskImagesUseCase.observeTaskImages();
        return Observable.combineLatest(
                friendsContent,
                tasksContent,
                taskImagesContent,
                heroUseCase.observeHeroes(),
                refreshSubject,
                (friends, tasks, taskImages, hero, refresh) -> new LoadedData(
                        sortFriends(CollectionsKt.map(
                                group.getMembers(),
                                member -> {
                                    // A member is matched to a loaded friend by comparing the
                                    // friend's email with the member id, using a linear search for
                                    // each member.
                                    FriendModel friend = CollectionsKt.firstOrNull(friends, f -> Intrinsics.areEqual(f.getEmail(), member.getId()));
                                    if (friend == null) {
                                        // Members without a loaded friend entry are either the current user or unknown users
                                        if (Intrinsics.areEqual(currentUser == null ? null : currentUser.getEmail(), member.getId())) {
                                            friend = currentUser.toFriend();
                                        } else {
                                            // The placeholder takes the member id as its email and
                                            // the member's nickname as its name, with UNKNOWN
                                            // request status and no further details.
                                            friend = new FriendModel(
                                                    member.getId(),
                                                    member.getNickname(),
                                                    FriendModel.FriendRequestStatus.UNKNOWN,
                                                    null,
                                                    null
                                            );
                                        }
                                    }
                                    return friend;
                                }
                        )),
                        tasks,
                        taskImages,
                        hero
                )
        );
    }

    /**
     * sortedWith returns a new, stably sorted list, so friends with equal names keep their
     * incoming order.
     */
    private List<FriendModel> sortFriends(List<FriendModel> friends) {
        return CollectionsKt.sortedWith(friends, new FriendNameComparator());
    }

    /**
     * currentGroupId is set before subscribing, so the permission checks see the new id even while
     * the group is still loading.
     */
    private void loadGroup(String groupId) {
        this.currentGroupId = groupId;
        Subscription subscription = Observable.combineLatest(
                        groupsUseCase.getGroup(groupId),
                        userUseCase.observeUser(),
                        (group, user) -> {
                            // Recorded inside the combiner so that currentUser is already updated
                            // when switchMap and buildListItems run for the same emission.
                            currentUser = user;
                            return group;
                        }
                )
                .switchMap(group -> {
                    if (group != null) {
                        this.currentGroup = group;
                        return loadGroupData(group);
                    } else {
                        this.currentGroup = null;
                        return combineLoadedData();
                    }
                })
                .map(it -> TuplesKt.to(
                        buildListItems(it, this.currentGroup == null),
                        it.getHero().getMultiplier()
                ))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dataObject -> {
                    List<FriendsGroupViewItem> items = dataObject.component1();
                    view.showItemsWithProgress(items, ((Number) dataObject.component2()).doubleValue());
                    // Title and buttons are refreshed after every render because the group or the
                    // user may have changed.
                    updateTitle();
                    updateActionButtons();

                    // Example: with pending set to a@x and the friends section collapsed, no
                    // FriendItem exists, so nothing opens and the id stays pending until a later
                    // render lists a@x; it is then cleared so the details open only once.
                    String pending = pendingSelectedFriendId;
                    if (pending != null) {
                        List<FriendsGroupViewItem.FriendItem> friendItems = CollectionsKt.filterIsInstance(items, FriendsGroupViewItem.FriendItem.class);
                        List<FriendModel> friends = CollectionsKt.map(friendItems, item -> item.getFriendData().getFriend());
                        if (CollectionsKt.map(friends, FriendModel::getEmail).contains(pending)) {
                            FriendsGroupView friendsGroupView = this.view;
                            friendsGroupView.showFriendDetails(
                                    CollectionsKt.first(friends, friend -> Intrinsics.areEqual(friend.getEmail(), pending))
                            );
                            this.pendingSelectedFriendId = null;
                        }
                    }
                });
        SubscriptionKt.addTo(subscription, getSubscriptions());
    }

    /**
     * Builds rows in a fixed order: friends header, friend rows, tasks header, task rows, then an
     * empty-tasks row. Headers and task rows appear only when a group is loaded, and a collapsed
     * section drops its rows.
     */
    private List<FriendsGroupViewItem> buildListItems(LoadedData loadedData, boolean isPrimaryGroup) {
        ArrayList<FriendsGroupViewItem> result = new ArrayList<>();

        if (!isPrimaryGroup) {
            result.add(new FriendsGroupViewItem.HeaderItem(
                    friendsExpanded,
                    isCurrentUserGroupOwner(),
                    () -> {
                        // Flipping the flag alone changes nothing on screen; the refresh emission
                        // rebuilds the list with the new state.
                        friendsExpanded = !friendsExpanded;
                        refreshSubject.onNext(Unit.INSTANCE);
                        return Unit.INSTANCE;
                    },
                    () -> {
                        showAddFriendsToGroup();
                        return Unit.INSTANCE;
                    }
            ));
        }

        if (friendsExpanded) {
            for (FriendModel friend : loadedData.getFriends()) {
                // One SelectableFriend per row is shared by the isSelected check and the
                // callbacks. The email comparisons here use Intrinsics.areEqual, which is
                // null-safe and treats two nulls as equal.
                SelectableFriend selectableFriend = new SelectableFriend(
                        friend,
                        Intrinsics.areEqual(currentUser == null ? null : currentUser.getEmail(), friend.getEmail()),
                        isCurrentUserGroupOwner(),
                        isCurrentUserGroupOwner(),
                        currentGroup
                );

                // The group-membership flag is false when no group is loaded.
                result.add(new FriendsGroupViewItem.FriendItem(
                        new FriendDisplayData(
                                friend,
                                getSelectedItemsManager().isSelected(selectableFriend),
                                Intrinsics.areEqual(currentUser == null ? null : currentUser.getEmail(), friend.getEmail()),
                                Intrinsics.areEqual(currentGroup == null ? null : currentGroup.getAdminId(), friend.getEmail()),
                                currentGroup != null && currentGroup.containsUser(friend.getEmail())
                        ),
                        () -> {
                            handleFriendClick(selectableFriend);
                            return Unit.INSTANCE;
                        },
                        () -> {
                            getSelectedItemsManager().toggleSelection(selectableFriend);
                            return Unit.INSTANCE;
                        },
                        () -> {
                            view.showFriendProfile(friend);
                            return Unit.INSTANCE;
                        },
                        () -> {
                            view.showFriendTasks(friend);
                            return Unit.INSTANCE;
                        }
                ));
            }
        }

        // The tasks header and task rows are built only for a loaded group.
        if (!isPrimaryGroup) {
            result.add(new FriendsGroupViewItem.GroupItem(
                    tasksExpanded,
                    isUserInGroup(),
                    () -> {
                        tasksExpanded = !tasksExpanded;
                        refreshSubject.onNext(Unit.INSTANCE);
                        return Unit.INSTANCE;
                    },
                    () -> {
                        addNewTaskToGroup();
                        return Unit.INSTANCE;
                    }
            ));

            if (tasksExpanded) {
                // Tasks are sorted again on every build with a shared comparator from
                // TaskComparators.
                List<Task2> sortedTasks = CollectionsKt.sortedWith(
                        loadedData.getTasks(),
                        TaskComparators.getTaskComparator(1)
                );
                for (Task2 task : sortedTasks) {
                    TaskInFriendsGroup taskInGroup = new TaskInFriendsGroup(
                            task,
                            currentGroup,
                            isUserInGroup()
                    );

                    // The assignee is the loaded friend whose email equals the task's shared task
                    // id; when there is no match, the name, photo and email are null.
                    FriendModel assignee = CollectionsKt.firstOrNull(loadedData.getFriends(), it -> Intrinsics.areEqual(it.getEmail(), task.getSharedTaskId()));
                    String assigneeName = assignee == null ? null : assignee.getDisplayName();
                    String assigneePhoto = assignee == null ? null : assignee.getPhotoUrl();
                    String assigneeEmail = assignee == null ? null : assignee.getEmail();
                    Boolean assignedToCurrentUser = Intrinsics.areEqual(assigneeEmail, currentUser == null ? null : currentUser.getEmail());
                    TaskDisplayData.AssigneeInfo assigneeInfo = new TaskDisplayData.AssigneeInfo(
                            assigneeName,
                            assigneePhoto,
                            assignedToCurrentUser
                    );

                    // The image is matched by task UUID and is null when the image list has none
                    // for this task.
                    TaskIcon taskImage = CollectionsKt.firstOrNull(loadedData.getTaskImages(), it -> Intrinsics.areEqual(it.getId(), task.getUuid()));
                    result.add(new FriendsGroupViewItem.TaskItem(
                            new TaskDisplayData(
                                    task,
                                    taskImage,
                                    false, null, 0, null, getSelectedItemsManager().isSelected(taskInGroup),
                                    null, null, null,
                                    assigneeInfo,
                                    952,
                                    null
                            ),
                            () -> {
                                toggleTaskSelection(taskInGroup);
                                return Unit.INSTANCE;
                            },
                            () -> {
                                getSelectedItemsManager().toggleSelection(taskInGroup);
                                return Unit.INSTANCE;
                            },
                            () -> {
                                openTaskAndClearSelection(taskInGroup);
                                return Unit.INSTANCE;
                            },
                            () -> {
                                // Task actions open only for the group admin, found by comparing
                                // the admin id with the current user's email.
                                if (Intrinsics.areEqual(currentGroup == null ? null : currentGroup.getAdminId(), currentUser == null ? null : currentUser.getEmail())) {
                                    view.showTaskActions(taskInGroup);
                                }
                                return Unit.INSTANCE;
                            }
                    ));
                }
                // The empty-tasks row appears only while the tasks section is expanded and the
                // group has no tasks; its callback is the same add action as the header's.
                if (loadedData.getTasks().isEmpty()) {
                    result.add(new FriendsGroupViewItem.ToggleItem(
                            isUserInGroup(),
                            () -> {
                                addNewTaskToGroup();
                                return Unit.INSTANCE;
                            }
                    ));
                }
            }
        }

        return result;
    }

    /**
     * Works as open-or-toggle: with nothing selected a click opens the task details; otherwise it
     * adds or removes the task from the selection.
     */
    private void toggleTaskSelection(TaskInFriendsGroup taskInGroup) {
        if (selectedItemsManager.getSelectedItems().isEmpty()) {
            view.showTaskDetails(taskInGroup.getTask());
        } else {
            selectedItemsManager.toggleSelection(taskInGroup);
        }
    }

    private void openTaskAndClearSelection(TaskInFriendsGroup taskInGroup) {
        // The selection is cleared before the editor opens, so no earlier selection is left
        // behind.
        selectedItemsManager.clearSelection();
        view.showTaskEditorForGroup(taskInGroup.getTask());
    }

    /**
     * While anything is selected, any row click toggles selection. Otherwise a click on the
     * current user's own row does nothing, and other friends are routed by their request status.
     */
    private void handleFriendClick(SelectableFriend selectableFriend) {
        FriendModel friend = selectableFriend.getFriend();
        if (!selectedItemsManager.getSelectedItems().isEmpty()) {
            selectedItemsManager.toggleSelection(selectableFriend);
        } else if (!selectableFriend.isCurrentUser()) {
            if (friend.getFriendRequestStatus() == FriendModel.FriendRequestStatus.REQUESTED_FROM_FRIEND) {
                view.showNoGroups();
            } else if (friend.getFriendRequestStatus() == FriendModel.FriendRequestStatus.REQUESTED_FROM_CURRENT_USER) {
                view.hideProgress();
            } else {
                view.showFriendDetails(friend);
            }
        }
    }

    private void updateTitle() {
        String title;
        FriendsGroup friendsGroup = this.currentGroup;
        // The group's own title is used only for a loaded group that is not the all-friends group;
        // otherwise the localized all-friends title is shown.
        title = friendsGroup != null && friendsGroup.isNotAllFriendsGroup() ?
                friendsGroup.getTitle() :
                DoItNowApp.getContext().getString(R.string.all_friends_group_title);
        this.view.showMessage(title);
    }

    private void updateActionButtons() {
        // Both button states are true for the all-friends id and false until the group and user
        // have loaded.
        view.setButtonsState(isUserInGroup(), isCurrentUserGroupOwner());
    }

    /**
     * Removes the user's entries and appends the user once at the end. Example: members [a, me, b]
     * with user me give [a, b, me].
     */
    private List<FriendsGroup.Member> excludeUser(List<FriendsGroup.Member> input, User user) {
        Collection<FriendsGroup.Member> destination = CollectionsKt.filterTo(input, new ArrayList<>(), t -> !Intrinsics.areEqual(t.getId(), user.getEmail()));
        return CollectionsKt.plus(destination, CollectionsKt.listOf(user.toFriend().toMember()));
    }

    public void loadGroupMembers(List<FriendsGroup.Member> members, String groupId) {
        // zip pairs the first group with the first user, and take(1) ends the stream after that
        // pair, so later changes to either are not applied.
        Observable.zip(
                groupsUseCase.getGroup(groupId),
                userUseCase.observeUser(),
                (group, user) -> TuplesKt.to(group, user)
        ).take(1).subscribe(pair -> {
            FriendsGroup group = (FriendsGroup) pair.component1();
            User user = (User) pair.component2();
            // A missing group leaves the member list unchanged.
            if (group == null) {
                return;
            }

            // distinctBy keeps the first entry for each id, so duplicate ids among the passed
            // members collapse while the user stays in the list once.
            groupsUseCase.refreshGroup(
                    group.copy(
                            group.getTitle(), group.getId(), group.getAdminId(), group.getCreatedAt(),
                            CollectionsKt.distinctBy(
                                    excludeUser(members, user),
                                    FriendsGroup.Member::getId
                            ),
                            group.getModeratorsIds(), group.getTasksIds())
            );
        });
    }

    /**
     * The all-friends id counts as ownership before any group or user is needed; otherwise the
     * result is false until both have loaded.
     */
    public boolean isCurrentUserGroupOwner() {
        if (Intrinsics.areEqual(currentGroupId, "allFriendsGroupId")) {
            return true;
        }

        FriendsGroup friendsGroup = currentGroup;
        if (friendsGroup == null) {
            return false;
        }

        User user = currentUser;
        if (user == null) {
            return false;
        }

        return friendsGroup.isAdmin(user);
    }

    public void setPendingSelectedFriendId(String friendId) {
        pendingSelectedFriendId = friendId;
    }

    public void setCanPerformActions(boolean canPerformActions) {
        this.canPerformActions = canPerformActions;
    }

    /**
     * Same order of checks as isCurrentUserGroupOwner, but it tests membership by the user's email
     * instead of admin status.
     */
    public boolean isUserInGroup() {
        if (Intrinsics.areEqual(currentGroupId, "allFriendsGroupId")) {
            return true;
        }

        FriendsGroup friendsGroup = currentGroup;
        if (friendsGroup == null) {
            return false;
        }

        User user = currentUser;
        if (user == null) {
            return false;
        }

        return friendsGroup.containsUser(user.getEmail());
    }

    public boolean getCanPerformActions() {
        return canPerformActions;
    }

    public TaskSelection getSelectedItemsManager() {
        return selectedItemsManager;
    }

    public void openGroup(String groupId) {
        // Cancels every stream of the previous group, so old emissions cannot reach the view.
        getSubscriptions().clear();
        // Both sections start expanded for each group that is opened.
        friendsExpanded = true;
        tasksExpanded = true;
        logGroupView(groupId);
        loadGroup(groupId);
        // observeAllFriends is started again because the clear above also ended its previous
        // subscription.
        observeAllFriends();
    }

    /**
     * Immutable snapshot of one combined emission; equals and hashCode over all four fields give
     * each emission value semantics.
     */
    static final class LoadedData {
        private final List<FriendModel> friends;
        private final List<Task2> tasks;
        private final List<TaskIcon> taskImages;
        private final Hero hero;

        /**
         * The lists are stored as passed in; the casts only narrow the wildcard element types.
         */
        public LoadedData(
                List<FriendModel> friends,
                List<? extends Task2> tasks,
                List<? extends TaskIcon> taskImages,
                Hero hero
        ) {
            this.friends = friends;
            this.tasks = (List<Task2>) tasks;
            this.taskImages = (List<TaskIcon>) taskImages;
            this.hero = hero;
        }

        public List<FriendModel> getFriends() {
            return friends;
        }

        public List<Task2> getTasks() {
            return tasks;
        }

        public List<TaskIcon> getTaskImages() {
            return taskImages;
        }

        public Hero getHero() {
            return hero;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof LoadedData)) return false;
            LoadedData data = (LoadedData) other;
            return Intrinsics.areEqual(friends, data.friends) &&
                    Intrinsics.areEqual(tasks, data.tasks) &&
                    Intrinsics.areEqual(taskImages, data.taskImages) &&
                    Intrinsics.areEqual(hero, data.hero);
        }

        @Override
        public int hashCode() {
            // Standard 31-based combination of the four field hashes, consistent with equals.
            return (((friends.hashCode() * 31 + tasks.hashCode()) * 31 + taskImages.hashCode()) * 31) + hero.hashCode();
        }

        @Override
        public String toString() {
            return "LoadedData(friends=" + friends + ", tasks=" + tasks + ", taskImages=" + taskImages + ", hero=" + hero + ")";
        }
    }

    public void onRenameRequested() {
        if (currentUser == null) return;
        view.showGroupTitle(currentUser.getEmail());
    }

    public void addCurrentUserToGroup() {
        if (currentUser == null) {
            return;
        }
        if (currentGroup == null) {
            return;
        }
        if (!currentGroup.isAdmin(currentUser)) {
            groupsUseCase.removeMember(currentGroup, currentUser.toFriend().toMember());
        }
    }

    public void leaveGroup() {
        if (currentUser == null) {
            return;
        }
        if (currentGroup == null) {
            return;
        }
        view.showGroupUpdate(currentUser.getEmail(), currentGroup.getId());
    }

    public void showAddFriendsToGroup() {
        // The group is captured in a local variable, so the callback works on the group present at
        // request time even if currentGroup changes before the friends arrive.
        FriendsGroup currentGroup = this.currentGroup;
        if (currentGroup == null) {
            return;
        }
        // take(1) reads one snapshot of local friends and then ends, so later changes to the
        // friends do not reopen the picker.
        Subscription subscription = friendsUseCase.observeLocalFriends()
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(friends -> showFriendsSelection(currentGroup, friends));
        SubscriptionKt.addTo(subscription, getSubscriptions());
    }

    private void showFriendsSelection(FriendsGroup group, List<FriendModel> allFriends) {
        // Group members other than the current user become entries titled by nickname and keyed by
        // member id.
        List<MultiSelectionItem> groupItems = CollectionsKt.map(
                excludeCurrentUser(group.getMembers()),
                member -> new MultiSelectionItem(
                        member.getNickname(),
                        member.getId(),
                        100,
                        false,
                        8,
                        null
                )
        );

        // Only accepted friends are offered, titled by display name and keyed by email.
        List<MultiSelectionItem> individualItems = CollectionsKt.map(
                CollectionsKt.filter(
                        allFriends,
                        t -> t.isAccepted()
                ),
                friend -> new MultiSelectionItem(
                        friend.getDisplayName(),
                        friend.getEmail(),
                        -1,
                        false,
                        8,
                        null
                )
        );

        // Accepted friends that are already group members are listed only once
        List<MultiSelectionItem> unselectedItems = CollectionsKt.sortedWith(
                CollectionsKt.plus(
                        groupItems,
                        CollectionsKt.filterTo(
                                individualItems,
                                new ArrayList<>(),
                                it -> {
                                    // Example: members [a] and accepted friends [a, b] give entry
                                    // a from the group list and entry b from the friends list, and
                                    // the result is then sorted by title.
                                    List<MultiSelectionItem> listWithoutIndividual = groupItems;
                                    if (listWithoutIndividual.isEmpty()) {
                                        return true;
                                    }
                                    for (MultiSelectionItem individualItem : listWithoutIndividual) {
                                        if (Intrinsics.areEqual(individualItem.getId(), it.getId())) {
                                            return false;
                                        }
                                    }
                                    return true;
                                }
                        )
                ),
                new Comparator() {
                    @Override
                    public final int compare(Object t, Object t2) {
                        return ComparisonsKt.compareValues(((MultiSelectionItem) t).getDisplayTitle(), ((MultiSelectionItem) t2).getDisplayTitle());
                    }
                }
        );
        view.showFriendsSelection(unselectedItems);
    }

    /**
     * Members are matched by email; with no user loaded, only members whose id is null are
     * dropped.
     */
    private List<FriendsGroup.Member> excludeCurrentUser(List<FriendsGroup.Member> input) {
        ArrayList result = new ArrayList();

        for (Object element : input) {
            FriendsGroup.Member member = (FriendsGroup.Member) element;
            boolean shouldBeAdded = true;
            if (Intrinsics.areEqual(member.getId(), currentUser == null ? null : currentUser.getEmail())) {
                shouldBeAdded = false;
            }
            if (shouldBeAdded) {
                result.add(element);
            }
        }
        return result;
    }

    public void showEmptyState() {
        view.showEmptyState();
    }

    /**
     * False unless both the group and the user are loaded and the admin id differs from the user's
     * email.
     */
    public boolean isOtherUsersGroup() {
        if (currentGroup == null) return false;
        if (currentUser == null) return false;
        return !Intrinsics.areEqual(currentGroup.getAdminId(), currentUser.getEmail());
    }

    public void addNewTaskToGroup() {
        FriendsGroup currentGroup = this.currentGroup;
        if (currentGroup == null) {
            return;
        }

        // One snapshot of referral states decides the outcome; the group was captured before
        // subscribing, so later changes to currentGroup do not affect it.
        Subscription subscription = referralInfoUseCase.observeStates()
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(referralStoreItemsStates -> handleReferralResult(currentGroup, referralStoreItemsStates));
        SubscriptionKt.addTo(subscription, getSubscriptions());
    }

    /**
     * One snapshot of all groups is filtered down to the chosen ids, and then each of those groups
     * is updated.
     */
    public void addFriendsToSelectedGroups(List<FriendModel> friendsList, List<String> groupsIds) {
        groupsUseCase.getGroups()
                .take(1)
                .map(groups -> filterGroupsByIds(groupsIds, groups))
                .subscribe(selectedGroups -> {
                    addFriendsToGroups(friendsList, selectedGroups);
                });
    }

    /**
     * Groups keep their repository order; ids with no matching group are ignored, and duplicate
     * ids do not produce duplicate groups.
     */
    private List<FriendsGroup> filterGroupsByIds(List<String> groupsIds, List<FriendsGroup> groups) {
        return CollectionsKt.filterTo(
                groups,
                new ArrayList<>(),
                it -> groupsIds.contains(it.getId())
        );
    }

    private void addFriendsToGroups(List<FriendModel> friendsList, List<FriendsGroup> selectedGroups) {
        for (FriendsGroup group : selectedGroups) {
            List<String> members = CollectionsKt.map(
                    group.getMembers(),
                    member -> member.getId()
            );

            // Checks whether every friend's email is already a member id; an empty friends list
            // counts as all present, so that group is left as it is.
            boolean containsAllFriends = true;
            if (friendsList.isEmpty()) {
                containsAllFriends = true;
            } else {
                Iterator<FriendModel> iterator2 = friendsList.iterator();
                while (true) {
                    // Example: members [a, b] and friends [a, c]: a passes, c fails, and the loop
                    // breaks with false, so the group is rewritten.
                    containsAllFriends = true;
                    if (iterator2.hasNext()) {
                        if (!CollectionsKt.contains(members, iterator2.next().getEmail())) {
                            containsAllFriends = false;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }

            if (!containsAllFriends) {
                // New members are appended after the existing ones, and distinctBy keeps the first
                // occurrence, so an existing entry wins over a new one with the same id.
                List<FriendsGroup.Member> groupMembers = CollectionsKt.plus(
                        group.getMembers(),
                        CollectionsKt.map(
                                friendsList,
                                FriendModel::toMember
                        )
                );
                // Only the member list changes
                FriendsGroup newGroup = group.copy(
                        group.getTitle(), group.getId(), group.getAdminId(), group.getCreatedAt(),
                        CollectionsKt.distinctBy(
                                groupMembers,
                                FriendsGroup.Member::getId
                        ),
                        group.getModeratorsIds(), group.getTasksIds()
                );
                new GroupRepository().refreshGroup(newGroup);
            }
        }
    }

    /**
     * Unlike openGroup, this path neither clears existing subscriptions nor resets the expand
     * flags.
     */
    public void openGroupIfSignedIn(String currentGroupId) {
        if (AuthManager.INSTANCE.isSignedIn()) {
            logGroupView(currentGroupId);
            loadGroup(currentGroupId);
            observeAllFriends();
        } else {
            view.showProgress();
        }
    }

    private void handleReferralResult(FriendsGroup currentGroup, ReferralStoreItemsStates referralInfo) {
        // Premium status or a bought unlimited inventory leads to showGroupDetails; with neither,
        // the view's group list is cleared.
        boolean hasUnlimitedInventory = referralInfo.isUnlimitedInventoryBought();
        if (!PremiumManager.getInstance().isPremium() && !hasUnlimitedInventory) {
            view.clearGroupList();
        } else {
            view.showGroupDetails(currentGroup);
        }
    }

}
