/*
 * Builds the tasks screen's list rows for each group and keeps them in step with the data stores.
 * On onCreate, eight streams are combined into one snapshot: reload trigger, search query, enabled
 * groups, task images, note ids, subtask ids, friends and friend groups. Each snapshot replaces
 * the group list and rebuilds every group's rows through the recursive collectTasks. The rows are
 * stored in taskGroups for getTasksForGroup to hand out. Selection changes, search, expansion and
 * refresh all push into the reload or query subjects, so every change goes back through the same
 * pipeline.
 */
package com.brasaria.liferpgtasks.features.tasks.tasksSection;

import android.os.Handler;
import android.os.Looper;

import com.brasaria.liferpgtasks.BasePresenter;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.SelectableItemId;
import com.brasaria.liferpgtasks.controllers.FriendTaskManager;
import com.brasaria.liferpgtasks.controllers.GroupRepository;
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor;
import com.brasaria.liferpgtasks.controllers.NoteRepository;
import com.brasaria.liferpgtasks.controllers.TaskGroupRepository;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.features.selection.EnclosingTasksGroup;
import com.brasaria.liferpgtasks.features.selection.SelectableTask;
import com.brasaria.liferpgtasks.features.selection.TaskSelection;
import com.brasaria.liferpgtasks.model.FriendModel;
import com.brasaria.liferpgtasks.model.FriendsGroup;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskDisplayData;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.model.TaskList;
import com.brasaria.liferpgtasks.taskexecution.list.TaskListItem;
import com.brasaria.liferpgtasks.util.AppPreferences2;
import com.brasaria.liferpgtasks.util.TaskComparators;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func8;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public final class TasksSectionPresenter extends BasePresenter {

    /**
     * Sort modes passed to TaskComparators: the DONE group uses SORTING_TYPE_DONE_TASKS and every
     * other group uses SORTING_TYPE_TASKS_LIST.
     */
    private static final int SORTING_TYPE_TASKS_LIST = 1;
    private static final int SORTING_TYPE_DONE_TASKS = 2;

    private final TasksSectionView view;
    private final TaskSelection selectedItemsManager;
    /**
     * Set when subtasks are not to be shown in the lists; when true, tasks whose ids are in
     * subtasksIds are dropped from the top level of every group.
     */
    private final boolean freeVersion;
    /**
     * Both subjects start with a value, so combineLatest is not held back waiting for a first
     * search or reload. onNext on either one reruns the whole pipeline with the latest values from
     * the other sources.
     */
    private final BehaviorSubject<String> searchQuerySubject;
    private final BehaviorSubject<Unit> reloadSubject;
    /**
     * Ids of tasks whose subtasks are shown nested under them; toggleSubtasksExpanded changes it
     * and collectTasks reads it.
     */
    private final List<UUID> expandedTaskIds;
    private final ItemImagesInteractor imagesSource;
    private final NoteRepository notesIdsSource;
    private final TaskUseCase subtasksIdsSource;
    private final TaskGroupRepository groupsSource;
    private final FriendTaskManager friendsSource;
    private final GroupRepository friendsGroupsSource;
    /**
     * Group whose title and type the view shows. It is null until chosen, and reassigned when the
     * group set changes or selectGroup is called.
     */
    private TaskList currentGroup;
    private List<? extends TaskList> groups;
    /**
     * Rows for every group from the latest snapshot, each tagged with its group id; the whole list
     * is replaced on each emission.
     */
    private List<TasksGroupDisplayData> taskGroups;

    /**
     * True only while nothing is selected, as kept by the selection listener.
     */
    private boolean selectionEnabled;

    public TasksSectionPresenter(final TasksSectionView view, TaskSelection selectedItemsManager) {
        this.view = view;
        this.selectedItemsManager = selectedItemsManager;
        taskGroups = new ArrayList<>();
        freeVersion = !AppPreferences2.isShowSubtasksInTasksLists();
        searchQuerySubject = BehaviorSubject.create("");
        reloadSubject = BehaviorSubject.create(Unit.INSTANCE);
        groups = new ArrayList<>();
        expandedTaskIds = new ArrayList<>();
        imagesSource = new ItemImagesInteractor();
        notesIdsSource = new NoteRepository();
        subtasksIdsSource = new TaskUseCase();
        groupsSource = new TaskGroupRepository();
        friendsSource = new FriendTaskManager();
        friendsGroupsSource = new GroupRepository();
        selectionEnabled = true;

        // The listener receives the full current selection on each change. The reload is needed
        // because each row carries an isSelected flag fixed when the row is built.
        selectedItemsManager.addListener(new Function1<List<? extends SelectableItemId>, Unit>() {
            @Override
            public Unit invoke(List<? extends SelectableItemId> selectedItemsIds) {
                onSelectionChanged(selectedItemsIds);
                return Unit.INSTANCE;
            }

            public void onSelectionChanged(List<? extends SelectableItemId> selectedItemsIds) {
                Intrinsics.checkNotNullParameter(selectedItemsIds, "selectedItemsIds");
                // An empty selection means selection mode is off: 0 ids gives true, 2 ids gives
                // false.
                TasksSectionPresenter.this.setSelectionEnabled(selectedItemsIds.isEmpty());

                TasksSectionPresenter.this.view.showSelectedItemsCount(selectedItemsIds.size());
                reloadSubject.onNext(Unit.INSTANCE);
            }
        });
    }

    @Override
    public void onCreate() {
        subscribeToData();
    }

    private void subscribeToData() {
        final TasksSectionPresenter presenter = this;

        // combineLatest emits only after all eight sources have emitted at least once, then again
        // whenever any one of them emits; each emission is packed into a TaskListLoadingData.
        getSubscriptions().add(Observable.combineLatest(
                reloadSubject,
                searchQuerySubject,
                groupsSource.getEnabledGroups(),
                imagesSource.observeTaskImages(),
                notesIdsSource.getNoteIds(),
                subtasksIdsSource.loadTaskIds(),
                friendsSource.observeLocalFriends(),
                friendsGroupsSource.getGroups(),
                new Func8<Unit, String, List<? extends TaskList>, List<? extends TaskIcon>, List<UUID>, List<UUID>, List<FriendModel>, List<FriendsGroup>, TaskListLoadingData>() {
                    @Override
                    public TaskListLoadingData call(Unit reload, String searchQuery, List<? extends TaskList> groups, List<? extends TaskIcon> images, List<UUID> idsOfTasksWithNotes, List<UUID> subtasksIds, List<FriendModel> friends, List<FriendsGroup> friendsGroups) {
                        Intrinsics.checkNotNullExpressionValue(searchQuery, "searchQuery");
                        Intrinsics.checkNotNullExpressionValue(groups, "groups");
                        Intrinsics.checkNotNullExpressionValue(images, "images");
                        Intrinsics.checkNotNullExpressionValue(idsOfTasksWithNotes, "idsOfTasksWithNotes");
                        Intrinsics.checkNotNullExpressionValue(subtasksIds, "subtasksIds");
                        Intrinsics.checkNotNullExpressionValue(friends, "friends");
                        Intrinsics.checkNotNullExpressionValue(friendsGroups, "friendsGroups");
                        return new TaskListLoadingData(searchQuery, groups, images, idsOfTasksWithNotes, subtasksIds, friends, friendsGroups);
                    }
                })
                .map(new Func1<TaskListLoadingData, Boolean>() {
                    @Override
                    public final Boolean call(TaskListLoadingData data) {
                        // This map runs before observeOn, so it executes on whichever thread the
                        // sources emit on. That is why the view calls below are posted to the main
                        // looper rather than made directly.
                        boolean recreateViewPager = false;
                        // groups is replaced before findSelectedGroup runs, because that method
                        // reads the field and must see the new list.
                        List<? extends TaskList> oldGroups = presenter.groups;
                        presenter.groups = data.getGroups();
                        if (presenter.hasGroupsChanged(oldGroups, data.getGroups())) {
                            presenter.currentGroup = presenter.findSelectedGroup();
                            recreateViewPager = true;
                        }

                        // Finds the group with the current group's id in the new snapshot, so the
                        // title's count comes from fresh data. If currentGroup is null or its id
                        // is gone, nothing is posted.
                        TaskList currentGroupCopy = null;
                        for (TaskList it : data.getGroups()) {
                            if (!Intrinsics.areEqual(it.getUuid(), presenter.currentGroup == null ? null : presenter.currentGroup.getUuid()))
                                continue;
                            currentGroupCopy = it;
                            break;
                        }
                        final TaskList groupToShow = currentGroupCopy;
                        if (groupToShow != null) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public final void run() {
                                    presenter.updateTitle(groupToShow);
                                    TasksSectionView view = presenter.view;
                                    TaskList.Filter groupType = groupToShow.getFilter();
                                    Intrinsics.checkNotNullExpressionValue(groupType, "it.groupType");
                                    view.setGroupType(groupType);
                                }
                            });
                        }

                        // Every group is rebuilt on every emission, not only the visible one, so
                        // getTasksForGroup can answer for any page.
                        List<TasksGroupDisplayData> uiData = new ArrayList<>();
                        for (TaskList group : data.getGroups()) {
                            List<TaskListItem> taskListItemData = presenter.buildGroupTasks(group, data);
                            UUID uuid = group.getUuid();
                            Intrinsics.checkNotNullExpressionValue(uuid, "group.id");
                            TasksGroupDisplayData groupData = new TasksGroupDisplayData(taskListItemData, uuid);
                            uiData.add(groupData);
                        }

                        presenter.taskGroups = uiData;

                        // The flag tells the subscriber whether the pager's pages must be
                        // recreated.
                        return recreateViewPager;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public final void call(Boolean shouldRecreate) {
                        Intrinsics.checkNotNullExpressionValue(shouldRecreate, "shouldRecreatePager");
                        // The pager is rebuilt only when group ids, their order or their names
                        // changed; otherwise the existing pages just re-read their rows on
                        // refresh.
                        if (shouldRecreate) {
                            presenter.view.showTasksGroups(presenter.groups);
                        }

                        // indexOf gives -1 when currentGroup is null or no longer equals any
                        // element of groups.
                        presenter.view.setGroupPosition(presenter.groups.indexOf(presenter.currentGroup));
                        presenter.view.refresh();
                    }
                })
        );
    }

    /**
     * Reports a change when the counts differ, when any position holds a different id, or when an
     * old name is missing from the new names. For example, ids [A,B] against [B,A] fail at index 0
     * and return true. Names [Work, Home] against [Work, Gym] return true because Home is missing.
     */
    private boolean hasGroupsChanged(List<? extends TaskList> oldGroups, List<? extends TaskList> newGroups) {
        if (oldGroups.size() != newGroups.size())
            return true;

        List<UUID> oldIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(oldGroups, 10));
        for (TaskList group : oldGroups) {
            oldIds.add(group.getUuid());
        }

        List<UUID> newIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(newGroups, 10));
        for (TaskList group : newGroups) {
            newIds.add(group.getUuid());
        }

        int index = 0;
        for (final Object item : oldIds) {
            // Guards the position counter against int overflow before it is used as an index.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            // The sizes are equal at this point, so newIds.get(index) cannot go out of range.
            if (!Intrinsics.areEqual(newIds.get(index), (UUID) item)) {
                return true;
            }
            index++;
        }

        List<String> oldNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(oldGroups, 10));
        for (TaskList group : oldGroups) {
            oldNames.add(group.getName());
        }

        List<String> newNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(newGroups, 10));
        for (TaskList group : newGroups) {
            newNames.add(group.getName());
        }

        // Only membership is checked here: each old name must appear somewhere among the new
        // names, whatever its position.
        for (String name : oldNames) {
            if (!newNames.contains(name)) {
                return true;
            }
        }

        return false;
    }

    private void updateTitle(TaskList group) {
        // The title is the name followed by the visible count; a group named Work with 5 visible
        // tasks shows "Work (5)".
        String title = group.getName() + " (" + group.getVisibleCount() + ")";
        view.setGroupTitle(title);
    }

    /**
     * Starts the recursion at level -1, the top level; direct subtasks of an expanded task are
     * then built at level 0.
     */
    private List<TaskListItem> buildGroupTasks(TaskList group, TaskListLoadingData loadingData) {
        List<TaskListItem> items = new ArrayList<>();
        List<Task2> groupTasks = group.getTasks();
        Intrinsics.checkNotNullExpressionValue(groupTasks, "group.taskList");
        collectTasks(groupTasks, group, loadingData, items, -1);
        return items;
    }

    /**
     * Appends rows for the given tasks to items in display order. It recurses into expanded
     * subtasks right after their parent, so the children follow the parent in the flat list. level
     * grows by one per nesting step, starting from -1.
     */
    private void collectTasks(final List<? extends Task2> tasks, final TaskList group, final TaskListLoadingData loadingData,
                              List<TaskListItem> items, final int level) {
        int sortingMode = group.getFilter() == TaskList.Filter.DONE ? SORTING_TYPE_DONE_TASKS : SORTING_TYPE_TASKS_LIST;
        // Index of the last row before this call. For a level-0 call this is the parent task's
        // row, which the border pass at the end treats as the top of the card. It is -1 when items
        // is empty.
        final int fromIndex = CollectionsKt.getLastIndex(items);

        class GroupTaskFilter extends Lambda<Boolean> implements Function1<Task2, Boolean> {
            GroupTaskFilter() {
                super(1);
            }

            @Override
            public final Boolean invoke(Task2 it) {
                Intrinsics.checkNotNullParameter(it, "it");
                TaskList.Filter groupType = group.getFilter();
                Intrinsics.checkNotNullExpressionValue(groupType, "group.groupType");
                // Failed tasks are kept only in HIDDEN and DONE groups, as decided by
                // shouldShowTask.
                return shouldShowTask(it, groupType);
            }
        }

        // Excludes subtasks from the top level of the list
        class ExpandedSubtaskFilter extends Lambda<Boolean> implements Function1<Task2, Boolean> {
            ExpandedSubtaskFilter() {
                super(1);
            }

            @Override
            public final Boolean invoke(Task2 it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // Applies only at level -1 and only when freeVersion is set, so subtasks still
                // appear when reached through an expanded parent.
                return freeVersion && loadingData.getSubtasksIds().contains(it.getUuid()) && level < 0;
            }
        }

        // The sequence is lazy: filters apply in order (group type, finished state, top-level
        // subtask exclusion, then search), and nothing is evaluated until sortedWith pulls it.
        Sequence<Task2> tasksSequence = SequencesKt.filterNot(
                SequencesKt.filter(
                        SequencesKt.filter(
                                CollectionsKt.asSequence(tasks),
                                new GroupTaskFilter()
                        ),
                        new HiddenTaskFilter(group)
                ),
                new ExpandedSubtaskFilter()
        );

        // Apply search query filter
        tasksSequence = SequencesKt.filter(tasksSequence, new SearchQueryFilter(loadingData));

        Comparator<Task2> tasksComparator = TaskComparators.getTaskComparator(sortingMode);
        Intrinsics.checkNotNullExpressionValue(tasksComparator, "getTasksSortingComparator(sortingMode)");
        // Sorting needs every filtered task, so the whole filtered set is evaluated before the
        // first row is built.
        Iterator<Task2> iterator = SequencesKt.sortedWith(tasksSequence, tasksComparator).iterator();

        while (iterator.hasNext()) {
            final Task2 task = iterator.next();
            TaskIcon image = null;

            // Takes the first icon whose id equals the task's id; image stays null when the task
            // has none.
            for (TaskIcon taskIcon : loadingData.getImages()) {
                if (Intrinsics.areEqual(taskIcon.getId(), task.getUuid())) {
                    image = taskIcon;
                    break;
                }
            }

            boolean noteIsAvailable = loadingData.getIdsOfTasksWithNotes().contains(task.getUuid());

            String incomingFriendName = null;
            // An incoming friend task shows its sender's nickname, else username, else the raw
            // incoming id. A friend only matches when its email equals the incoming id and its
            // nickname is not blank. So a match yields that nickname, and an unmatched task yields
            // the incoming id itself.
            if (task.getTaskType() == Task2.TaskType.INCOMING_FRIEND_TASK) {
                FriendModel friend = null;

                for (FriendModel friendInLoop : loadingData.getFriends()) {
                    if (!Intrinsics.areEqual(friendInLoop.getEmail(), task.getIncomingFriendId()) || StringsKt.isBlank(friendInLoop.getNickName())) {
                        continue;
                    }
                    friend = friendInLoop;
                    break;
                }

                incomingFriendName = ((friend == null ? null : friend.getNickName()) == null)
                        ? ((friend == null ? null : friend.getUsername()) == null)
                        ? task.getIncomingFriendId()
                        : friend.getUsername()
                        : friend.getNickName();
            }

            String friendsGroupTitle = null;
            // A friends-group task gets the title of the loaded friend group with the matching id,
            // or null when none matches.
            if (task.getTaskType() == Task2.TaskType.FRIENDS_GROUP_TASK) {
                FriendsGroup friendsGroup = null;

                for (FriendsGroup friendsGroupInLoop : loadingData.getFriendsGroups()) {
                    if (Intrinsics.areEqual(friendsGroupInLoop.getId(), task.getFriendsGroupId())) {
                        friendsGroup = friendsGroupInLoop;
                        break;
                    }
                }

                friendsGroupTitle = friendsGroup == null ? null : friendsGroup.getTitle();
            }

            String id = group.getUuid().toString();
            Intrinsics.checkNotNullExpressionValue(id, "group.id.toString()");
            TaskList.Filter groupType = group.getFilter();
            Intrinsics.checkNotNullExpressionValue(groupType, "group.groupType");
            // Pairs the task with its enclosing group's id and type. The same object is used for
            // the selection check and is captured by both click handlers.
            final SelectableTask selectable = ExtensionsKt.asSelectableTask(task, new EnclosingTasksGroup(id, groupType));
            boolean isSelected = selectedItemsManager.isSelected(selectable);
            // The row data carries the nesting level, image, note flag, selection state and the
            // friend or friend-group label resolved above.
            final TaskDisplayData displayData = new TaskDisplayData(
                    task,
                    image,
                    noteIsAvailable,
                    null,
                    level,
                    null,
                    isSelected,
                    incomingFriendName,
                    friendsGroupTitle,
                    null,
                    null,
                    1576,
                    null
            );

            // Tap handler; whether it toggles selection or opens the task is decided at tap time
            // by handleTaskTap.
            class OpenTaskAction extends Lambda implements Function0 {
                OpenTaskAction() {
                    super(0);
                }

                public final void openTask() {
                    handleTaskTap(selectable);
                }

                @Override
                public Unit invoke() {
                    openTask();
                    return Unit.INSTANCE;
                }
            };

            Function0 itemSelected = new OpenTaskAction();

            // Long press toggles this task's selection, even when nothing is selected yet.
            class SelectTaskAction extends Lambda implements Function0 {
                SelectTaskAction() {
                    super(0);
                }

                public final void selectTask() {
                    selectedItemsManager.toggleSelection(selectable);
                }

                @Override
                public Unit invoke() {
                    selectTask();
                    return Unit.INSTANCE;
                }
            };

            Function0 itemLongClick = new SelectTaskAction();

            items.add(new TaskListItem(displayData, itemSelected, itemLongClick, null, null, null, 56, null));

            List<Task2> subtasks = task.getSubtasks();
            Intrinsics.checkNotNullExpressionValue(subtasks, "task.subtasks");
            // Subtasks are added only for expanded tasks, directly after the parent row and one
            // level deeper.
            if (!subtasks.isEmpty() && expandedTaskIds.contains(task.getUuid())) {
                List<Task2> subtasksList = task.getSubtasks();
                Intrinsics.checkNotNullExpressionValue(subtasksList, "task.subtasks");
                collectTasks(subtasksList, group, loadingData, items, level + 1);
            }
        }

        // For a level-0 call, rows from fromIndex (the parent) to toIndex (the last row added,
        // deeper nested rows included) are styled as one card. For example, a parent at 4 with
        // three rows added gives toIndex 7 and size 3. Row 4 becomes TOP, rows 5 and 6 MIDDLE, and
        // row 7 BOTTOM.
        int toIndex = CollectionsKt.getLastIndex(items);
        if (level == 0) {
            int size = toIndex - fromIndex;
            // No rows were added under the parent, so its borders are left as they are.
            if (size <= 0) {
                return;
            }

            Object upperBorder = items.get(fromIndex);
            TaskListItem upperTaskItem = upperBorder instanceof TaskListItem ? (TaskListItem) upperBorder : null;
            TaskDisplayData upperData = upperTaskItem == null ? null : upperTaskItem.getData();
            if (upperData != null) {
                upperData.setCardBorders(TaskDisplayData.CardBorders.TOP);
            }

            Object lowerBorder = items.get(toIndex);
            TaskListItem lowerTaskItem = lowerBorder instanceof TaskListItem ? (TaskListItem) lowerBorder : null;
            TaskDisplayData lowerData = lowerTaskItem == null ? null : lowerTaskItem.getData();
            if (lowerData != null) {
                lowerData.setCardBorders(TaskDisplayData.CardBorders.BOTTOM);
            }

            // With one added row, the parent is TOP, the child is BOTTOM, and there is no middle.
            if (size < 2) {
                return;
            }

            IntIterator it = RangesKt.until((fromIndex + 1), toIndex).iterator();
            while (it.hasNext()) {
                Object middleItem = items.get(it.nextInt());
                TaskListItem middleTaskItem = middleItem instanceof TaskListItem ? (TaskListItem) middleItem : null;
                TaskDisplayData middleData = middleTaskItem == null ? null : middleTaskItem.getData();
                if (middleData == null) {
                    continue;
                }

                middleData.setCardBorders(TaskDisplayData.CardBorders.MIDDLE);
            }
        }
    }

    /**
     * Prefers the group whose id the view reports as current, but only if that group is visible.
     * Otherwise it falls back to the first group with the All filter, and returns null when
     * neither exists.
     */
    private final TaskList findSelectedGroup() {
        UUID currentGroupId = view.getCurrentGroupId();
        if (currentGroupId != null) {
            List<TaskList> matchingGroups = new ArrayList<>();
            boolean matches;

            for (TaskList item : groups) {
                if (Intrinsics.areEqual(item.getUuid(), currentGroupId)) {
                    matches = item.getVisible();
                } else {
                    matches = false;
                }

                if (!matches) {
                    continue;
                }

                matchingGroups.add(item);
            }

            Iterator<TaskList> matchIterator = matchingGroups.iterator();
            if (matchIterator.hasNext()) {
                return matchIterator.next();
            }
        }

        boolean result;
        for (Object item : groups) {
            result = (((TaskList) item).getFilter() == TaskList.Filter.All);
            if (!result) {
                continue;
            }

            return (TaskList) item;
        }

        return null;
    }

    private boolean shouldShowTask(Task2 task, TaskList.Filter groupType) {
        // Every task that has not failed passes; failed tasks pass only in HIDDEN and DONE groups.
        return !task.isFailed() || groupType == TaskList.Filter.HIDDEN || groupType == TaskList.Filter.DONE;
    }

    /**
     * While any item is selected, a tap adds or removes this task from the selection. Otherwise
     * the task's id is passed to the view's openGroup.
     */
    private void handleTaskTap(SelectableTask task) {
        if (!selectedItemsManager.getSelectedItems().isEmpty()) {
            selectedItemsManager.toggleSelection(task);
        } else {
            TasksSectionView view = this.view;
            UUID uuid = task.getTask().getUuid();
            Intrinsics.checkNotNullExpressionValue(uuid, "task.task.id");
            view.openGroup(uuid);
        }
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside groups. Title and type are updated at
     * once, without waiting for a reload.
     */
    public final void selectGroup(int groupIndex) {
        currentGroup = groups.get(groupIndex);
        if (currentGroup != null) {
            updateTitle(currentGroup);

            TaskList group = currentGroup;
            TasksSectionView view = this.view;
            TaskList.Filter groupType = group.getFilter();
            Intrinsics.checkNotNullExpressionValue(groupType, "group.groupType");
            view.setGroupType(groupType);
        }
    }

    public final UUID getCurrentGroupId() {
        return currentGroup == null ? null : currentGroup.getUuid();
    }

    /**
     * Reruns the pipeline, using the latest values from every other source.
     */
    public final void refresh() {
        reloadSubject.onNext(Unit.INSTANCE);
    }

    /**
     * Deletes each finished task in the first group whose filter is DONE, through
     * subtasksIdsSource. Nothing is deleted if there is no such group or its task list is null.
     */
    public final void processDoneTasks() {
        List<Task2> tasksToDelete = new ArrayList<>();
        List<Task2> toArchive = new ArrayList<>();

        TaskList group = null;
        boolean result;
        for (Object item : groups) {
            result = (((TaskList) item).getFilter() == TaskList.Filter.DONE);
            if (!result) {
                continue;
            }

            group = (TaskList) item;
            break;
        }
        TaskList doneTasksGroup = group;
        if (doneTasksGroup != null) {
            Iterable tasks = doneTasksGroup.getTasks();
            if (tasks != null) {
                for (Task2 task : (Iterable<Task2>) tasks) {
                    if (task.isFinished()) {
                        tasksToDelete.add(task);
                        continue;
                    }

                    if (task.getLastCompletedDate() == null) {
                        continue;
                    }

                    if (task.getStatus() >= 0) {
                        continue;
                    }

                    toArchive.add(task);
                }
            }
        }

        for (Task2 task : tasksToDelete) {
            subtasksIdsSource.deleteTask(task);
        }
    }

    /**
     * Moves the view to the position of each group whose id matches; if none matches, the view is
     * left unchanged.
     */
    public final void scrollToGroup(TaskList tasksGroup) {
        Intrinsics.checkNotNullParameter(tasksGroup, "tasksGroup");
        int index = 0;
        for (Object item : groups) {
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            TaskList group = (TaskList) item;
            if (Intrinsics.areEqual(tasksGroup.getUuid(), group.getUuid())) {
                view.setGroupPosition(index);
            }

            index++;
        }
    }

    public final void clearAllTasks() {
        // Runs the ClearDataAction passes on the IO scheduler with zero delay, off the caller's
        // thread.
        ExtensionsKt.runDelayedOnScheduler(Schedulers.io(), 0L, ClearDataAction.instance);
    }

    public final void setSearchQuery(String query) {
        Intrinsics.checkNotNullParameter(query, "query");
        // The new query replaces the old one in the pipeline; an empty string turns the search
        // filter off.
        searchQuerySubject.onNext(query);
    }

    public final void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    public final void toggleSubtasksExpanded(UUID taskId) {
        Intrinsics.checkNotNullParameter(taskId, "taskId");
        // remove returns false when the id was absent, so one call expands a task and the next
        // collapses it.
        if (!expandedTaskIds.remove(taskId)) {
            expandedTaskIds.add(taskId);
        }

        // Animation is switched off before the reload that re-renders the list.
        view.setAnimated(false);
        reloadSubject.onNext(Unit.INSTANCE);
    }

    public final boolean isSelectionEnabled() {
        return selectionEnabled;
    }

    /**
     * Reads the rows built by the latest emission; returns null when the id is unknown or when no
     * emission has happened yet.
     */
    public final List<TaskListItem> getTasksForGroup(final UUID groupId) {
        Intrinsics.checkNotNullParameter(groupId, "groupId");
        Object obj = null;
        boolean result;

        for (Object item : taskGroups) {
            result = Intrinsics.areEqual(((TasksGroupDisplayData) item).getGroupId(), groupId);
            if (!result) {
                continue;
            }

            obj = item;
            break;
        }

        TasksGroupDisplayData match = (TasksGroupDisplayData) obj;
        return match == null ? null : match.getTaskListItems();
    }

    /**
     * Snapshot of one combineLatest emission; equality and hashing cover all seven fields by
     * value.
     */
    static final class TaskListLoadingData {
        private final String searchQuery;
        private final List<TaskList> groups;
        private final List<TaskIcon> images;
        private final List<UUID> idsOfTasksWithNotes;
        private final List<UUID> subtasksIds;
        private final List<FriendModel> friends;
        private final List<FriendsGroup> friendsGroups;

        public TaskListLoadingData(String searchQuery, List<? extends TaskList> groups, List<? extends TaskIcon> images, List<UUID> idsOfTasksWithNotes, List<UUID> subtasksIds, List<FriendModel> friends, List<FriendsGroup> friendsGroups) {
            Intrinsics.checkNotNullParameter(searchQuery, "searchQuery");
            Intrinsics.checkNotNullParameter(groups, "groups");
            Intrinsics.checkNotNullParameter(images, "images");
            Intrinsics.checkNotNullParameter(idsOfTasksWithNotes, "idsOfTasksWithNotes");
            Intrinsics.checkNotNullParameter(subtasksIds, "subtasksIds");
            Intrinsics.checkNotNullParameter(friends, "friends");
            Intrinsics.checkNotNullParameter(friendsGroups, "friendsGroups");
            this.searchQuery = searchQuery;
            // The lists are stored by reference, not copied.
            this.groups = (List<TaskList>) groups;
            this.images = (List<TaskIcon>) images;
            this.idsOfTasksWithNotes = idsOfTasksWithNotes;
            this.subtasksIds = subtasksIds;
            this.friends = friends;
            this.friendsGroups = friendsGroups;
        }

        public final List<FriendModel> getFriends() {
            return friends;
        }

        public final List<FriendsGroup> getFriendsGroups() {
            return friendsGroups;
        }

        public final List<TaskList> getGroups() {
            return groups;
        }

        public final List<UUID> getIdsOfTasksWithNotes() {
            return idsOfTasksWithNotes;
        }

        public final List<TaskIcon> getImages() {
            return images;
        }

        public final String getSearchQuery() {
            return searchQuery;
        }

        public final List<UUID> getSubtasksIds() {
            return subtasksIds;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof TaskListLoadingData)) {
                return false;
            }
            TaskListLoadingData data = (TaskListLoadingData) other;
            if (!Intrinsics.areEqual(searchQuery, data.searchQuery)) {
                return false;
            }
            if (!Intrinsics.areEqual(groups, data.groups)) {
                return false;
            }
            if (!Intrinsics.areEqual(images, data.images)) {
                return false;
            }
            if (!Intrinsics.areEqual(idsOfTasksWithNotes, data.idsOfTasksWithNotes)) {
                return false;
            }
            if (!Intrinsics.areEqual(subtasksIds, data.subtasksIds)) {
                return false;
            }
            if (!Intrinsics.areEqual(friends, data.friends)) {
                return false;
            }
            if (!Intrinsics.areEqual(friendsGroups, data.friendsGroups)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            // Uses the usual multiply-by-31 combination over the same fields that equals compares,
            // so equal snapshots hash alike.
            return (((((searchQuery.hashCode() * 31 + groups.hashCode()) * 31 + images.hashCode()) * 31
                    + idsOfTasksWithNotes.hashCode()) * 31 + subtasksIds.hashCode()) * 31 + friends.hashCode()) * 31
                    + friendsGroups.hashCode();
        }

        public String toString() {
            return "TaskListLoadingData(searchQuery=" + searchQuery + ", groups=" + groups + ", images=" + images + ", idsOfTasksWithNotes=" + idsOfTasksWithNotes + ", subtasksIds=" + subtasksIds + ", friends=" + friends + ", friendsGroups=" + friendsGroups + ")";
        }
    }
}
