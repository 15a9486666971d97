package com.brasaria.liferpgtasks.features.tasksGroups.editTasksGroup;

import com.brasaria.liferpgtasks.model.DeadlineRange;
import com.brasaria.liferpgtasks.model.TaskList;

import java.util.List;

/**
 * Calls EditTasksGroupPresenter makes on the smart group editor: show the group, open the pickers
 * and number inputs, and close the screen.
 */
public interface EditTasksGroupView {
    void showGroupPreview(TaskList group, String skillTitleForFilter, String characteristicTitleForFilter);

    String getGroupName();

    /** Opens the characteristic picker. */
    void close();

    /** Opens the skill picker. */
    void dismissDialog();

    /** Closes the screen once the group is saved. */
    void showProgress();

    void showTasks(List<DeadlineRange> filters, int nextNDaysFilter);

    void showGroupName(String currentName);

    /** Opens the difficulty input. */
    void showErrorMessage(int currentValue);

    /** Opens the importance input. */
    void showIconResource(int currentValue);

    /** Opens the fear input. */
    void showTaskCount(int currentValue);
}
