/*
 * Builds the scrollable detail screen for one task and keeps it current as data changes. init
 * stores the task id, date period and text color, then loadTaskDetails joins eight data streams
 * and a reload trigger into one DetailedTaskData snapshot. On the Android main thread,
 * loadDetailItems turns each snapshot into an ordered list of rows and hands it to the view. The
 * presenter owns the section expansion flags, the set of expanded subtask ids and the shared
 * TaskSelection. Every header click, expansion toggle or selection change pushes reloadSubject, so
 * the whole list is rebuilt from the latest values with the new state. The small nested classes
 * only carry combined stream values between these steps.
 */
package com.brasaria.liferpgtasks.features.tasks.taskDetails;

import android.graphics.Color;

import com.brasaria.liferpgtasks.BasePresenter;
import com.brasaria.liferpgtasks.DetailsItemData;
import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.skillitem.SkillListItem;
import com.brasaria.liferpgtasks.controllers.FriendTaskManager;
import com.brasaria.liferpgtasks.controllers.GroupRepository;
import com.brasaria.liferpgtasks.controllers.HeroController;
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor;
import com.brasaria.liferpgtasks.controllers.NoteRepository;
import com.brasaria.liferpgtasks.controllers.TaskExecutionRepository;
import com.brasaria.liferpgtasks.controllers.TaskGroupRepository;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.dao.TaskLoadRequestDetails;
import com.brasaria.liferpgtasks.features.common.CountableInventoryItem;
import com.brasaria.liferpgtasks.features.inventory.InventoryListItem;
import com.brasaria.liferpgtasks.features.selection.SelectableTask;
import com.brasaria.liferpgtasks.features.selection.TaskSelection;
import com.brasaria.liferpgtasks.features.tasks.editTask.TaskTextFormatter;
import com.brasaria.liferpgtasks.firebase.AuthManager;
import com.brasaria.liferpgtasks.model.AchievementProgress;
import com.brasaria.liferpgtasks.model.FriendModel;
import com.brasaria.liferpgtasks.model.FriendsGroup;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.InventoryItem;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskDisplayData;
import com.brasaria.liferpgtasks.model.TaskExecution;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.model.TaskNote;
import com.brasaria.liferpgtasks.model.TaskToSkillRelation;
import com.brasaria.liferpgtasks.util.AppPreferences2;
import com.brasaria.liferpgtasks.util.DateFormatter;
import com.brasaria.liferpgtasks.util.DatePeriod;
import com.brasaria.liferpgtasks.util.Formats;
import com.brasaria.liferpgtasks.util.TaskComparators;
import com.brasaria.liferpgtasks.view.DailyChartData;
import com.brasaria.liferpgtasks.view.customViews.DetailsItem;

import com.google.firebase.auth.FirebaseUser;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.lang.kotlin.SubscribersKt;
import rx.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.joda.time.LocalDate;

public final class TaskDetailsPresenter extends BasePresenter {
    private final TaskDetailsView view;
    /**
     * Read once when the presenter is built. It sets both the chart window used in
     * countExecutionsByDay and the cutoff held by today, so a change to the preference is seen
     * only by a new presenter.
     */
    private final int daysToShow = AppPreferences2.getDailyStatisticsDaysToShow();
    /**
     * Lazily holds the date daysToShow days before the moment of first access, and keeps that
     * value afterwards. executionsStream keeps only executions dated strictly after it: with
     * daysToShow 7 and a current date D, an execution on D-7 is dropped and one on D-6 is kept,
     * matching the D-6 to D days that countExecutionsByDay lays out.
     */
    private final Lazy<LocalDate> today = LazyKt.lazy(() -> new LocalDate().minusDays(daysToShow));
    /**
     * Seeded with one value so that combineLatest in loadTaskDetails is not held back by it on the
     * first load. Each later onNext re-runs the combiner with the latest cached values of every
     * other source, which is how purely UI-side state changes trigger a full rebuild.
     */
    private final BehaviorSubject<Unit> reloadSubject = BehaviorSubject.create(Unit.INSTANCE);
    private final TaskSelection selectedItemsManager;
    private final TaskExecutionRepository executionRepository = new TaskExecutionRepository();
    /**
     * Ids of task rows whose own subtasks are shown inline under them. toggleSubtaskExpansion
     * keeps each id at most once, and addTaskItems recurses only into ids listed here.
     */
    private final List<UUID> expandedSubtaskIds = new ArrayList<>();
    /**
     * The four section flags start expanded and are flipped by the header click handlers.
     * loadDetailItems reads them on each rebuild to decide whether a section's rows follow its
     * header.
     */
    private boolean subtasksExpanded = true;
    private boolean parentTasksExpanded = true;
    private boolean inventoryExpanded = true;
    private boolean skillsExpanded = true;
    /**
     * Set by init and read by notesStream, executionsStream and the editor-opening callbacks, so
     * init must assign it before the streams are built.
     */
    private UUID taskId;
    /**
     * Optional period from init; when it is non-null, formatDate shows it instead of the task's
     * own start and end dates.
     */
    private DatePeriod datePeriod;
    /**
     * Overwritten at the start of each loadDetailItems pass and null until the first snapshot
     * arrives; isEditable and addFriendsGroupItems check for that null.
     */
    private Task2 task;
    /**
     * Defaults to LOCAL, so isEditable returns true before any data loads; replaced by the loaded
     * task's type on each rebuild.
     */
    private Task2.TaskType taskType = Task2.TaskType.LOCAL;
    /**
     * Passed to the auto-fail and auto-skip formatters; stays black unless init supplies another
     * color.
     */
    private int textColor = Color.BLACK;
    /**
     * False while any item is selected, as set by the selection listener; exposed through
     * isAvailable.
     */
    private boolean available = true;

    private final TaskGroupRepository taskGroupRepository = new TaskGroupRepository();
    private final TaskUseCase taskUseCase = new TaskUseCase();
    private final HeroController heroController = new HeroController();
    private final ItemImagesInteractor itemImagesInteractor = new ItemImagesInteractor();
    private final NoteRepository noteRepository = new NoteRepository();
    private final FriendTaskManager friendTaskManager = new FriendTaskManager();
    private final GroupRepository groupRepository = new GroupRepository();

    public TaskDetailsPresenter(TaskDetailsView view, TaskSelection selectedItemsManager) {
        super();
        this.view = view;
        this.selectedItemsManager = selectedItemsManager;

        // Runs on each selection change. Availability follows whether the selection is empty, the
        // count is shown, and a reload is pushed so every row is rebuilt with its isSelected flag
        // recomputed.
        selectedItemsManager.addListener(selectedItemIds -> {
            setAvailable(selectedItemIds.isEmpty());
            view.showCount(selectedItemIds.size());
            reloadSubject.onNext(Unit.INSTANCE);
            return Unit.INSTANCE;
        });
    }

    private LocalDate getToday() {
        return today.getValue();
    }

    /**
     * Inventory, skill and task row clicks share one rule. With nothing selected, a click performs
     * the row's normal action; once any item is selected, it only toggles that row's selection, so
     * a selection grows by tapping further rows.
     */
    private void onInventoryItemClicked(InventoryItem item) {
        if (selectedItemsManager.getSelectedItems().isEmpty()) {
            view.showSkipDialog(item.getItemId());
        } else {
            selectedItemsManager.toggleSelection(item);
        }
    }

    private void onSkillClicked(Skill skill) {
        if (selectedItemsManager.getSelectedItems().isEmpty()) {
            view.openTask(skill.getId());
        } else {
            selectedItemsManager.toggleSelection(skill);
        }
    }

    private void onTaskClicked(SelectableTask taskWrapper) {
        if (selectedItemsManager.getSelectedItems().isEmpty()) {
            view.openSubtask(taskWrapper.getTask().getId());
        } else {
            selectedItemsManager.toggleSelection(taskWrapper);
        }
    }

    /**
     * combineLatest emits nothing until each of its nine sources has produced at least one value,
     * then re-emits whenever any of them does; the combiner packs the values into one
     * DetailedTaskData. debounce drops any snapshot followed by another within 50 ms, so a burst
     * of updates yields one rebuild. The switch to the main thread comes before map, so
     * loadDetailItems and the view calls run on the Android main thread.
     */
    private void loadTaskDetails(UUID taskId) {
        Observable<Pair<List<DetailedTaskListItem>, Hero>> taskDetailedDataStream = Observable.combineLatest(
                reloadSubject,
                taskUseCase.loadTaskById(taskId, true, true),
                heroController.observeHeroes(),
                taskGroupRepository.getGroupTitlesForTask(taskId),
                itemImagesStream(),
                notesStream(),
                executionsStream(),
                subtasksStream(taskId),
                friendsAndGroupsStream(),
                (w, item, p1, list, list2, feedData, taskExecutionsData, list1, friendsData) -> {
                    // A null task makes the combiner throw. RxJava then delivers the exception to
                    // the error callback below, which logs it and closes the screen.
                    Intrinsics.checkNotNull(item);
                    // The value from subtasksStream, list1, fills the parentTasks slot, so it is
                    // what loadDetailItems renders under the parent-task header.
                    return new DetailedTaskData(
                            item,
                            p1,
                            list,
                            list2,
                            feedData.notes(),
                            feedData.idsOfTasksWithNotes(),
                            taskExecutionsData,
                            list1,
                            friendsData.friends(),
                            friendsData.friendsGroups()
                    );
                }
        )
                .debounce(50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(loadedData -> TuplesKt.to(loadDetailItems(loadedData), loadedData.hero()));

        // The success path hands the rows and the hero's multiplier to the view, and also asks for
        // the empty state when the user cannot edit this task. An error from any source ends the
        // combined stream, so the error path logs it and finishes the view.
        getSubscriptions().add(SubscribersKt.subscribeBy(taskDetailedDataStream,
                items -> {
                    view.showItems(items.getFirst(), items.getSecond().getMultiplier());
                    if (!isEditable()) {
                        view.showEmptyState();
                    }
                    return Unit.INSTANCE;
                },
                it -> {
                    ExtensionsKt.createLogTag(this).e(it);
                    view.finish();
                    return Unit.INSTANCE;
                },
                () -> Unit.INSTANCE
        ));
    }

    /**
     * Pairs the latest local friends list with the latest friend groups; both sources must emit
     * before the first FriendsData appears.
     */
    private Observable<FriendsData> friendsAndGroupsStream() {
        return Observable.combineLatest(
                friendTaskManager.observeLocalFriends(),
                groupRepository.getGroups(),
                FriendsData::new
        );
    }

    /**
     * Concatenates task, inventory and skill images into one list, in that order. Every lookup
     * elsewhere takes the first icon whose item id matches, so when ids are equal the earlier list
     * wins.
     */
    private Observable<List<TaskIcon>> itemImagesStream() {
        return Observable.combineLatest(itemImagesInteractor.observeTaskImages(),
                itemImagesInteractor.observeInventoryImages(),
                itemImagesInteractor.observeSkillImages(),
                (tasksItemImages, inventoryItemImages, skillImages) -> CollectionsKt.plus(CollectionsKt.plus(tasksItemImages, inventoryItemImages), skillImages));
    }

    /**
     * Uses the taskId field, not a parameter, so it must only be built after init stores the id.
     * The second list is checked by addTaskItems against each row's task id to set that row's
     * notes flag.
     */
    private Observable<NotesData> notesStream() {
        return Observable.combineLatest(
                noteRepository.getNotesForTask(taskId),
                noteRepository.getNoteIds(),
                NotesData::new
        );
    }

    /**
     * Loads the list that the combiner stores as parentTasks, using a TaskLoadRequestDetails built
     * from three boolean flags.
     */
    private Observable<List<Task2>> subtasksStream(UUID taskId) {
        return taskUseCase.loadSubtaskTasks(
                taskId,
                new TaskLoadRequestDetails(
                        false,
                        true,
                        false
                )
        );
    }

    /**
     * Derives two values from each execution list. The executions dated after the cutoff in today
     * feed the daily charts, and the date of the latest execution drives the last-execution row.
     */
    private Observable<TaskExecutionsData> executionsStream() {
        return executionRepository.getExecutionsForTask(taskId)
                .map(executionsList -> {

                    List<TaskExecution> futureExecutions = new ArrayList<>();
                    for (TaskExecution taskExecution : executionsList) {
                        LocalDate date = new LocalDate(taskExecution.getDate().getTime());
                        // The comparison is strict, so an execution on the cutoff date itself is
                        // left out of the charts.
                        if (date.compareTo(getToday()) > 0) {
                            futureExecutions.add(taskExecution);
                        }
                    }

                    // Stays null for an empty list, which makes loadDetailItems omit the
                    // last-execution row and keep the divider value at 1. Because the comparison
                    // is strict, the first of several equal timestamps wins: times 5, 9, 9 keep
                    // the first 9.
                    Date latestExecutionDate = null;
                    if (!executionsList.isEmpty()) {
                        TaskExecution latestExecution = null;
                        long latestTime = 0L;
                        for (TaskExecution execution : executionsList) {
                            long time = execution.getDate().getTime();
                            if (latestExecution == null || latestTime < time) {
                                latestExecution = execution;
                                latestTime = time;
                            }
                        }
                        latestExecutionDate = latestExecution.getDate();
                    }

                    return new TaskExecutionsData(latestExecutionDate, futureExecutions);
                });
    }

    /**
     * Builds the rows in a fixed order: title, description, date, reward, repeat, reminders,
     * auto-fail and auto-skip, habit generation, the three percentage rows, groups, visibility,
     * assigner or friends group, notes, execution rows and three charts. The collapsible
     * parent-task, subtask, inventory and skill sections come last, each only when non-empty, and
     * all but parent tasks only for LOCAL tasks.
     */
    private List<DetailedTaskListItem> loadDetailItems(DetailedTaskData data) {
        List<DetailedTaskListItem> result = new ArrayList<>();
        // Stored before anything else because isEditable, getTask and getTaskType are read further
        // down and must see this snapshot's task, not the previous one.
        task = data.task();
        taskType = data.task().getTaskType();
        TaskIcon taskImage = null;
        // Picks the first image whose item id equals the task id; without one, the title row falls
        // back to a target icon built for this task's id.
        for (TaskIcon taskIcon : data.relatedItemImages()) {
            if (Intrinsics.areEqual(taskIcon.getItemId(), getTask() == null ? null : getTask().getId())) {
                taskImage = taskIcon;
                break;
            }
        }
        if (taskImage == null) {
            taskImage = TaskIcon.targetWithId(data.task().getId());
        }

        // Title
        String title = data.task().getName();
        // The title row shows the task name with the signed XP text from formatXpReward. Its
        // editable flag follows isEditable, as do those of the description and date rows.
        String detailsBig = formatXpReward(data.task(), data.hero());
        DetailsItemData title1 = new DetailsItemData(
                title,
                detailsBig,
                taskImage,
                null,
                false,
                0,
                isEditable(),
                null,
                null,
                DetailsItem.TextSize.BigTextSize.INSTANCE,
                440,
                null
        );
        result.add(new DetailedTaskListItem.DetailsItem(title1));


        // Description
        if (!(data.task().getTitle() == null || data.task().getTitle().length() == 0)) {
            String descriptionTitle = getString(R.string.new_task_description_edit_text);
            String description = data.task().getTitle();
            DetailsItemData description1 = new DetailsItemData(
                    descriptionTitle,
                    description,
                    null,
                    null,
                    true,
                    0,
                    isEditable(),
                    null,
                    null,
                    null,
                    940,
                    null
            );
            result.add(new DetailedTaskListItem.DetailsItem(description1));
        }

        // Date
        String dateTitle = getString(R.string.date);
        String dateDetails = formatDate(data.task());
        DetailsItemData dateDetails1 = new DetailsItemData(
                dateTitle,
                dateDetails,
                null,
                null,
                false,
                0,
                isEditable(),
                null,
                null,
                null,
                956,
                null
        );
        result.add(new DetailedTaskListItem.DetailsItem(dateDetails1));

        // Reward
        String rewardTitle = getString(R.string.reward);
        // The reward row shows the rating text from formatReward with a gold coin drawable and is
        // never marked editable.
        String rewardDetails = formatReward(data.task());
        DetailsItemData rewardDetails1 = new DetailsItemData(
                rewardTitle,
                rewardDetails,
                null,
                R.drawable.gold_coin_icon,
                false,
                0,
                false,
                null,
                null,
                null,
                1012,
                null
        );
        result.add(new DetailedTaskListItem.DetailsItem(rewardDetails1));

        // Repeat
        String repeatTitle = getString(R.string.repeat);
        String repeatDetails = formatRepeat(data.task());
        DetailsItemData repeatDetails1 = new DetailsItemData(
                repeatTitle,
                repeatDetails,
                null,
                null,
                false,
                0,
                false,
                null,
                null,
                null,
                1020,
                null
        );
        result.add(new DetailedTaskListItem.DetailsItem(repeatDetails1));

        // Notifications
        if (data.task().hasCompletionTimes()) {
            String remindersTitle = getString(R.string.notify);
            String remindersDetails = formatReminders(data.task());
            DetailsItemData remindersDetails1 = new DetailsItemData(
                    remindersTitle,
                    remindersDetails,
                    null,
                    null,
                    false,
                    0,
                    false,
                    null,
                    null,
                    null,
                    1020,
                    null
            );
            result.add(new DetailedTaskListItem.DetailsItem(remindersDetails1));
        }

        // Auto fail
        if (data.task().getFirstReminderOffset() > 0) {
            String autoFailTitle = getString(R.string.auto_fail);
            CharSequence autoFailDetails = autoFailLabel(data.task());
            DetailsItemData autoFailDetails1 = new DetailsItemData(
                    autoFailTitle,
                    autoFailDetails,
                    null,
                    null,
                    false,
                    0,
                    false,
                    null,
                    null,
                    null,
                    1020,
                    null
            );
            result.add(new DetailedTaskListItem.DetailsItem(autoFailDetails1));
        }

        // Auto skip
        if (data.task().getSecondReminderOffset() > 0) {
            String autoSkipTitle = getString(R.string.auto_skip);
            CharSequence autoSkipDetails = autoSkipLabel(data.task());
            DetailsItemData autoSkipDetails1 = new DetailsItemData(
                    autoSkipTitle,
                    autoSkipDetails,
                    null,
                    null,
                    false,
                    0,
                    false,
                    null,
                    null,
                    null,
                    1020,
                    null
            );
            result.add(new DetailedTaskListItem.DetailsItem(autoSkipDetails1));
        }

        // Habit generation
        if (data.task().hasRepeatCount()) {
            // The extra reward row needs both experience and gold to be non-zero; if either is
            // zero, only the progress row is added.
            boolean showReward = !(data.task().getExperience() == 0 || data.task().getGold() == 0);
            int remainingTimes = data.task().getRepeatCount() - data.task().getLimit();
            int totalTimes = data.task().getRepeatCount();
            String generationTitle = getString(R.string.habit_generation);
            String generationDetails = getString(R.string.generating_habit, data.task().getLimit());
            // The cast applies to remainingTimes, so this is float division giving the remaining
            // share as a percentage: repeatCount 21 and limit 7 give 14 / 21 * 100 ≈ 66.67. A zero
            // total yields NaN or infinity rather than an exception.
            float progress = (float) remainingTimes / totalTimes * 100;
            DetailsItemData generationDetails1 = new DetailsItemData(
                    generationTitle,
                    generationDetails,
                    null,
                    null,
                    false,
                    0,
                    false,
                    progress,
                    null,
                    null,
                    892,
                    null
            );
            result.add(new DetailedTaskListItem.DetailsItem(generationDetails1));
            if (showReward) {
                // Experience is truncated to an int while gold goes through preciseFormat. They
                // reach the reward string in the order gold text, then experience text.
                String generationReward = String.valueOf((int) data.task().getExperience());
                String generationXP = Formats.preciseFormat.format(data.task().getGold());

                String generationRewardTitle = getString(R.string.habit_generation_reward_for_successful_generation);
                String generationRewardDetails = getString(R.string.habit_generation_reward_value, generationXP, generationReward);
                DetailsItemData generationRewardDetails1 = new DetailsItemData(
                        generationRewardTitle,
                        generationRewardDetails,
                        null,
                        R.drawable.gold_coin_icon,
                        false,
                        0,
                        false,
                        null,
                        null,
                        null,
                        1012,
                        null
                );
                result.add(new DetailedTaskListItem.DetailsItem(generationRewardDetails1));
            }
        }

        // Strength
        String strengthTitle = getString(R.string.difficulty);
        // The difficulty, importance and fear rows print the raw strength, intelligence and
        // charisma values followed by a percent sign, so 40 becomes "40%".
        String strengthDetails = data.task().getStrength() + "%";
        DetailsItemData strengthDetails1 = new DetailsItemData(
                strengthTitle,
                strengthDetails,
                null,
                null,
                false,
                3,
                false,
                null,
                null,
                null,
                988,
                null
        );
        result.add(new DetailedTaskListItem.DetailsItem(strengthDetails1));

        // Importance
        String importanceTitle = getString(R.string.importance);
        String importanceDetails = data.task().getIntelligence() + "%";
        DetailsItemData importanceDetails1 = new DetailsItemData(
                importanceTitle,
                importanceDetails,
                null,
                null,
                false,
                3,
                false,
                null,
                null,
                null,
                988,
                null
        );
        result.add(new DetailedTaskListItem.DetailsItem(importanceDetails1));

        // Fear
        String fearTitle = getString(R.string.fear);
        String fearDetails = data.task().getCharisma() + "%";
        DetailsItemData fearDetails1 = new DetailsItemData(
                fearTitle,
                fearDetails,
                null,
                null,
                false,
                3,
                false,
                null,
                null,
                null,
                988,
                null
        );
        result.add(new DetailedTaskListItem.DetailsItem(fearDetails1));

        // Groups
        if (!data.groupTitles().isEmpty()) {
            String groupsTitle = getString(R.string.groups);
            // Joins all titles with ", " and no limit, so the "..." truncation never applies:
            // titles Work and Home give "Work, Home".
            String groups = CollectionsKt.joinToString(data.groupTitles(), ", ", "", "", -1, "...", null);
            DetailsItemData groups1 = new DetailsItemData(
                    groupsTitle,
                    groups,
                    null,
                    null,
                    false,
                    0,
                    false,
                    null,
                    null,
                    null,
                    1020,
                    null
            );
            result.add(new DetailedTaskListItem.DetailsItem(groups1));
        }

        // Adds one visibility row when the task is failed or has reminders disabled. Both
        // conditions give the hidden text and the calendar text on two lines, one condition gives
        // only its own text, and neither condition adds no row.
        boolean hidden = data.task().isFailed();
        boolean isVisibleOnCalendar = data.task().isRemindersEnabled();
        if (hidden || !isVisibleOnCalendar) {
            String hiddenText = hidden ? getString(R.string.task_hidden) : "";
            String isVisibleOnCalendarText = isVisibleOnCalendar ? "" : getString(R.string.task_not_visible_in_calendar);
            String setMiddle = (hidden && !isVisibleOnCalendar) ? "\n" : "";
            String allDataString = hiddenText + setMiddle + isVisibleOnCalendarText;
            DetailsItemData visibleDetails = new DetailsItemData(
                    getString(R.string.task_details_visibility_item_title),
                    allDataString,
                    null,
                    null,
                    false,
                    0,
                    false,
                    null,
                    null,
                    null,
                    1020,
                    null
            );
            result.add(new DetailedTaskListItem.DetailsItem(visibleDetails));
        }

        // The assigner's display name falls back from the matching friend's nickname, to that
        // friend's username, to the raw sender email. A friend counts as matching only when its
        // email equals the task's sender email and its nickname is not blank.
        if (getTaskType() == Task2.TaskType.INCOMING_FRIEND_TASK) {
            // A null incoming friend id throws here; inside the map step that reaches the stream's
            // error callback, which closes the screen.
            String userEmail = data.task().getIncomingFriendId();
            Intrinsics.checkNotNull(userEmail);
            String username = null;
            FriendModel foundModel = null;
            for (FriendModel friendModel : data.friends()) {
                if (Intrinsics.areEqual(friendModel.getEmail(), userEmail) && !StringsKt.isBlank(friendModel.getNickName())) {
                    foundModel = friendModel;
                    break;
                }
            }
            if (foundModel == null) {
                username = null;
            } else {
                username = foundModel.getNickName();
            }
            if (username == null) {
                if (foundModel == null) {
                    username = null;
                } else {
                    username = foundModel.getUsername();
                }
                if (username == null) {
                    username = userEmail;
                }
            }
            DetailsItemData assignerNameDetails = new DetailsItemData(
                    getString(R.string.task_details_assigner_name_item_title),
                    username,
                    null,
                    null,
                    false,
                    0,
                    false,
                    null,
                    null,
                    null,
                    1020,
                    null
            );
            // Copied into an effectively final variable so the click lambda can capture it.
            // Clicking the row shows the friend's data only when a friend matched and does nothing
            // otherwise.
            FriendModel finalFoundModel = foundModel;
            result.add(new DetailedTaskListItem.DetailsItem(assignerNameDetails, () -> {
                if (finalFoundModel != null) {
                    view.showData(finalFoundModel);
                }
                return Unit.INSTANCE;
            }));
        }

        // For group tasks, addFriendsGroupItems adds the group row and possibly an assignee row.
        // It adds nothing when the task's group is not in the loaded list.
        if (getTaskType() == Task2.TaskType.FRIENDS_GROUP_TASK) {
            addFriendsGroupItems(result, data);
        }

        if (!data.notes().isEmpty()) {
            String notesTitle = getString(R.string.notes);
            // All notes are joined by joinNotes into one text block under a single row.
            CharSequence notes = joinNotes(data.notes());
            DetailsItemData notesDetails = new DetailsItemData(
                    notesTitle,
                    notes,
                    null,
                    null,
                    false,
                    0,
                    false,
                    null,
                    null,
                    null,
                    1020,
                    null
            );
            result.add(new DetailedTaskListItem.DetailsItem(notesDetails));
        }

        // The divider value is 2 only when both the execution-count row and the last-execution row
        // will appear, otherwise 1, and both rows receive the same value.
        boolean hasExecutionData = data.taskExecutionsData().latestExecutionDate() != null;
        final int executionsDetailsDivider = (hasExecutionData && data.task().getFailedCount() > 0) ? 2 : 1;
        // The count shown is getFailedCount. This row and the last-execution row both open the
        // task editor for taskId when clicked.
        if (data.task().getFailedCount() > 0) {
            String numberOfExecutions = getString(R.string.number_of_executions);
            String amountOfExecutions = String.valueOf(data.task().getFailedCount());
            DetailsItemData executionDetails = new DetailsItemData(
                    numberOfExecutions,
                    amountOfExecutions,
                    null,
                    null,
                    false,
                    executionsDetailsDivider,
                    false,
                    null,
                    null,
                    null,
                    988,
                    null
            );
            result.add(new DetailedTaskListItem.DetailsItem(executionDetails, () -> {
                view.openTaskEditor(taskId);
                return Unit.INSTANCE;
            }));
        }

        Date latestExecutionDate = data.taskExecutionsData().latestExecutionDate();
        if (latestExecutionDate != null) {
            String lastExecutionDateTitle = getString(R.string.last_execution_date);
            CharSequence lastExecutionDateDetails = formatLastExecutionDate(latestExecutionDate);
            DetailsItemData lastExecutionDateDetails1 = new DetailsItemData(
                    lastExecutionDateTitle,
                    lastExecutionDateDetails,
                    null,
                    null,
                    false,
                    executionsDetailsDivider,
                    false,
                    null,
                    null,
                    null,
                    988,
                    null
            );
            result.add(new DetailedTaskListItem.DetailsItem(lastExecutionDateDetails1, () -> {
                view.openTaskEditor(taskId);
                return Unit.INSTANCE;
            }));
        }

        // Each chart filters the post-cutoff executions by execution type: 1 is paired with the
        // successful caption, 2 with the failed caption and 3 with the skipped caption. A type
        // with no executions gets no chart, and every chart opens the task editor when clicked.
        List<TaskExecution> chartItems = data.taskExecutionsData().executionsForChart();

        Map<LocalDate, Double> success = countExecutionsByDay(chartItems, 1);
        if (!success.isEmpty()) {
            String successItemTitle = getString(R.string.successful_execution);
            DailyChartData successItem = new DailyChartData(success, successItemTitle);
            result.add(new DetailedTaskListItem.ChartItem(successItem, () -> {
                view.openTaskEditor(taskId);
                return Unit.INSTANCE;
            }));

        }

        Map<LocalDate, Double> failed = countExecutionsByDay(chartItems, 2);
        if (!failed.isEmpty()) {
            String failedItemTitle = getString(R.string.failed_execution);
            DailyChartData failedItem = new DailyChartData(failed, failedItemTitle);
            result.add(new DetailedTaskListItem.ChartItem(failedItem, () -> {
                view.openTaskEditor(taskId);
                return Unit.INSTANCE;
            }));
        }

        Map<LocalDate, Double> skipped = countExecutionsByDay(chartItems, 3);
        if (!skipped.isEmpty()) {
            String skippedItemTitle = getString(R.string.skipped_execution);
            DailyChartData skippedItem = new DailyChartData(skipped, skippedItemTitle);
            result.add(new DetailedTaskListItem.ChartItem(skippedItem, () -> {
                view.openTaskEditor(taskId);
                return Unit.INSTANCE;
            }));
        }

        List<Task2> parentTasks = data.parentTasks();
        if (!parentTasks.isEmpty()) {
            final String sectionTitle;
            // Exactly one parent task selects the singular section title; two or more select the
            // plural title.
            if (parentTasks.size() == 1) {
                sectionTitle = getString(R.string.parent_tasks_section_title_single);
            } else {
                sectionTitle = getString(R.string.parent_tasks_section_title_multiple);
            }
            // The header receives the current flag, and its click flips parentTasksExpanded and
            // triggers a rebuild.
            result.add(new DetailedTaskListItem.ParentTaskHeader(parentTasksExpanded, sectionTitle, () -> {
                onParentTasksHeaderClick();
                return Unit.INSTANCE;
            }));
            if (parentTasksExpanded) {
                // Top-level task rows use nesting level -1, so the card-border pass in
                // addTaskItems applies to the children of an expanded row, which are added at
                // level 0, and not to this list itself.
                addTaskItems(parentTasks, result, data, -1);
            }
        }

        // Only unfinished subtasks count here. addTaskItems also drops failed ones, so the header
        // can appear with no rows under it when every unfinished subtask is failed.
        List<Task2> subtasks = new ArrayList<>();
        for (Task2 item : data.task().getSubtasks()) {
            if (!item.isFinished()) {
                subtasks.add(item);
            }
        }
        if (!subtasks.isEmpty() && getTaskType() == Task2.TaskType.LOCAL) {
            result.add(new DetailedTaskListItem.SubtasksHeader(subtasksExpanded, () -> {
                onSubtasksHeaderClick();
                return Unit.INSTANCE;
            }));
            if (subtasksExpanded) {
                addTaskItems(subtasks, result, data, -1);
            }
        }

        Collection<CountableInventoryItem> inventoryItemList = data.task().getCategories();
        // The inventory section, like the subtask and skill sections, appears only for LOCAL
        // tasks.
        if (!inventoryItemList.isEmpty() && getTaskType() == Task2.TaskType.LOCAL) {
            result.add(new DetailedTaskListItem.InventoryItemsHeader(inventoryExpanded, () -> {
                onInventoryItemsHeaderClick();
                return Unit.INSTANCE;
            }));
            if (inventoryExpanded) {
                // Each inventory row gets the first image matching its item id or null, the
                // required count and its current selection state. It also gets three callbacks:
                // the shared click rule, a plain selection toggle, and an actions menu that passes
                // the briefcase image.
                for (CountableInventoryItem it : data.task().getCategories()) {
                    InventoryItem item = it.getInventoryItem();
                    TaskIcon icon = null;
                    for (TaskIcon imageData : data.relatedItemImages()) {
                        if (Intrinsics.areEqual(imageData.getItemId(), it.getInventoryItem().getItemId())) {
                            icon = imageData;
                            break;
                        }
                    }
                    int amount = it.getCount();
                    boolean selected = selectedItemsManager.isSelected(item);
                    InventoryListItem inventoryItem = new InventoryListItem(
                            item,
                            icon,
                            amount,
                            selected,
                            () -> {
                                onInventoryItemClicked(item);
                                return Unit.INSTANCE;
                            },
                            () -> {
                                selectedItemsManager.toggleSelection(item);
                                return Unit.INSTANCE;
                            },
                            null,
                            () -> {
                                view.showItemActions(item.getItemId(), TaskIcon.newBriefcase().getImage());
                                return Unit.INSTANCE;
                            },
                            64,
                            null
                    );
                    result.add(new DetailedTaskListItem.InventoryItem(inventoryItem));
                }
            }
        }

        // The section is gated on getEffectTypes being non-empty, but its rows come from
        // getEffects.
        if (!data.task().getEffectTypes().isEmpty() && getTaskType() == Task2.TaskType.LOCAL) {
            result.add(new DetailedTaskListItem.RelatedSkillsHeader(skillsExpanded, () -> {
                onRelatedSkillsHeaderClick();
                return Unit.INSTANCE;
            }));
            if (skillsExpanded) {
                for (TaskToSkillRelation relation : data.task().getEffects()) {
                    boolean enhances = relation.isIncreasingFlag();
                    // The impact is made negative for relations whose increasing flag is false, so
                    // impact 5 with a false flag shows -5.
                    int xpRewardValue = relation.getImpactValue() * (enhances ? 1 : -1);
                    Skill skill = relation.getSkillEntity();
                    TaskIcon icon = null;
                    for (TaskIcon imageData : data.relatedItemImages()) {
                        if (Intrinsics.areEqual(imageData.getItemId(), relation.getSkillEntity().getId())) {
                            icon = imageData;
                            break;
                        }
                    }
                    // Progress scales points and level by 100 into ints, with points truncated:
                    // points 2.5 at level 3 give 250 out of 300.
                    AchievementProgress progress = new AchievementProgress(
                            (int) (relation.getSkillEntity().getPoints() * 100),
                            relation.getSkillEntity().getLevel() * 100
                            );
                    Integer xpReward = xpRewardValue;
                    boolean selected = selectedItemsManager.isSelected(relation.getSkillEntity());
                    SkillListItem skillListItem = new SkillListItem(
                            skill,
                            icon,
                            progress,
                            xpReward,
                            selected,
                            () -> {
                                onSkillClicked(relation.getSkillEntity());
                                return Unit.INSTANCE;
                            },
                            () -> {
                                selectedItemsManager.toggleSelection(relation.getSkillEntity());
                                return Unit.INSTANCE;
                            },
                            () -> {
                                view.showItemActions(relation.getSkillEntity().getId(), TaskIcon.newCriticalThinking().getImage());
                                return Unit.INSTANCE;
                            },
                            view.getSkillsDisplayMode()
                    );
                    result.add(new DetailedTaskListItem.RelatedSkillItem(skillListItem));
                }
            }
        }

        return result;
    }

    /**
     * Appends rows for the given tasks at the given nesting level, skipping failed and finished
     * tasks and ordering the rest with comparator 1 from TaskComparators. For a row whose id is in
     * expandedSubtaskIds, a recursive call one level deeper adds that row's own subtasks right
     * after it, so nested rows interleave with their parents in result.
     */
    private void addTaskItems(List<Task2> subtasks, List<DetailedTaskListItem> result, DetailedTaskData data, int nestingLevel) {
        List<Task2> visibleSubtasks = new ArrayList<>();
        for (Task2 subtask : subtasks) {
            if (!subtask.isFailed()) {
                visibleSubtasks.add(subtask);
            }
        }
        List<Task2> filteredSubtasks = new ArrayList<>();
        for (Task2 subtask : visibleSubtasks) {
            if (!subtask.isFinished()) filteredSubtasks.add(subtask);
        }
        Collections.sort(filteredSubtasks, TaskComparators.getTaskComparator(1));
        // Index of the last row before this call adds anything. result always holds at least the
        // title row, so this is never -1, and at level 0 it is the expanded parent row the group
        // is drawn around.
        int nestedTasksStart = CollectionsKt.getLastIndex(result);
        for (Task2 it : filteredSubtasks) {
            TaskIcon subtaskIcon = null;
            for (TaskIcon taskIcon : data.relatedItemImages()) {
                if (Intrinsics.areEqual(taskIcon.getItemId(), it.getId())) {
                    subtaskIcon = taskIcon;
                    break;
                }
            }
            // The notes flag and assigner name follow the same rules as the main task's notes and
            // assigner rows; groupTitle stays null when the task's friends group is not loaded.
            boolean hasNotes = data.idsOfTasksWithNotes().contains(it.getId());
            String assignerName = null;
            if (it.getTaskType() == Task2.TaskType.INCOMING_FRIEND_TASK) {
                FriendModel foundModel = null;
                for (FriendModel item : data.friends()) {
                    if (Intrinsics.areEqual(item.getEmail(), it.getIncomingFriendId()) && !StringsKt.isBlank(item.getNickName())) {
                        foundModel = item;
                        break;
                    }
                }
                assignerName = foundModel == null ? null : foundModel.getNickName();
                if (assignerName == null) assignerName = foundModel == null ? null : foundModel.getUsername();
                if (assignerName == null) assignerName = it.getIncomingFriendId();
            }
            String groupTitle = null;
            if (it.getTaskType() == Task2.TaskType.FRIENDS_GROUP_TASK) {
                FriendsGroup foundGroup = null;
                for (FriendsGroup item : data.friendsGroups()) {
                    if (Intrinsics.areEqual(item.getId(), it.getFriendsGroupId())) {
                        foundGroup = item;
                        break;
                    }
                }
                groupTitle = foundGroup == null ? null : foundGroup.getTitle();
            }
            // The wrapper is built once per row and captured by both the click and toggle
            // callbacks, so both use the same object.
            SelectableTask taskWrapper = ExtensionsKt.asSelectableTask(it, null);
            // The five callbacks are, in order: the shared click rule, a selection toggle, the
            // actions menu with the target image, delete confirmation, and the expansion toggle
            // for this row's subtasks.
            DetailedTaskListItem.TaskItem subtaskItem = new DetailedTaskListItem.TaskItem(
                    new TaskDisplayData(
                            it,
                            subtaskIcon,
                            hasNotes,
                            null,
                            nestingLevel,
                            null,
                            selectedItemsManager.isSelected(taskWrapper),
                            assignerName,
                            groupTitle,
                            null,
                            null,
                            1576,
                            null
                    ),
                    () -> {
                        onTaskClicked(taskWrapper);
                        return Unit.INSTANCE;
                    },
                    () -> {
                        selectedItemsManager.toggleSelection(taskWrapper);
                        return Unit.INSTANCE;
                    },
                    () -> {
                        view.showItemActions(it.getId(), TaskIcon.newTarget().getImage());
                        return Unit.INSTANCE;
                    },
                    () -> {
                        confirmSubtaskDelete(it);
                        return Unit.INSTANCE;
                    },
                    () -> {
                        toggleSubtaskExpansion(it.getId());
                        return Unit.INSTANCE;
                    }
            );

            result.add(subtaskItem);

            // Only rows that have subtasks and whose id is in expandedSubtaskIds recurse. The
            // nested call receives the unfiltered subtask list and filters it itself.
            Collection<Task2> nestedTasks = it.getSubtasks();
            if (!nestedTasks.isEmpty()) {
                if (expandedSubtaskIds.contains(it.getId())) {
                    List<Task2> nestedSubtasks = it.getSubtasks();
                    addTaskItems(nestedSubtasks, result, data, nestingLevel + 1);
                }
            }
        }
        int lastNestedTask = CollectionsKt.getLastIndex(result);
        // Borders are set only by the level-0 call. They cover the expanded parent and every row
        // added after it, including deeper levels, since deeper calls set no borders of their own.
        // Example: a parent at index 10 with children at 11 and 12 gives a count of 2, so 10 is
        // TOP, 11 MIDDLE and 12 BOTTOM. One child gives TOP and BOTTOM with no middle.
        if (nestingLevel == 0) {
            int nestedTasksCount = lastNestedTask - nestedTasksStart;
            if (nestedTasksCount > 0) {
                // The item right before the nested tasks opens the group
                TaskDisplayData firstItem = result.get(nestedTasksStart) instanceof DetailedTaskListItem.TaskItem ? ((DetailedTaskListItem.TaskItem) result.get(nestedTasksStart)).getTaskData() : null;
                if (firstItem != null) {
                    firstItem.setCardBorders(TaskDisplayData.CardBorders.TOP);
                }
                TaskDisplayData lastItem = result.get(lastNestedTask) instanceof DetailedTaskListItem.TaskItem ? ((DetailedTaskListItem.TaskItem) result.get(lastNestedTask)).getTaskData() : null;
                if (lastItem != null) {
                    lastItem.setCardBorders(TaskDisplayData.CardBorders.BOTTOM);
                }
                if (nestedTasksCount >= 2) {
                    for (int i = nestedTasksStart + 1; i < lastNestedTask; i++) {
                        TaskDisplayData taskData = result.get(i) instanceof DetailedTaskListItem.TaskItem ? ((DetailedTaskListItem.TaskItem) result.get(i)).getTaskData() : null;
                        if (taskData == null) continue;
                        taskData.setCardBorders(TaskDisplayData.CardBorders.MIDDLE);
                    }
                }
            }
        }
    }

    /**
     * Looks up the task's friends group by id and adds nothing when none matches. Otherwise it
     * adds a row that opens that group and, when the task's shared task id equals a member id, an
     * assignee row.
     */
    private void addFriendsGroupItems(List<DetailedTaskListItem> result, DetailedTaskData data) {
        final FriendsGroup foundGroup;
        FriendsGroup groupWrapper = null;
        for (FriendsGroup friendsGroup : data.friendsGroups()) {
            if (Intrinsics.areEqual(friendsGroup.getId(), getTask() == null ? null : getTask().getFriendsGroupId())) {
                groupWrapper = friendsGroup;
                break;
            }
        }
        foundGroup = groupWrapper;
        if (foundGroup == null) return;
        String groupTitle = getString(R.string.task_details_friends_group_item_title);
        DetailsItemData groupDetails = new DetailsItemData(
                groupTitle,
                foundGroup.getTitle(),
                null,
                null,
                false,
                0,
                false,
                null,
                null,
                null,
                1020,
                null
        );
        DetailedTaskListItem.DetailsItem groupItem = new DetailedTaskListItem.DetailsItem(groupDetails, () -> {
            view.openFriendsGroup(foundGroup.getId());
            return Unit.INSTANCE;
        });
        result.add(groupItem);
        // Without a shared task id, only the group row is added.
        if (data.task().getSharedTaskId() == null) return;
        FriendsGroup.Member assignedMember = null;
        for (FriendsGroup.Member it : foundGroup.getMembers()) {
            if (Intrinsics.areEqual(it.getId(), data.task().getSharedTaskId())) {
                assignedMember = it;
                break;
            }
        }
        if (assignedMember != null) {
            // The current user sees the localized assigned-to-current-user text instead of a
            // nickname. When nobody is signed in the id is null, and since the matched member id
            // equals a non-null shared task id, the nickname is shown.
            FirebaseUser currentUser = AuthManager.INSTANCE.getCurrentUser();
            String currentUserId = currentUser == null ? null : currentUser.getUid();
            String assigneeName = Intrinsics.areEqual(assignedMember.getId(), currentUserId) ?
                    getString(R.string.task_in_list_assignee_field_assigned_to_current_user) : assignedMember.getNickname();
            String assigneeTitle = getString(R.string.task_details_assignee_item_title);
            DetailsItemData assigneeDetails = new DetailsItemData(
                    assigneeTitle,
                    assigneeName,
                    null,
                    null,
                    false,
                    0,
                    false,
                    null,
                    null,
                    null,
                    1020,
                    null
            );
            DetailedTaskListItem.DetailsItem assigneeItem = new DetailedTaskListItem.DetailsItem(assigneeDetails);
            result.add(assigneeItem);
        }
    }

    /**
     * Each header handler flips its flag and pushes a reload. The new flag takes effect in the
     * next loadDetailItems pass, after the 50 ms debounce.
     */
    private void onSubtasksHeaderClick() {
        subtasksExpanded = !subtasksExpanded;
        reloadSubject.onNext(Unit.INSTANCE);
    }

    private void onInventoryItemsHeaderClick() {
        inventoryExpanded = !inventoryExpanded;
        reloadSubject.onNext(Unit.INSTANCE);
    }

    private void onRelatedSkillsHeaderClick() {
        skillsExpanded = !skillsExpanded;
        reloadSubject.onNext(Unit.INSTANCE);
    }

    private void onParentTasksHeaderClick() {
        parentTasksExpanded = !parentTasksExpanded;
        reloadSubject.onNext(Unit.INSTANCE);
    }

    /**
     * remove returns false when the id was absent, in which case it is added, so each call flips
     * membership and the list never holds duplicates. The loading indicator is hidden before the
     * reload is pushed.
     */
    private void toggleSubtaskExpansion(UUID subtaskId) {
        if (!expandedSubtaskIds.remove(subtaskId)) {
            expandedSubtaskIds.add(subtaskId);
        }
        view.setLoadingVisible(false);
        reloadSubject.onNext(Unit.INSTANCE);
    }

    /**
     * Clears any selection first, then asks the view to confirm deleting the subtask by its id.
     */
    private void confirmSubtaskDelete(Task2 subtask) {
        selectedItemsManager.clearSelection();
        view.confirmDelete(subtask.getId());
    }

    /**
     * Both auto labels build a new formatter from the application instance on each call. Each
     * passes the offset, a true flag, one task state and the text color from init: completed for
     * auto-fail, archived for auto-skip.
     */
    private CharSequence autoFailLabel(Task2 task) {
        TaskTextFormatter taskTextFormatter = new TaskTextFormatter(DoItNowApp.getInstance());
        return taskTextFormatter.autoFailText(task.getFirstReminderOffset(), true, task.isCompleted(), textColor);
    }

    private CharSequence autoSkipLabel(Task2 task) {
        TaskTextFormatter taskTextFormatter = new TaskTextFormatter(DoItNowApp.getInstance());
        return taskTextFormatter.autoSkipText(task.getSecondReminderOffset(), true, task.isArchived(), textColor);
    }

    private CharSequence formatLastExecutionDate(Date latestExecutionDate) {
        return DateFormatter.INSTANCE.formatDateAndTime(latestExecutionDate);
    }

    /**
     * Each note becomes a bullet, its title, a line break and its text, with a blank line between
     * notes, so notes A/x and B/y give "• A\nx\n\n• B\ny".
     */
    private CharSequence joinNotes(List<TaskNote> notes) {
        return CollectionsKt.joinToString(notes, "\n\n", "", "", -1, "...", note -> "• " + note.getTitle() + "\n" + note.getText());
    }

    /**
     * Labels each offset by the largest unit that divides it exactly, checked from weeks down:
     * 604800000 ms per week, 86400000 per day, 3600000 per hour, 60000 per minute. So 172800000
     * gives the N-days text with 2, while 5400000 is not a whole hour and gives 90 minutes. Zero
     * or a non-whole-minute offset gets the on-time text. The trailing newline is stripped, and no
     * offsets give "".
     */
    private String formatReminders(Task2 task) {
        StringBuilder builder = new StringBuilder();
        for (long reminderDelta : task.getCompletionTimes()) {
            if ((reminderDelta % 604800000L == 0) && reminderDelta != 0) {
                if (reminderDelta == 604800000L) {
                    builder.append(getString(R.string.notify_1_week_before));
                } else {
                    builder.append(getString(R.string.notify_N_weeks_before, reminderDelta / 604800000L));
                }
            } else if ((reminderDelta % 86400000L == 0) && reminderDelta != 0) {
                if (reminderDelta == 86400000L) {
                    builder.append(getString(R.string.notify_1_day_before));
                } else {
                    builder.append(getString(R.string.notify_N_days_before, reminderDelta / 86400000L));
                }
            } else if ((reminderDelta % 3600000L == 0) && reminderDelta != 0) {
                if (reminderDelta == 3600000L) {
                    builder.append(getString(R.string.notify_1_hour_before));
                } else {
                    builder.append(getString(R.string.notify_N_hours_before, reminderDelta / 3600000L));
                }
            } else if ((reminderDelta % 60000L == 0) && reminderDelta != 0) {
                if (reminderDelta == 60000L) {
                    builder.append(getString(R.string.notify_1_minute_before));
                } else {
                    builder.append(getString(R.string.notify_N_minutes_before, reminderDelta / 60000L));
                }
            } else {
                builder.append(getString(R.string.notify_on_time));
            }
            builder.append("\n");
        }
        return StringsKt.removeSuffix(builder.toString(), "\n");
    }

    /**
     * Builds the repeat text from getStatus as the repeat count, plus the repeat interval and
     * period type. A count of 0 gives the finished text for any type. Otherwise the type picks the
     * wording, and a positive count appends "; ", the repeats label, ": " and the count. A
     * negative count adds nothing except in type 5, which shows the infinite text.
     */
    private String formatRepeat(Task2 task) {
        int repeatCount = task.getStatus();
        int repeatInterval = task.getRepeatInterval();
        int repeatType = task.getPeriodType();
        StringBuilder builder = new StringBuilder();
        if (repeatCount == 0) {
            String string = getString(R.string.task_finished);
            builder.append(string);
        } else {
            // Case order does not matter in a Java switch. default handles every type other than
            // 0, 1, 2, 4, 5 and 6, even though it is written before 6, 1 and 2, and renders the
            // weekday-and-week form.
            switch (repeatType) {
                case 4: {
                    String string = getString(R.string.task_repeat_do_not_repeat);
                    builder.append(string);
                    break;
                }
                case 0: {
                    if (repeatInterval == 1) {
                        String string = getString(R.string.task_repeat_every_day);
                        builder.append(string);
                    } else {
                        String string = getString(R.string.task_repeat_every_Nth_day, repeatInterval);
                        builder.append(string);
                    }

                    if (repeatCount > 0) {
                        builder.append("; ")
                                .append(getString(R.string.repeats))
                                .append(": ")
                                .append(repeatCount);
                    }
                    break;
                }
                default: {
                    String[] weekdayNames = DoItNowApp.getInstance().getResources().getStringArray(R.array.days_of_week_short);
                    List<Integer> selectedDays = new ArrayList<>();
                    // Collects the indices of active days, bounded by the number of short weekday
                    // names, then appends each selected name followed by a comma.
                    for (int i : ArraysKt.getIndices(weekdayNames)) {
                        if (task.getActiveDays()[i]) {
                            selectedDays.add(i);
                        }
                    }
                    for (int day : selectedDays) {
                        builder.append(weekdayNames[day]).append(",");
                    }
                    if (Arrays.asList(task.getActiveDays()).contains(true)) {
                        builder.deleteCharAt(builder.length() - 1);
                        builder.append("; ");
                    }
                    if (repeatInterval == 1) {
                        String repeat = getString(R.string.task_repeat_every_week);
                        builder.append(repeat);
                    } else {
                        String repeat = getString(R.string.task_repeat_every_Nth_week, repeatInterval);
                        builder.append(repeat);
                    }

                    if (repeatCount > 0) {
                        builder.append("; ")
                                .append(getString(R.string.repeats))
                                .append(": ")
                                .append(repeatCount);
                    }
                    break;
                }
                case 6: {
                    // Type 6 always uses the N-days-after-completion text, even when the interval
                    // is 1.
                    String repeat = getString(R.string.in_N_days_after_completion, task.getRepeatInterval());
                    builder.append(repeat);

                    if (repeatCount > 0) {
                        builder.append("; ")
                                .append(getString(R.string.repeats))
                                .append(": ")
                                .append(repeatCount);
                    }
                    break;
                }
                case 1: {
                    if (repeatInterval == 1) {
                        String repeat = getString(R.string.task_repeat_every_month);
                        builder.append(repeat);
                    } else {
                        String repeat = getString(R.string.task_repeat_every_Nth_month, repeatInterval);
                        builder.append(repeat);
                    }

                    if (repeatCount > 0) {
                        builder.append("; ")
                                .append(getString(R.string.repeats))
                                .append(": ")
                                .append(repeatCount);
                    }
                    break;
                }
                case 2: {
                    if (repeatInterval == 1) {
                        String repeat = getString(R.string.task_repeat_every_year);
                        builder.append(repeat);
                    } else {
                        String repeat = getString(R.string.task_repeat_every_Nth_year, repeatInterval);
                        builder.append(repeat);
                    }

                    if (repeatCount > 0) {
                        builder.append("; ")
                                .append(getString(R.string.repeats))
                                .append(": ")
                                .append(repeatCount);
                    }
                    break;
                }
                case 5: {
                    // Type 5 shows only the count itself, or the infinite text for a negative
                    // count; it has no interval wording.
                    if (repeatCount > 0) {
                        builder.append(repeatCount);
                    } else if (repeatCount < 0) {
                        String infinite = getString(R.string.infinite);
                        builder.append(infinite);
                    }
                    break;
                }
            }
        }
        return builder.toString();
    }

    /**
     * A datePeriod from init overrides the task's own start and end. Progress 0 gives the termless
     * text. Otherwise the range is formatted, with the last argument true only for progress 2. The
     * overdue text is appended directly, with no separator, when the task is not finished and its
     * end is before now.
     */
    private String formatDate(Task2 task) {
        DatePeriod period = datePeriod;
        if (period == null) {
            period = new DatePeriod(task.getStartDate(), task.getEndDate());
        }

        StringBuilder builder = new StringBuilder();
        if (task.getProgress() == 0) {
            String termless = getString(R.string.task_date_termless);
            builder.append(termless);
        } else {
            CharSequence dateRange = DateFormatter.INSTANCE.formatDateRange(period.getStartDate(), period.getEndDate(), task.getProgress() == 2);
            builder.append(dateRange);

            if (!task.isFinished() && period.getEndDate().before(new Date())) {
                String overdue = getString(R.string.overdue);
                builder.append(overdue);
            }
        }
        return builder.toString();
    }

    /**
     * Produces the sign, a space, the value from calculateValue at the hero's multiplier formatted
     * by preciseFormat, a space and the XP label; a task that is not net positive gets "-" instead
     * of "+".
     */
    private String formatXpReward(Task2 task, Hero hero) {
        String sign = task.isNetPositive() ? "+" : "-";
        return sign + " " + Formats.preciseFormat.format(task.calculateValue(hero.getMultiplier())) +
                " " + getString(R.string.XP_mult);
    }

    /**
     * Truncates the rating toward zero, so a fractional rating such as 15.9 shows as "15"; "- " is
     * prefixed only for tasks that are not net positive.
     */
    private String formatReward(Task2 task) {
        String rating = String.valueOf((int) task.getRating());
        return task.isNetPositive() ? rating : "- " + rating;
    }

    /**
     * Filters executions by the given type, groups them by local date, and emits one entry per day
     * for the last daysToShow days, oldest first, with zero for empty days. With daysToShow 3, two
     * executions today and one yesterday give D-2 → 0, D-1 → 1, D → 2. No matching type returns an
     * empty map, which hides the chart. Executions outside the window are ignored, and a
     * daysToShow of 0 or less gives an empty map.
     */
    private Map<LocalDate, Double> countExecutionsByDay(List<? extends TaskExecution> executions, int experienceChangeSign) {
        List<TaskExecution> filteredExecutions = new ArrayList<>();
        for (TaskExecution item : executions) {
            if (item.getExecutionType() == experienceChangeSign) {
                filteredExecutions.add(item);
            }
        }
        if (filteredExecutions.isEmpty()) return MapsKt.emptyMap();

        Map<LocalDate, List<TaskExecution>> groupedExecutions = new LinkedHashMap<>();
        for (TaskExecution item : filteredExecutions) {
            LocalDate date = new LocalDate(item.getDate().getTime());
            List<TaskExecution> list = groupedExecutions.get(date);
            if (list == null) {
                list = new ArrayList<>();
                groupedExecutions.put(date, list);
            }
            list.add(item);
        }
        List<Pair<LocalDate, Double>> chartItems = new ArrayList<>();
        // The range runs from daysToShow - 1 down to 0, so the first entry is the oldest day, and
        // toMap keeps that order.
        for (int i : RangesKt.reversed(RangesKt.until(0, daysToShow))) {
            LocalDate day = new LocalDate().minusDays(i);
            if (groupedExecutions.containsKey(day) && groupedExecutions.get(day) != null)
                chartItems.add(TuplesKt.to(day, (double) groupedExecutions.get(day).size()));
            else
                chartItems.add(TuplesKt.to(day, 0d));
        }
        return MapsKt.toMap(chartItems);

    }

    /**
     * LOCAL tasks are always editable. A friends-group task is editable only when the signed-in
     * user's id is among the task's participants. Every other type, and a group task before the
     * first load, is not editable.
     */
    public final boolean isEditable() {
        if (taskType == Task2.TaskType.LOCAL) {
            return true;
        } else {
            FirebaseUser currentUser = AuthManager.INSTANCE.getCurrentUser();
            String currentUserId = currentUser == null ? null : currentUser.getUid();
            if (taskType == Task2.TaskType.FRIENDS_GROUP_TASK) {
                List<String> editorsIds = task == null ? null : task.getParticipants();
                if (editorsIds != null && editorsIds.contains(currentUserId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final Task2 getTask() {
        return task;
    }

    public final Task2.TaskType getTaskType() {
        return taskType;
    }

    public final boolean isAvailable() {
        return available;
    }

    /**
     * Stores the id, period and color before calling loadTaskDetails because the stream builders
     * read the taskId field; each call adds another subscription.
     */
    public final void init(UUID taskId, DatePeriod datePeriod, int textColor) {
        this.taskId = taskId;
        this.datePeriod = datePeriod;
        this.textColor = textColor;
        loadTaskDetails(taskId);
    }

    public final void setAvailable(boolean available) {
        this.available = available;
    }

    /**
     * String lookups go through the application instance, so they do not need the view.
     */
    private static String getString(int resId) {
        return DoItNowApp.getInstance().getString(resId);
    }

    private static String getString(int resId, Object... formatArgs) {
        return DoItNowApp.getInstance().getString(resId, formatArgs);
    }

    /**
     * Immutable snapshot assembled by the combiner in loadTaskDetails and read by loadDetailItems;
     * equals and hashCode compare every field.
     */
    static final class DetailedTaskData {
        private final Task2 task;
        private final Hero hero;
        private final List<String> groupTitles;
        private final List<TaskIcon> relatedItemImages;
        private final List<TaskNote> notes;
        private final List<UUID> idsOfTasksWithNotes;
        private final TaskExecutionsData taskExecutionsData;
        private final List<Task2> parentTasks;
        private final List<FriendModel> friends;
        private final List<FriendsGroup> friendsGroups;

        public DetailedTaskData(Task2 task, Hero hero, List<String> groupTitles, List<? extends TaskIcon> relatedItemImages, List<TaskNote> notes, List<UUID> idsOfTasksWithNotes, TaskExecutionsData taskExecutionsData, List<? extends Task2> parentTasks, List<FriendModel> friends, List<FriendsGroup> friendsGroups
        ) {
            this.task = task;
            this.hero = hero;
            this.groupTitles = groupTitles;
            // The unchecked casts narrow the wildcard lists for storage; plain assignment makes no
            // copy, so the snapshot shares the lists it was given.
            this.relatedItemImages = (List<TaskIcon>) relatedItemImages;
            this.notes = notes;
            this.idsOfTasksWithNotes = idsOfTasksWithNotes;
            this.taskExecutionsData = taskExecutionsData;
            this.parentTasks = (List<Task2>) parentTasks;
            this.friends = friends;
            this.friendsGroups = friendsGroups;
        }

        public final Task2 task() {
            return this.task;
        }

        public final Hero hero() {
            return this.hero;
        }

        public final List<String> groupTitles() {
            return this.groupTitles;
        }

        public final List<TaskNote> notes() {
            return this.notes;
        }

        public final List<UUID> idsOfTasksWithNotes() {
            return this.idsOfTasksWithNotes;
        }

        public final List<Task2> parentTasks() {
            return this.parentTasks;
        }

        public final List<FriendModel> friends() {
            return this.friends;
        }

        public final List<FriendsGroup> friendsGroups() {
            return this.friendsGroups;
        }

        public final TaskExecutionsData taskExecutionsData() {
            return this.taskExecutionsData;
        }

        public final List<TaskIcon> relatedItemImages() {
            return this.relatedItemImages;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof DetailedTaskData)) return false;

            DetailedTaskData otherData = (DetailedTaskData) other;
            if (!Intrinsics.areEqual(this.task, otherData.task)) return false;
            if (!Intrinsics.areEqual(this.hero, otherData.hero)) return false;
            if (!Intrinsics.areEqual(this.groupTitles, otherData.groupTitles)) return false;
            if (!Intrinsics.areEqual(this.relatedItemImages, otherData.relatedItemImages)) return false;
            if (!Intrinsics.areEqual(this.notes, otherData.notes)) return false;
            if (!Intrinsics.areEqual(this.idsOfTasksWithNotes, otherData.idsOfTasksWithNotes)) return false;
            if (!Intrinsics.areEqual(this.taskExecutionsData, otherData.taskExecutionsData)) return false;
            if (!Intrinsics.areEqual(this.parentTasks, otherData.parentTasks)) return false;
            if (!Intrinsics.areEqual(this.friends, otherData.friends)) return false;
            return Intrinsics.areEqual(this.friendsGroups, otherData.friendsGroups);
        }

        @Override
        public int hashCode() {
            int result = this.task.hashCode();
            result = result * 31 + this.hero.hashCode();
            result = result * 31 + this.groupTitles.hashCode();
            result = result * 31 + this.relatedItemImages.hashCode();
            result = result * 31 + this.notes.hashCode();
            result = result * 31 + this.idsOfTasksWithNotes.hashCode();
            result = result * 31 + this.taskExecutionsData.hashCode();
            result = result * 31 + this.parentTasks.hashCode();
            result = result * 31 + this.friends.hashCode();
            result = result * 31 + this.friendsGroups.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "DetailedTaskData(task=" + this.task + ", hero=" + this.hero + ", groupTitles=" + this.groupTitles + ", relatedItemImages=" + this.relatedItemImages + ", notes=" + this.notes + ", idsOfTasksWithNotes=" + this.idsOfTasksWithNotes + ", taskExecutionsData=" + this.taskExecutionsData + ", parentTasks=" + this.parentTasks + ", friends=" + this.friends + ", friendsGroups=" + this.friendsGroups + ")";
        }
    }

    /**
     * Pairs the task's notes with the id list used for per-row notes flags; built by notesStream
     * and unpacked by the combiner.
     */
    private static final class NotesData {
        private final List<TaskNote> notes;
        private final List<UUID> idsOfTasksWithNotes;

        public NotesData(List<TaskNote> notes, List<UUID> idsOfTasksWithNotes) {
            this.notes = notes;
            this.idsOfTasksWithNotes = idsOfTasksWithNotes;
        }

        public final List<TaskNote> notes() {
            return this.notes;
        }

        public final List<UUID> idsOfTasksWithNotes() {
            return this.idsOfTasksWithNotes;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof NotesData)) return false;

            NotesData otherData = (NotesData) other;
            if (!Intrinsics.areEqual(this.notes, otherData.notes)) return false;
            return Intrinsics.areEqual(this.idsOfTasksWithNotes, otherData.idsOfTasksWithNotes);
        }

        @Override
        public int hashCode() {
            int result = this.notes.hashCode();
            result = result * 31 + this.idsOfTasksWithNotes.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "NotesData(notes=" + this.notes + ", idsOfTasksWithNotes=" + this.idsOfTasksWithNotes + ")";
        }
    }

    /**
     * Latest friends and friend groups from friendsAndGroupsStream, unpacked by the combiner into
     * DetailedTaskData.
     */
    private static final class FriendsData {
        private final List<FriendModel> friends;
        private final List<FriendsGroup> friendsGroups;

        public FriendsData(List<FriendModel> friends, List<FriendsGroup> friendsGroups) {
            this.friends = friends;
            this.friendsGroups = friendsGroups;
        }

        public final List<FriendModel> friends() {
            return this.friends;
        }

        public final List<FriendsGroup> friendsGroups() {
            return this.friendsGroups;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof FriendsData)) return false;

            FriendsData otherData = (FriendsData) other;
            if (!Intrinsics.areEqual(this.friends, otherData.friends)) return false;
            return Intrinsics.areEqual(this.friendsGroups, otherData.friendsGroups);
        }

        @Override
        public int hashCode() {
            int result = this.friends.hashCode();
            result = result * 31 + this.friendsGroups.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "FriendsData(friends=" + this.friends + ", friendsgroups=" + this.friendsGroups + ")";
        }
    }

    /**
     * Result of executionsStream: the latest execution date, which is null when there are no
     * executions, and the executions after the cutoff that the charts use.
     */
    private static final class TaskExecutionsData {
        private final Date latestExecutionDate;
        private final List<TaskExecution> executionsForChart;

        public TaskExecutionsData(Date latestExecutionDate, List<? extends TaskExecution> executionsForChart) {
            this.latestExecutionDate = latestExecutionDate;
            this.executionsForChart = (List<TaskExecution>) executionsForChart;
        }

        public final Date latestExecutionDate() {
            return this.latestExecutionDate;
        }

        public final List<TaskExecution> executionsForChart() {
            return this.executionsForChart;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof TaskExecutionsData)) return false;

            TaskExecutionsData otherData = (TaskExecutionsData) other;
            if (!Intrinsics.areEqual(this.latestExecutionDate, otherData.latestExecutionDate)) return false;
            return Intrinsics.areEqual(this.executionsForChart, otherData.executionsForChart);
        }

        @Override
        public int hashCode() {
            // A null date hashes as 0, which covers the case of no executions.
            int result = this.latestExecutionDate == null ? 0 : this.latestExecutionDate.hashCode();
            result = result * 31 + this.executionsForChart.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "TaskExecutionsData(latestExecutionDate=" + this.latestExecutionDate + ", executionsForChart=" + this.executionsForChart + ")";
        }
    }
}
