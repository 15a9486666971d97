/*
 * Coordinates task reads and writes for the rest of the app. Read methods mostly pass straight
 * through to TasksDao and return RxJava Observables. Write methods persist through TasksDao and
 * then, depending on the method, schedule a backup, send a sync notice, or clean up related notes,
 * images, quests, statistics, notifications and friend or group sharing. The two range queries
 * start from the tasks active before the range end, filtered by the show-overdue preference. They
 * expand each task into its occurrences inside the range by advancing it period by period with
 * completePeriod. The repositories are held in final fields and shared by every method.
 */
package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.analytics.BackupManager;
import com.brasaria.liferpgtasks.dao.TaskLoadRequestDetails;
import com.brasaria.liferpgtasks.database.dao.TasksDao;
import com.brasaria.liferpgtasks.features.calendar.TaskRecurrence;
import com.brasaria.liferpgtasks.firestore.SyncManager;
import com.brasaria.liferpgtasks.model.Quest;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskDisplayData;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.model.Statistics;
import com.brasaria.liferpgtasks.notifications.TaskNotificationScheduler;
import com.brasaria.liferpgtasks.util.AppPreferences2;
import com.brasaria.liferpgtasks.util.DatePeriod;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Triple;

import rx.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.joda.time.LocalDateTime;
import org.joda.time.base.AbstractPartial;
import kotlin.collections.CollectionsKt;

public final class TaskUseCase {

    /**
     * Only scheduleBackup is called on this store, after single and batch updates, completions and
     * removals.
     */
    private final BackupManager settingsStore = BackupManager.Companion.getInstance();
    /**
     * Supplies the quests whose task executions must drop a deleted task, and saves them back.
     */
    private final AchievementManager taskRepository = AchievementManager.getInstance();
    /**
     * Holds the statistics record whose finished-tasks count completeTask increments.
     */
    private final StatisticsRepository counterRepository = new StatisticsRepository();
    /**
     * Streams icons for a set of task ids for display rows, and deletes a task's image on removal.
     */
    private final ItemImagesInteractor taskIdsRepository = new ItemImagesInteractor();
    /**
     * Streams the ids of tasks that have notes, and deletes a task's notes on removal.
     */
    private final NoteRepository notesRepository = new NoteRepository();
    /**
     * Supplies the show-overdue preference stream that re-triggers both range queries.
     */
    private final PreferencesRepository taskListRepository = new PreferencesRepository();
    /**
     * Shares, removes and unshares friend tasks by friend id.
     */
    private final FriendTaskManager friendTaskRepository = new FriendTaskManager();

    /**
     * Map step of getTasksInRange. It passes the loaded tasks themselves, not copies, so
     * collectOccurrencesInRange changes their status and dates in place.
     */
    private static final List filterTasksInRange(TaskUseCase this$0, LocalDateTime $start, LocalDateTime $end, List list) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($start, "$start");
        Intrinsics.checkNotNullParameter($end, "$end");
        Intrinsics.checkNotNullExpressionValue(list, "allTasks");
        return this$0.collectOccurrencesInRange($start, $end, list);
    }

    /**
     * SwitchMap step of getTaskItemsInRange. It gathers the ids of the loaded tasks and combines
     * the icon stream for exactly those ids with the note-id and subtask-id streams. A new display
     * list is built whenever any of the three emits.
     */
    private static final Observable loadTasksWithDetails(TaskUseCase this$0, LocalDateTime $start, LocalDateTime $end, List list) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($start, "$start");
        Intrinsics.checkNotNullParameter($end, "$end");
        ItemImagesInteractor taskIds = this$0.taskIdsRepository;
        Intrinsics.checkNotNullExpressionValue(list, "allTasks");
        // Presized to the task count; the 10 is only a fallback for non-Collection iterables.
        ArrayList<UUID> uuids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            uuids.add(((Task2) iterator.next()).getId());
        }
        // combineLatest emits nothing until each of the three sources has produced at least one
        // value.
        return Observable.combineLatest(taskIds.observeImagesByIds(uuids), this$0.notesRepository.getNoteIds(), this$0.loadTaskIds(), (images, notes, ids) -> packTriple(images, notes, ids))
                .map(triple -> buildTaskDisplayItems(this$0, $start, $end, list, triple));
    }

    /**
     * Keeps the combineLatest order: icons first, then note ids, then subtask ids, which
     * buildTaskDisplayItems reads back by component number.
     */
    private static final Triple packTriple(List images, List notes, List ids) {
        return new Triple<>(images, notes, ids);
    }

    /**
     * Builds one TaskDisplayData per occurrence in the range. Each row holds the original task
     * found by id, the first icon with that id or null, and whether the id is among the tasks with
     * notes. Subtask rows are removed afterwards unless the preference to show them is on.
     */
    private static final List buildTaskDisplayItems(TaskUseCase this$0, LocalDateTime $start, LocalDateTime $end, List list, Triple triple) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($start, "$start");
        Intrinsics.checkNotNullParameter($end, "$end");
        Iterable images = (List) triple.component1();
        List taskIdsWithNotes = (List) triple.component2();
        List subtaskIds = (List) triple.component3();
        Intrinsics.checkNotNullExpressionValue(list, "allTasks");
        // Occurrences are computed on copies so the loaded tasks stay unchanged
        ArrayList copies = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            copies.add(((Task2) iterator.next()).copy());
        }
        // Occurrences are computed from the advanced copies, while each row keeps the unmodified
        // task from list.
        Iterable recurrences = this$0.collectOccurrencesInRange($start, $end, copies);
        ArrayList displayItems = new ArrayList<>();
        for (TaskRecurrence recurrence : (Iterable<TaskRecurrence>) recurrences) {
            UUID taskId = recurrence.getTaskId();
            // Linear search through the original list for the task with this occurrence's id.
            // checkNotNull below throws if none matches.
            Iterator iterator1 = list.iterator();
            Object image;
            Object taskFound;
            do {
                boolean hasNext = iterator1.hasNext();
                image = null;
                if (!hasNext) {
                    taskFound = null;
                    break;
                }
                taskFound = iterator1.next();
            } while (!Intrinsics.areEqual(((Task2) taskFound).getId(), taskId));
            Intrinsics.checkNotNull(taskFound);
            Task2 task = (Task2) taskFound;
            Intrinsics.checkNotNullExpressionValue(images, "images");
            // First icon whose id equals the task id wins. image was reset to null in the search
            // above, so icon is null when no icon matches.
            for (Object element : images) {
                Object loopItem;
                Object matchedItem = loopItem = element;
                if (Intrinsics.areEqual(((TaskIcon) loopItem).getId(), taskId)) {
                    image = matchedItem;
                    break;
                }
            }
            TaskIcon icon = (TaskIcon) image;
            Intrinsics.checkNotNullExpressionValue(taskIdsWithNotes, "taskIdsWithNotes");
            boolean hasNotes;
            // Labelled blocks compute hasNotes: it is true only if some id in taskIdsWithNotes
            // equals the task id, and an empty list goes straight to false.
            notesCheck: {
                notesSearch: {
                    if (!(taskIdsWithNotes instanceof Collection) || !taskIdsWithNotes.isEmpty()) {
                        Iterator iterator2 = taskIdsWithNotes.iterator();
                        do {
                            if (!iterator2.hasNext()) {
                                break notesSearch;
                            }
                        } while (!Intrinsics.areEqual((UUID) iterator2.next(), taskId));
                        hasNotes = true;
                        break notesCheck;
                    }
                }
                hasNotes = false;
            }
            // The period comes from the occurrence, not the task, so a task repeating three times
            // in the range yields three rows with three different periods.
            displayItems.add(new TaskDisplayData(task, icon, hasNotes, new DatePeriod(recurrence.getStartDate(), recurrence.getEndDate()), 0, null, false, null, null, null, null, 2032, null));
        }
        // With subtasks hidden, any row whose task id is in the subtask-id list is dropped;
        // otherwise every row is kept.
        if (!AppPreferences2.isShowSubtasksInTasksLists()) {
            ArrayList filtered = new ArrayList<>();
            Iterator iterator1 = displayItems.iterator();
            while (iterator1.hasNext()) {
                Object item;
                Object itemValue = item = iterator1.next();
                if (!subtaskIds.contains(((TaskDisplayData) item).getTask().getId())) {
                    filtered.add(itemValue);
                }
            }
            displayItems = filtered;
        }
        return displayItems;
    }

    // Default-argument variant of loadTasksByIdList
    public static Observable<List<Task2>> loadTasksByIds(TaskUseCase useCase, List list, boolean flag, int mask, Object marker) {
        // Bit 2 of mask marks the flag as omitted, so false replaces it; marker is not read.
        return useCase.loadTasksByIdList(list, (mask & 2) != 0 ? false : flag);
    }

    // Default-argument variant of loadSubtaskTasks
    public static Observable loadSubtaskTasks(TaskUseCase useCase, UUID subtaskId, TaskLoadRequestDetails details, int mask, Object marker) {
        // With bit 2 of mask set, a TaskLoadRequestDetails built from fixed arguments replaces
        // details.
        return useCase.loadSubtaskTasks(subtaskId, (mask & 2) != 0 ? new TaskLoadRequestDetails(false, false, false, 7, null) : details);
    }

    /**
     * Subscriber for unhideTask. On the freshly loaded task it clears the failed flag and saves it
     * through updateTask, and a null load result does nothing. The friend share that follows sends
     * the caller's task object, not the loaded one.
     */
    private static final void markTaskIncomplete(TaskUseCase this$0, Task2 $task, Task2 task) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($task, "$task");
        if (task != null) {
            task.setFailed(false);
            this$0.updateTask(task);
            if ($task.getTaskType() == Task2.TaskType.INCOMING_FRIEND_TASK) {
                FriendTaskManager friendTasks = this$0.friendTaskRepository;
                String email = $task.getIncomingFriendId();
                // Throws if an incoming friend task has no friend id.
                Intrinsics.checkNotNull(email);
                Intrinsics.checkNotNullExpressionValue(email, "task.assignedFromFriendEmail!!");
                friendTasks.shareTask($task, email);
            }
        }
    }

    /**
     * Adds one to the finished-tasks count and saves it, so 41 becomes 42; a null statistics
     * emission saves nothing.
     */
    private static final void incrementCounter(TaskUseCase this$0, Statistics statistics) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (statistics != null) {
            statistics.setFinishedTasksNumber(statistics.getFinishedTasksNumber() + 1);
            this$0.counterRepository.saveStatistics(statistics);
        }
    }

    /**
     * Subscriber for setTaskIdsDone. For each incoming friend task it copies the flag into
     * setRemindersEnabled and shares the task back to that friend. Tasks of any other type are
     * left untouched.
     */
    private static final void setFriendTasksDone(boolean done, TaskUseCase this$0, List list) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullExpressionValue(list, "tasks");
        for (Task2 task : (List<Task2>) list) {
            if (task.getTaskType() == Task2.TaskType.INCOMING_FRIEND_TASK) {
                task.setRemindersEnabled(done);
                FriendTaskManager friendTasks = this$0.friendTaskRepository;
                String email = task.getIncomingFriendId();
                Intrinsics.checkNotNull(email);
                Intrinsics.checkNotNullExpressionValue(email, "task.assignedFromFriendEmail!!");
                friendTasks.shareTask(task, email);
            }
        }
    }

    // Expands the tasks into their occurrences that overlap the given range
    private final List<TaskRecurrence> collectOccurrencesInRange(LocalDateTime time, LocalDateTime time1, List<? extends Task2> list) {
        // The lower bound is pulled back one millisecond so a period starting exactly at start is
        // tested against a slightly wider range.
        Date startDate = time.minusMillis(1).toDate();
        Date endDate = time1.toDate();
        ArrayList<TaskRecurrence> occurrences = new ArrayList<>();
        ArrayList list2 = new ArrayList<>();
        Iterator<? extends Task2> iterator = list.iterator();
        while (iterator.hasNext()) {
            Object item;
            Object itemValue = item = iterator.next();
            // Tasks with period type 6 get status 1, so the counted pass below expands each of
            // them exactly once.
            if ((((Task2) item).getPeriodType() == 6 ? 1 : 0) != 0) {
                list2.add(itemValue);
            }
        }
        Iterator iterator1 = list2.iterator();
        while (iterator1.hasNext()) {
            ((Task2) iterator1.next()).setStatus(1);
        }
        // Tasks with a positive status are expanded exactly status times. Every other task goes to
        // iterable and is expanded until its start reaches the range end.
        ArrayList list3 = new ArrayList<>();
        Iterator<? extends Task2> iterator2 = list.iterator();
        while (iterator2.hasNext()) {
            Object item;
            Object itemValue = item = iterator2.next();
            if ((((Task2) item).getStatus() > 0 ? 1 : 0) != 0) {
                list3.add(itemValue);
            }
        }
        // minus keeps the remaining tasks in their original order.
        Iterable iterable = CollectionsKt.minus(list, list3);
        for (Task2 task : (ArrayList<Task2>) list3) {
            int count = task.getStatus();
            // Example: status 3 checks the current period, calls completePeriod and repeats. That
            // adds at most three occurrences, even if more periods would fall in the range.
            for (int i = 0; i < count; i++) {
                Date date2 = task.getStartDate();
                Intrinsics.checkNotNullExpressionValue(date2, "task.startDate");
                Intrinsics.checkNotNullExpressionValue(startDate, "startDate");
                Intrinsics.checkNotNullExpressionValue(endDate, "endDate");
                // Counted tasks match if the task start is in the range, the task end is in the
                // range, the range start lies inside the task, or the range end lies inside the
                // task. The occurrence is skipped only when all four tests fail.
                rangeCheck: {
                    if (!ExtensionsKt.isDateBetween(date2, startDate, endDate)) {
                        Date date3 = task.getEndDate();
                        Intrinsics.checkNotNullExpressionValue(date3, "task.endDate");
                        if (!ExtensionsKt.isDateBetween(date3, startDate, endDate)) {
                            Date date4 = task.getStartDate();
                            Intrinsics.checkNotNullExpressionValue(date4, "task.startDate");
                            Date date5 = task.getEndDate();
                            Intrinsics.checkNotNullExpressionValue(date5, "task.endDate");
                            if (!ExtensionsKt.isDateBetween(startDate, date4, date5)) {
                                Date date6 = task.getStartDate();
                                Intrinsics.checkNotNullExpressionValue(date6, "task.startDate");
                                Date date7 = task.getEndDate();
                                Intrinsics.checkNotNullExpressionValue(date7, "task.endDate");
                                if (!ExtensionsKt.isDateBetween(endDate, date6, date7)) {
                                    break rangeCheck;
                                }
                            }
                        }
                    }
                    String title = task.getName();
                    Intrinsics.checkNotNullExpressionValue(title, "task.title");
                    Date date3 = task.getStartDate();
                    Intrinsics.checkNotNullExpressionValue(date3, "task.startDate");
                    Date date4 = task.getEndDate();
                    Intrinsics.checkNotNullExpressionValue(date4, "task.endDate");
                    UUID uuid = task.getId();
                    Intrinsics.checkNotNullExpressionValue(uuid, "task.id");
                    // The last TaskRecurrence argument is true exactly when getProgress() returns
                    // 1.
                    boolean allDay = task.getProgress() == 1;
                    occurrences.add(new TaskRecurrence(title, date3, date4, uuid, allDay));
                }
                // The task advances whether or not the period matched, so each pass of the counted
                // loop moves to the next period.
                task.completePeriod();
            }
        }
        // Uncounted tasks loop while their start is before the range end. Ending the loop depends
        // on completePeriod moving the start date later on each pass.
        for (Task2 task : (Iterable<Task2>) iterable) {
            while (task.getStartDate().before(endDate)) {
                Date date2 = task.getStartDate();
                Intrinsics.checkNotNullExpressionValue(date2, "task.startDate");
                Intrinsics.checkNotNullExpressionValue(startDate, "startDate");
                Intrinsics.checkNotNullExpressionValue(endDate, "endDate");
                // Only two tests here: the start or the end must fall in the range. A period that
                // spans the whole range is not added, unlike in the counted pass.
                rangeCheckRepeat: {
                    if (!ExtensionsKt.isDateBetween(date2, startDate, endDate)) {
                        Date date3 = task.getEndDate();
                        Intrinsics.checkNotNullExpressionValue(date3, "task.endDate");
                        if (!ExtensionsKt.isDateBetween(date3, startDate, endDate)) {
                            break rangeCheckRepeat;
                        }
                    }
                    String title = task.getName();
                    Intrinsics.checkNotNullExpressionValue(title, "task.title");
                    Date date3 = task.getStartDate();
                    Intrinsics.checkNotNullExpressionValue(date3, "task.startDate");
                    Date date4 = task.getEndDate();
                    Intrinsics.checkNotNullExpressionValue(date4, "task.endDate");
                    UUID uuid = task.getId();
                    Intrinsics.checkNotNullExpressionValue(uuid, "task.id");
                    int progress = task.getProgress();
                    occurrences.add(new TaskRecurrence(title, date3, date4, uuid, progress == 1));
                }
                task.completePeriod();
            }
        }
        return occurrences;
    }

    /**
     * Re-runs the task query each time the show-overdue preference emits. switchMap drops the
     * previous query, so only the latest preference value shapes the results.
     */
    private final Observable<List<Task2>> getActiveTasksBeforeDate(LocalDateTime time, boolean flagA, boolean flagB) {
        return taskListRepository.getShowOverdue().switchMap(showOverdue -> loadTasksIfDue(time, flagA, flagB, showOverdue));
    }

    private static final Observable loadTasksIfDue(LocalDateTime end, boolean flagA, boolean flagB, Boolean showOverdue) {
        Intrinsics.checkNotNullParameter(end, "$end");
        return TasksDao.INSTANCE.getTasksForDate(end, flagA, flagB).map(list -> filterFutureTasks(showOverdue, list));
    }

    /**
     * When showOverdue is true the list passes through unchanged. Otherwise only tasks whose end
     * is strictly after now are kept, so a task ending at 09:00 is dropped at 10:00 but kept at
     * 08:00.
     */
    private static final List filterFutureTasks(Boolean showOverdue, List tasks) {
        Intrinsics.checkNotNullExpressionValue(showOverdue, "showOverdue");
        if (!showOverdue) {
            // now is read once per emission, so every task in one list is compared with the same
            // instant.
            AbstractPartial partial = LocalDateTime.now();
            Intrinsics.checkNotNullExpressionValue(tasks, "tasks");
            ArrayList futureTasks = new ArrayList<>();
            Iterator iterator = tasks.iterator();
            while (iterator.hasNext()) {
                Object item;
                Object itemValue = item = iterator.next();
                if (partial.isBefore(LocalDateTime.fromDateFields(((Task2) item).getEndDate()))) {
                    futureTasks.add(itemValue);
                }
            }
            tasks = futureTasks;
        }
        return tasks;
    }

    /**
     * Subscriber for hideTask. It does the same as markTaskIncomplete, except that it sets the
     * failed flag to true on the loaded task before saving and sharing.
     */
    private static final void markTaskComplete(TaskUseCase this$0, Task2 $task, Task2 task) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($task, "$task");
        if (task != null) {
            task.setFailed(true);
            this$0.updateTask(task);
            if ($task.getTaskType() == Task2.TaskType.INCOMING_FRIEND_TASK) {
                FriendTaskManager friendTasks = this$0.friendTaskRepository;
                String email = $task.getIncomingFriendId();
                Intrinsics.checkNotNull(email);
                Intrinsics.checkNotNullExpressionValue(email, "task.assignedFromFriendEmail!!");
                friendTasks.shareTask($task, email);
            }
        }
    }

    /**
     * Cleans up after a task is deleted from TasksDao: its quest references, notes, notifications,
     * auto-fail and auto-skip schedules, and image. It also schedules a backup, sends a sync
     * notice, and removes or unshares friend and group copies. Each friend branch needs the
     * matching friend id to be non-null, or checkNotNull throws.
     */
    private final void removeTaskEverywhere(Task2 task) {
        AchievementManager achievements = this.taskRepository;
        UUID taskId = task.getId();
        Intrinsics.checkNotNullExpressionValue(taskId, "task.id");
        TaskUseCase useCase = this;
        // take(1) uses only the current quest list, so later emissions of that stream do not rerun
        // the removal.
        achievements.loadAchievementsForCharacteristic(taskId).take(1).subscribe(list -> removeTaskFromLists(useCase, task, list));
        NoteRepository notes = this.notesRepository;
        UUID noteTaskId = task.getId();
        Intrinsics.checkNotNullExpressionValue(noteTaskId, "task.id");
        notes.deleteNotesOfTask(noteTaskId);
        TaskNotificationScheduler scheduler = TaskNotificationScheduler.INSTANCE;
        scheduler.cancelAllNotifications(task);
        scheduler.cancelAutoFail(task);
        scheduler.cancelAutoSkip(task);
        settingsStore.scheduleBackup();
        SyncManager.INSTANCE.syncChangedObject(task);
        ItemImagesInteractor taskIds = this.taskIdsRepository;
        UUID imageTaskId = task.getId();
        Intrinsics.checkNotNullExpressionValue(imageTaskId, "task.id");
        taskIds.deleteItemImage(imageTaskId);
        if (task.getTaskType() == Task2.TaskType.INCOMING_FRIEND_TASK) {
            FriendTaskManager friendTasks = this.friendTaskRepository;
            UUID friendTaskId = task.getId();
            Intrinsics.checkNotNullExpressionValue(friendTaskId, "task.id");
            String email = task.getIncomingFriendId();
            Intrinsics.checkNotNull(email);
            Intrinsics.checkNotNullExpressionValue(email, "task.assignedFromFriendEmail!!");
            friendTasks.removeSharedTaskById(friendTaskId, email);
        }
        if (task.getTaskType() == Task2.TaskType.OUTGOING_FRIEND_TASK) {
            FriendTaskManager friendTasks = this.friendTaskRepository;
            UUID friendTaskId = task.getId();
            Intrinsics.checkNotNullExpressionValue(friendTaskId, "task.id");
            String email = task.getOutgoingFriendId();
            Intrinsics.checkNotNull(email);
            Intrinsics.checkNotNullExpressionValue(email, "task.assignedToFriendWithEmail!!");
            friendTasks.unshareTaskById(friendTaskId, email);
        }
        // Group tasks are also removed from their group.
        if (task.getTaskType() == Task2.TaskType.FRIENDS_GROUP_TASK) {
            new GroupRepository().deleteGroupTask(task);
        }
    }

    /**
     * Removes the task from each quest's execution list, relying on Task2 equality. It then saves
     * every loaded quest in one call, including quests that never held the task.
     */
    private static final void removeTaskFromLists(TaskUseCase this$0, Task2 $task, List list) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($task, "$task");
        Intrinsics.checkNotNullExpressionValue(list, "it");
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ((Quest) iterator.next()).getTaskExecutions().remove($task);
        }
        this$0.taskRepository.updateAchievements(list);
    }

    /**
     * The row is deleted first, then all related data is cleaned up.
     */
    public final void deleteTask(Task2 task) {
        Intrinsics.checkNotNullParameter(task, "task");
        TasksDao.INSTANCE.deleteTask(task);
        removeTaskEverywhere(task);
    }

    /**
     * One batch delete, followed by a separate cleanup for each task in the list.
     */
    public final void deleteTasks(List<? extends Task2> tasks) {
        Intrinsics.checkNotNullParameter(tasks, "tasks");
        TasksDao.INSTANCE.deleteTasks(tasks);
        Iterator<? extends Task2> iterator = tasks.iterator();
        while (iterator.hasNext()) {
            removeTaskEverywhere(iterator.next());
        }
    }

    public final Observable<List<Task2>> loadPendingTasks(boolean flag) {
        return TasksDao.getRepeatableTasks(flag);
    }

    public final Observable<List<UUID>> loadTaskIds() {
        return TasksDao.INSTANCE.getAllSubtaskIds();
    }

    /**
     * Both unassigned-task loaders call getUnassignedTasks and differ only in the first argument:
     * true here, false below.
     */
    public final Observable<List<Task2>> loadIncompleteTasks() {
        return TasksDao.getUnassignedTasks(true, true);
    }

    public final Observable<List<Task2>> loadFutureIncompleteTasks() {
        return TasksDao.getUnassignedTasks(false, true);
    }

    public final Observable<List<String>> loadTaskTitles() {
        return TasksDao.INSTANCE.getTaskTitles();
    }

    /**
     * Loads tasks active before end with the second query flag false, and maps each emitted list
     * to its occurrences overlapping start to end.
     */
    public final Observable<List<TaskRecurrence>> getTasksInRange(LocalDateTime start, LocalDateTime end, boolean flag) {
        Intrinsics.checkNotNullParameter(start, "start");
        Intrinsics.checkNotNullParameter(end, "end");
        TaskUseCase useCase = this;
        Observable result = getActiveTasksBeforeDate(end, false, flag).map(list -> filterTasksInRange(useCase, start, end, list));
        Intrinsics.checkNotNullExpressionValue(result, "getActiveTasksBeforeDate\u2026s(start, end, allTasks) }");
        return result;
    }

    public final Observable<Task2> loadTaskById(UUID taskId, boolean flagA, boolean flagB) {
        Intrinsics.checkNotNullParameter(taskId, "taskId");
        return TasksDao.INSTANCE.getTaskByUuid(taskId, flagA, flagB);
    }

    /**
     * Same source as getTasksInRange but with the second query flag true, and it adds display
     * data. switchMap drops the previous icon and note combination when a new task list arrives,
     * so rows are never built from an outdated task list.
     */
    public final Observable<List<TaskDisplayData>> getTaskItemsInRange(LocalDateTime start, LocalDateTime end, boolean flag) {
        Intrinsics.checkNotNullParameter(start, "start");
        Intrinsics.checkNotNullParameter(end, "end");
        TaskUseCase useCase = this;
        Observable result = getActiveTasksBeforeDate(end, true, flag).switchMap(list -> loadTasksWithDetails(useCase, start, end, list));
        Intrinsics.checkNotNullExpressionValue(result, "getActiveTasksBeforeDate\u2026          }\n            }");
        return result;
    }

    public final Observable<List<Task2>> loadTasksByIdList(List<UUID> idsList, boolean flag) {
        Intrinsics.checkNotNullParameter(idsList, "idsList");
        return TasksDao.INSTANCE.getTasksByUuids(idsList, flag);
    }

    public final Observable<List<Task2>> loadTasksBySkill(UUID skillId, boolean flag) {
        Intrinsics.checkNotNullParameter(skillId, "skillId");
        return TasksDao.INSTANCE.getTasksBySkillId(skillId, flag);
    }

    /**
     * Uses a TaskLoadRequestDetails created with its no-argument constructor.
     */
    public final Observable<List<Task2>> loadSubtaskTasks(UUID subtaskId) {
        return loadSubtaskTasks(subtaskId, new TaskLoadRequestDetails());
    }

    public final Observable<List<Task2>> loadSubtaskTasks(UUID subtaskId, TaskLoadRequestDetails taskLoadRequestDetails) {
        Intrinsics.checkNotNullParameter(subtaskId, "subtaskId");
        Intrinsics.checkNotNullParameter(taskLoadRequestDetails, "taskLoadRequestDetails");
        return TasksDao.INSTANCE.getTasksBySubtaskId(subtaskId, taskLoadRequestDetails);
    }

    public final Observable<List<Task2>> loadUnplannedTasks() {
        return TasksDao.INSTANCE.getAutoSkipTasks();
    }

    public final Observable<List<Task2>> loadTasksWithoutRepeat() {
        return TasksDao.INSTANCE.getAutoFailTasks();
    }

    public final Observable<List<Task2>> loadOpenTasks() {
        return TasksDao.INSTANCE.getHabitTasks();
    }

    public final Observable<List<Task2>> loadTasksByItem(UUID itemId) {
        Intrinsics.checkNotNullParameter(itemId, "itemId");
        return TasksDao.INSTANCE.getTasksByInventoryItemId(itemId);
    }

    public final void clearCompletedTasks() {
        TasksDao.INSTANCE.resetExecutions();
    }

    /**
     * Clears the failed flag on the given object right away, then loads the stored task once and
     * clears it there too. The save happens only in the subscriber.
     */
    public final void unhideTask(Task2 task) {
        Intrinsics.checkNotNullParameter(task, "task");
        task.setFailed(false);
        TaskUseCase useCase = new TaskUseCase();
        UUID taskId = task.getId();
        Intrinsics.checkNotNullExpressionValue(taskId, "task.id");
        TaskUseCase useCaseSelf = this;
        useCase.loadTaskById(taskId, true, true).take(1).subscribe(k1 -> markTaskIncomplete(useCaseSelf, task, k1));
    }

    /**
     * Inserts the task and raises the finished-task counter from the first statistics emission. It
     * then schedules a backup and sends a sync notice.
     */
    public final void completeTask(Task2 task) {
        Intrinsics.checkNotNullParameter(task, "task");
        TasksDao.INSTANCE.insertTask(task);
        TaskUseCase useCase = this;
        counterRepository.getStatistics().take(1).subscribe(j1 -> incrementCounter(useCase, j1));
        settingsStore.scheduleBackup();
        SyncManager.INSTANCE.onAnyChanged(task);
    }

    public final void updateTask(Task2 task) {
        Intrinsics.checkNotNullParameter(task, "task");
        TasksDao.INSTANCE.updateTask(task);
        settingsStore.scheduleBackup();
        SyncManager.INSTANCE.onAnyChanged(task);
    }

    /**
     * One batch update and one backup request, then a separate sync notice per task.
     */
    public final void updateTasks(Collection<? extends Task2> tasks) {
        Intrinsics.checkNotNullParameter(tasks, "tasks");
        TasksDao.INSTANCE.updateTasks(tasks);
        settingsStore.scheduleBackup();
        for (Task2 task : tasks) {
            SyncManager.INSTANCE.onAnyChanged(task);
        }
    }

    /**
     * Inserts in one batch and never schedules a backup here. A true flag also skips the per-task
     * sync notices.
     */
    public final void saveTasks(Collection<? extends Task2> tasks, boolean flag) {
        Intrinsics.checkNotNullParameter(tasks, "tasks");
        TasksDao.INSTANCE.insertTasks(tasks);
        if (!flag) {
            for (Task2 task : tasks) {
                SyncManager.INSTANCE.onAnyChanged(task);
            }
        }
    }

    /**
     * Writes the flag for every id through setVisibleInCalendar. It then loads those tasks once,
     * where mask 2 makes the load flag false, so incoming friend tasks can be updated and shared
     * back.
     */
    public final void setTaskIdsDone(List<UUID> taskIdsList, boolean flag) {
        Intrinsics.checkNotNullParameter(taskIdsList, "taskIdsList");
        TasksDao.INSTANCE.setVisibleInCalendar(taskIdsList, flag);
        TaskUseCase useCase = this;
        loadTasksByIds(this, taskIdsList, false, 2, null).take(1).subscribe(list -> setFriendTasksDone(flag, useCase, list));
    }

    /**
     * Sets the failed flag on the given object, then loads the stored task once and sets it there
     * before saving.
     */
    public final void hideTask(Task2 task) {
        Intrinsics.checkNotNullParameter(task, "task");
        task.setFailed(true);
        TaskUseCase useCase = new TaskUseCase();
        UUID taskId = task.getId();
        Intrinsics.checkNotNullExpressionValue(taskId, "task.id");
        TaskUseCase useCaseSelf = this;
        useCase.loadTaskById(taskId, true, true).take(1).subscribe(k1 -> markTaskComplete(useCaseSelf, task, k1));
    }

    /**
     * Emits Unit values from TasksDao, not task data, so it serves only as a change signal.
     */
    public final Observable<kotlin.Unit> observeTasksChanges() {
        return TasksDao.INSTANCE.getAllTaskUuids();
    }

    public final void clearAllTasks() {
        TasksDao.INSTANCE.deleteAllTasks();
    }
}
