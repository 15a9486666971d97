package com.brasaria.liferpgtasks.features.tasks.tasksSection;

import com.brasaria.liferpgtasks.taskexecution.list.TaskListItem;

import java.util.List;
import java.util.UUID;

/**
 * The built rows of one task group, kept by TasksSectionPresenter until that group's page asks for
 * them.
 */
public final class TasksGroupDisplayData {
    private final List<TaskListItem> taskListItems;
    private final UUID groupId;

    public TasksGroupDisplayData(List<TaskListItem> taskListItems, UUID groupId) {
        this.taskListItems = taskListItems;
        this.groupId = groupId;
    }

    public final List<TaskListItem> getTaskListItems() {
        return taskListItems;
    }

    public final UUID getGroupId() {
        return groupId;
    }
}
