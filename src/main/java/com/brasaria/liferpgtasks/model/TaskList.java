/*
 * Named task group whose contents are decided by one Filter: setTasks and addIfMatches test each
 * Task2 against it and add matches, without duplicates, to an internal list. Date filters compare
 * against the current date and time at call time. SMART delegates to SmartGroupFilters with task
 * relations, and DONE also reads a user preference. Set the filter before calling setTasks, since
 * setTasks reads it to decide what to keep. equals compares groups only by UUID.
 */
package com.brasaria.liferpgtasks.model;

import com.brasaria.liferpgtasks.util.AppPreferences2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public class TaskList extends Identifiable {

    private UUID id;
    private String name;
    private boolean visible = true;
    private boolean archived = false;
    private boolean selected = false;
    private Filter filter = Filter.CUSTOM;
    private int position = 0;
    private SmartGroupFilters smartFilter = new SmartGroupFilters();
    private List<Task2> tasks = new ArrayList<>();

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSmartFilter(SmartGroupFilters smartFilter) {
        this.smartFilter = smartFilter;
    }

    /**
     * Replaces the contents rather than merging. Non-custom filters go through includeTask, so
     * overdue tasks are not pulled into TODAY or TOMORROW and SMART sees no relations.
     */
    public void setTasks(List<Task2> tasks) {
        this.tasks = new ArrayList<>();
        if (this.filter == TaskList.Filter.CUSTOM) {
            // custom lists keep only unfinished tasks
            for (Task2 task : tasks) {
                if (!task.isFinished()) {
                    addTask(task);
                }
            }
        } else {
            for (Task2 task : tasks) {
                includeTask(task);
            }
        }
    }

    /**
     * Compares against the current instant, so a task that ended a minute ago counts as overdue.
     */
    private boolean isOverdue(Task2 task) {
        return task.getEndDate().before(new Date());
    }

    /**
     * True when the start or end falls on today's calendar date, or when now lies strictly between
     * start and end. A task running from yesterday to next week qualifies by the span alone.
     */
    private boolean isDueToday(LocalDate nowDate, Task2 task) {
        Date nowTime = new Date();
        return Days.daysBetween(nowDate, LocalDate.fromDateFields(task.getStartDate())).getDays() == 0 ||
                Days.daysBetween(nowDate, LocalDate.fromDateFields(task.getEndDate())).getDays() == 0 ||
                task.getStartDate().before(nowTime) && task.getEndDate().after(nowTime);
    }

    /**
     * Applies the same three tests one day ahead: dates are compared with tomorrow's date, and the
     * span is checked against the same clock time tomorrow.
     */
    private boolean isDueTomorrow(LocalDate nowDate, Task2 task) {
        Date nowTime = LocalDateTime.now().plusDays(1).toDate();
        return Days.daysBetween(nowDate.plusDays(1), LocalDate.fromDateFields(task.getStartDate())).getDays() == 0 ||
                Days.daysBetween(nowDate.plusDays(1), LocalDate.fromDateFields(task.getEndDate())).getDays() == 0 ||
                task.getStartDate().before(nowTime) && task.getEndDate().after(nowTime);
    }

    /**
     * Duplicates are detected with Task2.equals, so re-adding a task that is already present
     * changes nothing.
     */
    private void addTask(Task2 task) {
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * groupId becomes the identity; the name-only constructor below generates a random UUID
     * instead.
     */
    public TaskList(String name, UUID groupId) {
        this.name = name;
        this.id = groupId;
    }

    public TaskList(String name) {
        this.name = name;
        this.id = UUID.randomUUID();
    }

    public boolean removeTask(Task2 task) {
        return tasks.remove(task);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void includeTask(Task2 task) {
        addIfMatches(task, false, new ArrayList<>());
    }

    /**
     * Returns true whenever the task matches, even if it was already present and so not added
     * again. considerOverdueInToday widens TODAY and TOMORROW to include overdue tasks; only SMART
     * reads taskRelations.
     */
    public boolean addIfMatches(Task2 task, boolean considerOverdueInToday, List<TaskRelations> taskRelations) {
        LocalDate nowDate = new LocalDate();

        switch (filter) {
            case All:
                if (!task.isFinished()) {
                    addTask(task);
                    return true;
                }
                break;

            case SMART:
                // A copy is passed, so changes the matcher makes to the list it receives do not
                // reach the caller's list.
                if (smartFilter.matches(task, new ArrayList<>(taskRelations))) {
                    addTask(task);
                    return true;
                }
                break;

            case OVERDUE:
                // OVERDUE, TODAY and TOMORROW require progress 1 or 2, whereas TERMLESS requires
                // progress 0.
                if ((task.getProgress() == 1 || task.getProgress() == 2)
                        && !task.isFinished()
                        && isOverdue(task)) {
                    addTask(task);
                    return true;
                }
                break;

            case TODAY:
                if ((task.getProgress() == 1 || task.getProgress() == 2)
                        && !task.isFinished() // check if task unfinished
                        && (considerOverdueInToday && isOverdue(task) || isDueToday(nowDate, task))) {
                    addTask(task);
                    return true;
                }
                break;

            case TOMORROW:
                if ((task.getProgress() == 1 || task.getProgress() == 2)
                        && !task.isFinished() // check if task unfinished
                        && (considerOverdueInToday && isOverdue(task) || isDueTomorrow(nowDate, task))) {
                    addTask(task);
                    return true;
                }
                break;

            case IMPORTANT:
                // The test is strictly above 75, so intelligence 75 does not count as important.
                if (!task.isFinished() && task.getIntelligence() > 75) {
                    addTask(task);
                    return true;
                }
                break;

            case TERMLESS:
                if (task.getProgress() == 0 && !task.isFinished()) {
                    addTask(task);
                    return true;
                }
                break;

            case INFINITE:
                // INFINITE takes negative status and SIMPLE positive status, so status 0 falls in
                // neither. Neither case checks isFinished.
                if (task.getStatus() < 0) {
                    addTask(task);
                    return true;
                }
                break;

            case SIMPLE:
                if (task.getStatus() > 0) {
                    addTask(task);
                    return true;
                }
                break;

            case FROM_FRIENDS:
                // Finished tasks are included here too.
                if (task.getTaskType() == Task2.TaskType.INCOMING_FRIEND_TASK || task.getTaskType() == Task2.TaskType.FRIENDS_GROUP_TASK) {
                    addTask(task);
                    return true;
                }
                break;

            case NO_SUBTASKS:
                if (!task.isFinished() && task.getSubtasks().isEmpty()) {
                    addTask(task);
                    return true;
                }
                break;

            case HIDDEN:
                if (task.isFailed() && !task.isFinished()) {
                    addTask(task);
                    return true;
                }
                break;

            case DONE:
                // With the preference on, a task with negative status and a last completion date
                // shows here even while unfinished.
                if (task.isFinished()
                        || (AppPreferences2.isShowDailiesInDone() && task.getStatus() < 0 && task.getLastCompletedDate() != null)) {
                    addTask(task);
                    return true;
                }
                break;


            case CUSTOM:
                if (!task.isFinished()) {
                    addTask(task);
                    return true;
                }
                break;

        }
        return false;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof TaskList) {
            final TaskList otherGroup = (TaskList) obj;
            return this.id.equals(otherGroup.id);

        } else return super.equals(obj);
    }

    public static enum Filter {
        All, OVERDUE, TODAY, TOMORROW, TERMLESS, IMPORTANT, INFINITE, SIMPLE, FROM_FRIENDS, NO_SUBTASKS, HIDDEN, CUSTOM, SMART, DONE;
    }

    public Filter getFilter() {
        return filter;
    }

    @Override
    public UUID getUuid() {
        return id;
    }

    /**
     * HIDDEN and DONE count every task, while other filters leave out failed ones. Five tasks with
     * two failed count 3 under TODAY but 5 under DONE.
     */
    public int getVisibleCount() {
        if (filter == TaskList.Filter.HIDDEN || filter == TaskList.Filter.DONE) return tasks.size();
        int result = 0;
        for (Task2 task : tasks) {
            if (!task.isFailed()) result++;
        }

        return result;
    }

    public int getPosition() {
        return position;
    }

    public SmartGroupFilters getSmartFilter() {
        return smartFilter;
    }

    /**
     * Returns the internal list itself, so the caller's edits bypass the duplicate check in
     * addTask.
     */
    public List<Task2> getTasks() {
        return tasks;
    }

    /**
     * Each id is followed by "::", including the last: two tasks give "id1::id2::". Null entries
     * are skipped.
     */
    public String getTaskIdsString() {
        StringBuilder result = new StringBuilder();
        for (Task2 task : tasks) {
            if (task == null) continue;
            result.append(task.getUuid()).append("::");
        }
        return result.toString();
    }

    public String getName() {
        return name;
    }

    public boolean getVisible() {
        return visible;
    }

    public boolean getArchived() {
        return archived;
    }

    public void setName(String name) {
        this.name = name;
    }
}
