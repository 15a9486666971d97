package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.Utils;
import com.brasaria.liferpgtasks.analytics.BackupScheduler;
import com.brasaria.liferpgtasks.dao.TaskLoadRequestDetails;
import com.brasaria.liferpgtasks.database.dao.TasksDao;
import com.brasaria.liferpgtasks.features.calendar.TaskRecurrence;
import com.brasaria.liferpgtasks.firestore.SyncManager;
import com.brasaria.liferpgtasks.model.Quest;
import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.model.TaskDisplayData;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.model.TaskStatistics;
import com.brasaria.liferpgtasks.notifications.TaskNotificationScheduler;
import com.brasaria.liferpgtasks.util.AppPreferences2;
import com.brasaria.liferpgtasks.util.DatePeriod;

import g.c0.d.l;
import g.r;

import j.e_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.joda.time.LocalDateTime;
import org.joda.time.base.AbstractPartial;

public final class TaskUseCase {

    private final BackupScheduler settingsStore = BackupScheduler.Companion.getInstance();
    private final AchievementManager taskRepository = AchievementManager.getInstance();
    private final StatisticsRepository counterRepository = new StatisticsRepository();
    private final ItemImagesInteractor taskIdsRepository = new ItemImagesInteractor();
    private final NoteRepository notesRepository = new NoteRepository();
    private final PreferencesRepository taskListRepository = new PreferencesRepository();
    private final FriendTaskManager friendTaskRepository = new FriendTaskManager();

    /**
     * Passes the loaded tasks straight to collectOccurrencesInRange, which changes their status
     * and period dates in place.
     */
    private static final List filterTasksInRange(TaskUseCase this$0, LocalDateTime $start, LocalDateTime $end, List list) {
        l.i(this$0, "this$0");
        l.i($start, "$start");
        l.i($end, "$end");
        l.h(list, "allTasks");
        return this$0.collectOccurrencesInRange($start, $end, list);
    }

    /**
     * Collects the ids of all loaded tasks so that images are requested only for them. Note ids
     * and subtask ids are requested alongside.
     */
    private static final e_2 loadTasksWithDetails(TaskUseCase this$0, LocalDateTime $start, LocalDateTime $end, List list) {
        l.i(this$0, "this$0");
        l.i($start, "$start");
        l.i($end, "$end");
        ItemImagesInteractor taskIds = this$0.taskIdsRepository;
        l.h(list, "allTasks");
        ArrayList uuids = new ArrayList<>(g.x.l.q(list, 10));
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            uuids.add(((Task) iterator.next()).getId());
        }
        return e_2.m(taskIds.observeImagesByIds(uuids), this$0.notesRepository.getNoteIds(), this$0.loadTaskIds(), (images, notes, ids) -> packTriple(images, notes, ids))
                .P(triple -> buildTaskDisplayItems(this$0, $start, $end, list, triple));
    }

    private static final r packTriple(List images, List notes, List ids) {
        return new r<>(images, notes, ids);
    }

    /**
     * Builds one display item per occurrence in the range. Icon, notes flag and the loaded task
     * are looked up by the occurrence's task id.
     */
    private static final List buildTaskDisplayItems(TaskUseCase this$0, LocalDateTime $start, LocalDateTime $end, List list, r triple) {
        l.i(this$0, "this$0");
        l.i($start, "$start");
        l.i($end, "$end");
        Iterable images = (List) triple.a();
        List taskIdsWithNotes = (List) triple.b();
        List subtaskIds = (List) triple.c();
        l.h(list, "allTasks");
        // Occurrences are computed on copies so the loaded tasks stay unchanged
        ArrayList copies = new ArrayList<>(g.x.l.q(list, 10));
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            copies.add(((Task) iterator.next()).copy());
        }
        Iterable recurrences = this$0.collectOccurrencesInRange($start, $end, copies);
        ArrayList displayItems = new ArrayList<>();
        for (TaskRecurrence recurrence : (Iterable<TaskRecurrence>) recurrences) {
            UUID taskId = recurrence.getTaskId();
            // Searches the original list, not the copies, so each item carries the task as loaded
            // rather than one advanced by completePeriod.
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
            } while (!l.e(((Task) taskFound).getId(), taskId));
            l.g(taskFound);
            Task task = (Task) taskFound;
            l.h(images, "images");
            // The icon stays null when no image has this task's id.
            for (Object element : images) {
                Object loopItem;
                Object matchedItem = loopItem = element;
                if (l.e(((TaskIcon) loopItem).getId(), taskId)) {
                    image = matchedItem;
                    break;
                }
            }
            TaskIcon icon = (TaskIcon) image;
            l.h(taskIdsWithNotes, "taskIdsWithNotes");
            boolean hasNotes;
            notesCheck: {
                notesSearch: {
                    // An empty collection skips the search and yields false.
                    if (!(taskIdsWithNotes instanceof Collection) || !taskIdsWithNotes.isEmpty()) {
                        Iterator iterator2 = taskIdsWithNotes.iterator();
                        do {
                            if (!iterator2.hasNext()) {
                                break notesSearch;
                            }
                        } while (!l.e((UUID) iterator2.next(), taskId));
                        hasNotes = true;
                        break notesCheck;
                    }
                }
                hasNotes = false;
            }
            displayItems.add(new TaskDisplayData(task, icon, hasNotes, new DatePeriod(recurrence.getStartDate(), recurrence.getEndDate()), 0, null, false, null, null, null, null, 2032, null));
        }
        // With subtasks hidden, every item whose task id is among the subtask ids is dropped. This
        // includes all occurrences of that task.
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
    public static e_2 loadTasksByIds(TaskUseCase useCase, List list, boolean flag, int mask, Object marker) {
        return useCase.loadTasksByIdList(list, (mask & 2) != 0 ? false : flag);
    }

    // Default-argument variant of loadSubtaskTasksById
    public static e_2 loadSubtaskTasks(TaskUseCase useCase, UUID subtaskId, TaskLoadRequestDetails details, int mask, Object marker) {
        return useCase.loadSubtaskTasksById(subtaskId, (mask & 2) != 0 ? new TaskLoadRequestDetails(false, false, false, 7, null) : details);
    }

    /**
     * Works on the task reloaded by id; nothing happens when that reload is null. Incoming friend
     * tasks are shared back using the email of the task passed in, which must carry the friend's
     * email.
     */
    private static final void markTaskIncomplete(TaskUseCase this$0, Task $task, Task task) {
        l.i(this$0, "this$0");
        l.i($task, "$task");
        if (task != null) {
            task.setFailed(false);
            this$0.updateTask(task);
            if ($task.getTaskType() == Task.TaskType.INCOMING_FRIEND_TASK) {
                FriendTaskManager friendTasks = this$0.friendTaskRepository;
                String email = $task.getAssignedFromFriendEmail();
                l.g(email);
                l.h(email, "task.assignedFromFriendEmail!!");
                friendTasks.shareTask($task, email);
            }
        }
    }

    /**
     * Adds one positive execution and saves. Nothing is saved when no statistics exist.
     */
    private static final void incrementCounter(TaskUseCase this$0, TaskStatistics statistics) {
        l.i(this$0, "this$0");
        if (statistics != null) {
            statistics.setPositiveTaskExecutions(statistics.getPositiveTaskExecutions() + 1);
            this$0.counterRepository.saveStatistics(statistics);
        }
    }

    /**
     * Only incoming friend tasks are changed and shared back; the other tasks in the list are
     * ignored.
     */
    private static final void setFriendTasksDone(boolean done, TaskUseCase this$0, List list) {
        l.i(this$0, "this$0");
        l.h(list, "tasks");
        for (Task task : (List<Task>) list) {
            if (task.getTaskType() == Task.TaskType.INCOMING_FRIEND_TASK) {
                task.setRemindersEnabled(done);
                FriendTaskManager friendTasks = this$0.friendTaskRepository;
                String email = task.getAssignedFromFriendEmail();
                l.g(email);
                l.h(email, "task.assignedFromFriendEmail!!");
                friendTasks.shareTask(task, email);
            }
        }
    }

    // Expands the tasks into their occurrences that overlap the given range
    private final List<TaskRecurrence> collectOccurrencesInRange(LocalDateTime time, LocalDateTime time1, List<? extends Task> list) {
        // The range start is moved back 1 ms, for example 00:00:00.000 becomes 23:59:59.999 of the
        // previous day. A task starting exactly at the range start then lies after this bound.
        Date startDate = time.minusMillis(1).toDate();
        Date endDate = time1.toDate();
        ArrayList<TaskRecurrence> occurrences = new ArrayList<>();
        ArrayList list2 = new ArrayList<>();
        Iterator<? extends Task> iterator = list.iterator();
        while (iterator.hasNext()) {
            Object item;
            Object itemValue = item = iterator.next();
            // Period type 6 tasks get status 1, so the status loop below expands them exactly
            // once.
            if ((((Task) item).getPeriodType() == 6 ? 1 : 0) != 0) {
                list2.add(itemValue);
            }
        }
        Iterator iterator1 = list2.iterator();
        while (iterator1.hasNext()) {
            ((Task) iterator1.next()).setStatus(1);
        }
        ArrayList list3 = new ArrayList<>();
        Iterator<? extends Task> iterator2 = list.iterator();
        while (iterator2.hasNext()) {
            Object item;
            Object itemValue = item = iterator2.next();
            // A positive status is used as the number of periods to expand. For example, status 3
            // checks the current period and the next two, calling completePeriod after each.
            if ((((Task) item).getStatus() > 0 ? 1 : 0) != 0) {
                list3.add(itemValue);
            }
        }
        Iterable iterable = g.x.l.g0(list, list3);
        for (Task task : (ArrayList<Task>) list3) {
            int count = task.getStatus();
            for (int i = 0; i < count; i++) {
                Date date2 = task.getStartDate();
                l.h(date2, "task.startDate");
                l.h(startDate, "startDate");
                l.h(endDate, "endDate");
                // An occurrence is added if any one of four tests holds: the task starts in the
                // range, it ends in the range, the range start lies inside the task, or the range
                // end lies inside the task. This also catches tasks that span the whole range.
                rangeCheck: {
                    if (!Utils.isDateBetween(date2, startDate, endDate)) {
                        Date date3 = task.getEndDate();
                        l.h(date3, "task.endDate");
                        if (!Utils.isDateBetween(date3, startDate, endDate)) {
                            Date date4 = task.getStartDate();
                            l.h(date4, "task.startDate");
                            Date date5 = task.getEndDate();
                            l.h(date5, "task.endDate");
                            if (!Utils.isDateBetween(startDate, date4, date5)) {
                                Date date6 = task.getStartDate();
                                l.h(date6, "task.startDate");
                                Date date7 = task.getEndDate();
                                l.h(date7, "task.endDate");
                                if (!Utils.isDateBetween(endDate, date6, date7)) {
                                    break rangeCheck;
                                }
                            }
                        }
                    }
                    String title = task.getTitle();
                    l.h(title, "task.title");
                    Date date3 = task.getStartDate();
                    l.h(date3, "task.startDate");
                    Date date4 = task.getEndDate();
                    l.h(date4, "task.endDate");
                    UUID uuid = task.getId();
                    l.h(uuid, "task.id");
                    boolean allDay = task.getProgress() == 1;
                    occurrences.add(new TaskRecurrence(title, date3, date4, uuid, allDay));
                }
                // Advances the task even when this period was outside the range, so every one of
                // the status periods is visited.
                task.completePeriod();
            }
        }
        for (Task task : (Iterable<Task>) iterable) {
            // This loop ends only if completePeriod moves the start date forward. Each period
            // whose start or end falls in the range adds one occurrence.
            while (task.getStartDate().before(endDate)) {
                Date date2 = task.getStartDate();
                l.h(date2, "task.startDate");
                l.h(startDate, "startDate");
                l.h(endDate, "endDate");
                // Unlike the status loop, only the task's start or end inside the range counts
                // here.
                rangeCheckRepeat: {
                    if (!Utils.isDateBetween(date2, startDate, endDate)) {
                        Date date3 = task.getEndDate();
                        l.h(date3, "task.endDate");
                        if (!Utils.isDateBetween(date3, startDate, endDate)) {
                            break rangeCheckRepeat;
                        }
                    }
                    String title = task.getTitle();
                    l.h(title, "task.title");
                    Date date3 = task.getStartDate();
                    l.h(date3, "task.startDate");
                    Date date4 = task.getEndDate();
                    l.h(date4, "task.endDate");
                    UUID uuid = task.getId();
                    l.h(uuid, "task.id");
                    int progress = task.getProgress();
                    occurrences.add(new TaskRecurrence(title, date3, date4, uuid, progress == 1));
                }
                task.completePeriod();
            }
        }
        return occurrences;
    }

    private final e_2<List<Task>> getActiveTasksBeforeDate(LocalDateTime time, boolean flagA, boolean flagB) {
        return taskListRepository.getShowOverdue().q0(showOverdue -> loadTasksIfDue(time, flagA, flagB, showOverdue));
    }

    private static final e_2 loadTasksIfDue(LocalDateTime end, boolean flagA, boolean flagB, Boolean showOverdue) {
        l.i(end, "$end");
        return TasksDao.INSTANCE.getTasksForDate(end, flagA, flagB).P(list -> filterFutureTasks(showOverdue, list));
    }

    /**
     * With overdue tasks hidden, only tasks whose end date is after the current moment are kept.
     * Shown overdue tasks pass unchanged.
     */
    private static final List filterFutureTasks(Boolean showOverdue, List tasks) {
        l.h(showOverdue, "showOverdue");
        if (!showOverdue) {
            AbstractPartial partial = LocalDateTime.now();
            l.h(tasks, "tasks");
            ArrayList futureTasks = new ArrayList<>();
            Iterator iterator = tasks.iterator();
            while (iterator.hasNext()) {
                Object item;
                Object itemValue = item = iterator.next();
                if (partial.isBefore(LocalDateTime.fromDateFields(((Task) item).getEndDate()))) {
                    futureTasks.add(itemValue);
                }
            }
            tasks = futureTasks;
        }
        return tasks;
    }

    /**
     * Works on the task reloaded by id; nothing happens when that reload is null. Incoming friend
     * tasks are shared back using the email of the task passed in.
     */
    private static final void markTaskComplete(TaskUseCase this$0, Task $task, Task task) {
        l.i(this$0, "this$0");
        l.i($task, "$task");
        if (task != null) {
            task.setFailed(true);
            this$0.updateTask(task);
            if ($task.getTaskType() == Task.TaskType.INCOMING_FRIEND_TASK) {
                FriendTaskManager friendTasks = this$0.friendTaskRepository;
                String email = $task.getAssignedFromFriendEmail();
                l.g(email);
                l.h(email, "task.assignedFromFriendEmail!!");
                friendTasks.shareTask($task, email);
            }
        }
    }

    /**
     * Removes everything tied to the task: quest rewards, notes, notifications, auto fail, auto
     * skip, image and friend sharing. It also schedules a backup and syncs the change. It does not
     * delete the task row itself.
     */
    private final void removeTaskEverywhere(Task task) {
        AchievementManager achievements = this.taskRepository;
        UUID taskId = task.getId();
        l.h(taskId, "task.id");
        TaskUseCase useCase = this;
        achievements.loadAchievementsForCharacteristic(taskId).s0(1).m0(list -> removeTaskFromLists(useCase, task, list));
        NoteRepository notes = this.notesRepository;
        UUID noteTaskId = task.getId();
        l.h(noteTaskId, "task.id");
        notes.deleteNotesOfTask(noteTaskId);
        TaskNotificationScheduler scheduler = TaskNotificationScheduler.instance;
        scheduler.cancelAllNotifications(task);
        scheduler.cancelAutoFail(task);
        scheduler.cancelAutoSkip(task);
        settingsStore.scheduleBackup();
        SyncManager.instance.syncChangedObject(task);
        ItemImagesInteractor taskIds = this.taskIdsRepository;
        UUID imageTaskId = task.getId();
        l.h(imageTaskId, "task.id");
        taskIds.deleteItemImage(imageTaskId);
        // Incoming tasks are removed using the sender's email, outgoing ones are unshared using
        // the recipient's email. Each needs that email to be set.
        if (task.getTaskType() == Task.TaskType.INCOMING_FRIEND_TASK) {
            FriendTaskManager friendTasks = this.friendTaskRepository;
            UUID friendTaskId = task.getId();
            l.h(friendTaskId, "task.id");
            String email = task.getAssignedFromFriendEmail();
            l.g(email);
            l.h(email, "task.assignedFromFriendEmail!!");
            friendTasks.removeSharedTaskById(friendTaskId, email);
        }
        if (task.getTaskType() == Task.TaskType.OUTGOING_FRIEND_TASK) {
            FriendTaskManager friendTasks = this.friendTaskRepository;
            UUID friendTaskId = task.getId();
            l.h(friendTaskId, "task.id");
            String email = task.getAssignedToFriendWithEmail();
            l.g(email);
            l.h(email, "task.assignedToFriendWithEmail!!");
            friendTasks.unshareTaskById(friendTaskId, email);
        }
        // Group tasks are saved to the group repository here rather than removed from it.
        if (task.getTaskType() == Task.TaskType.FRIENDS_GROUP_TASK) {
            new GroupRepository().saveTask(task);
        }
    }

    /**
     * Removes the task from each quest's reward items, then saves all quests in one call.
     */
    private static final void removeTaskFromLists(TaskUseCase this$0, Task $task, List list) {
        l.i(this$0, "this$0");
        l.i($task, "$task");
        l.h(list, "it");
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ((Quest) iterator.next()).getRewardItems().remove($task);
        }
        this$0.taskRepository.updateAchievements(list);
    }

    /**
     * The row is deleted first, and cleanup runs after it for the same task.
     */
    public final void deleteTask(Task task) {
        l.i(task, "task");
        TasksDao.INSTANCE.deleteTask(task);
        removeTaskEverywhere(task);
    }

    /**
     * All rows are deleted in one DAO call; the cleanup then runs once per task, so a large list
     * schedules a backup and a sync for each task.
     */
    public final void deleteTasks(List<? extends Task> tasks) {
        l.i(tasks, "tasks");
        TasksDao.INSTANCE.deleteTasks(tasks);
        Iterator<? extends Task> iterator = tasks.iterator();
        while (iterator.hasNext()) {
            removeTaskEverywhere(iterator.next());
        }
    }

    public final e_2<List<Task>> loadPendingTasks(boolean flag) {
        return TasksDao.getRepeatableTasks(flag);
    }

    public final e_2<List<UUID>> loadTaskIds() {
        return TasksDao.INSTANCE.getAllSubtaskIds();
    }

    public final e_2<List<Task>> loadIncompleteTasks() {
        return TasksDao.getUnassignedTasks(true, true);
    }

    public final e_2<List<Task>> loadFutureIncompleteTasks() {
        return TasksDao.getUnassignedTasks(false, true);
    }

    public final e_2<List<String>> loadTaskTitles() {
        return TasksDao.INSTANCE.getTaskTitles();
    }

    public final e_2<List<TaskRecurrence>> getTasksInRange(LocalDateTime start, LocalDateTime end, boolean flag) {
        l.i(start, "start");
        l.i(end, "end");
        TaskUseCase useCase = this;
        e_2 result = getActiveTasksBeforeDate(end, false, flag).P(list -> filterTasksInRange(useCase, start, end, list));
        l.h(result, "getActiveTasksBeforeDate\u2026s(start, end, allTasks) }");
        return result;
    }

    public final e_2<Task> loadTaskById(UUID taskId, boolean flagA, boolean flagB) {
        l.i(taskId, "taskId");
        return TasksDao.INSTANCE.getTaskByUuid(taskId, flagA, flagB);
    }

    public final e_2<List<TaskDisplayData>> getTaskItemsInRange(LocalDateTime start, LocalDateTime end, boolean flag) {
        l.i(start, "start");
        l.i(end, "end");
        TaskUseCase useCase = this;
        e_2 result = getActiveTasksBeforeDate(end, true, flag).G(list -> loadTasksWithDetails(useCase, start, end, list));
        l.h(result, "getActiveTasksBeforeDate\u2026          }\n            }");
        return result;
    }

    public final e_2<List<Task>> loadTasksByIdList(List<UUID> idsList, boolean flag) {
        l.i(idsList, "idsList");
        return TasksDao.INSTANCE.getTasksByUuids(idsList, flag);
    }

    public final e_2<List<Task>> loadTasksBySkill(UUID skillId, boolean flag) {
        l.i(skillId, "skillId");
        return TasksDao.INSTANCE.getTasksBySkillId(skillId, flag);
    }

    public final e_2<List<Task>> loadSubtaskTasksById(UUID subtaskId, TaskLoadRequestDetails taskLoadRequestDetails) {
        l.i(subtaskId, "subtaskId");
        l.i(taskLoadRequestDetails, "taskLoadRequestDetails");
        return TasksDao.INSTANCE.getTasksBySubtaskId(subtaskId, taskLoadRequestDetails);
    }

    public final e_2<List<Task>> loadUnplannedTasks() {
        return TasksDao.INSTANCE.getAutoSkipTasks();
    }

    public final e_2<List<Task>> loadTasksWithoutRepeat() {
        return TasksDao.INSTANCE.getAutoFailTasks();
    }

    public final e_2<List<Task>> loadOpenTasks() {
        return TasksDao.INSTANCE.getHabitTasks();
    }

    public final e_2<List<Task>> loadTasksByItem(UUID itemId) {
        l.i(itemId, "itemId");
        return TasksDao.INSTANCE.getTasksByInventoryItemId(itemId);
    }

    public final void clearCompletedTasks() {
        TasksDao.INSTANCE.resetExecutions();
    }

    /**
     * The flag is cleared both on the passed task and on the copy reloaded by id. Only the
     * reloaded copy is written by updateTask.
     */
    public final void undoTaskCompletion(Task task) {
        l.i(task, "task");
        task.setFailed(false);
        TaskUseCase useCase = new TaskUseCase();
        UUID taskId = task.getId();
        l.h(taskId, "task.id");
        TaskUseCase useCaseSelf = this;
        useCase.loadTaskById(taskId, true, true).s0(1).m0(k1 -> markTaskIncomplete(useCaseSelf, task, k1));
    }

    /**
     * Stores the task with insertTask, not updateTask. It also increments the positive execution
     * count, schedules a backup and syncs.
     */
    public final void completeTask(Task task) {
        l.i(task, "task");
        TasksDao.INSTANCE.insertTask(task);
        TaskUseCase useCase = this;
        counterRepository.getStatistics().s0(1).m0(j1 -> incrementCounter(useCase, j1));
        settingsStore.scheduleBackup();
        SyncManager.instance.onAnyChanged(task);
    }

    public final void updateTask(Task task) {
        l.i(task, "task");
        TasksDao.INSTANCE.updateTask(task);
        settingsStore.scheduleBackup();
        SyncManager.instance.onAnyChanged(task);
    }

    /**
     * Saves all tasks in one DAO call and schedules one backup, but syncs each task separately.
     */
    public final void updateTasks(Collection<? extends Task> tasks) {
        l.i(tasks, "tasks");
        TasksDao.INSTANCE.updateTasks(tasks);
        settingsStore.scheduleBackup();
        for (Task task : tasks) {
            SyncManager.instance.onAnyChanged(task);
        }
    }

    /**
     * Passing true for flag skips syncing. No backup is scheduled either way.
     */
    public final void saveTasks(Collection<? extends Task> tasks, boolean flag) {
        l.i(tasks, "tasks");
        TasksDao.INSTANCE.insertTasks(tasks);
        if (!flag) {
            for (Task task : tasks) {
                SyncManager.instance.onAnyChanged(task);
            }
        }
    }

    /**
     * Updates calendar visibility for the ids, then reloads those tasks, with mask 2 forcing
     * false, to share incoming friend tasks back.
     */
    public final void setTaskIdsDone(List<UUID> taskIdsList, boolean flag) {
        l.i(taskIdsList, "taskIdsList");
        TasksDao.INSTANCE.setVisibleInCalendar(taskIdsList, flag);
        TaskUseCase useCase = this;
        loadTasksByIds(this, taskIdsList, false, 2, null).s0(1).m0(list -> setFriendTasksDone(flag, useCase, list));
    }

    /**
     * Sets the failed flag on the passed task and on the copy reloaded by id. Only the reloaded
     * copy is written.
     */
    public final void completeTaskAndNotify(Task task) {
        l.i(task, "task");
        task.setFailed(true);
        TaskUseCase useCase = new TaskUseCase();
        UUID taskId = task.getId();
        l.h(taskId, "task.id");
        TaskUseCase useCaseSelf = this;
        useCase.loadTaskById(taskId, true, true).s0(1).m0(k1 -> markTaskComplete(useCaseSelf, task, k1));
    }

    public final e_2<g.w> observeTasksChanges() {
        return TasksDao.INSTANCE.getAllTaskUuids();
    }

    public final void clearAllTasks() {
        TasksDao.INSTANCE.deleteAllTasks();
    }
}
