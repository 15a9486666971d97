package com.brasaria.liferpgtasks.features.tasks.tasksSection;

import com.brasaria.liferpgtasks.model.TaskList;

import java.util.List;
import java.util.UUID;

/**
 * Callbacks TasksSectionPresenter uses to drive the tasks section: one pager page per group, the
 * current group's title, type and position, the selection count and opening a task.
 */
public interface TasksSectionView {
    UUID getCurrentGroupId();

    void showTasksGroups(List<? extends TaskList> groups);

    void refresh();

    void setGroupTitle(String title);

    void setGroupPosition(int position);

    void setGroupType(TaskList.Filter groupType);

    void showSelectedItemsCount(int selectedItemsQuantity);

    void setAnimated(boolean animated);

    void openGroup(UUID taskId);
}
