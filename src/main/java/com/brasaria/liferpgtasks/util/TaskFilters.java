/*
 * Searches a collection of task lists, either for custom lists that hold a given task or for a
 * list by name.
 */
package com.brasaria.liferpgtasks.util;

import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskList;

import java.util.ArrayList;
import java.util.List;

public class TaskFilters {

    /**
     * Only lists whose filter is CUSTOM count, and membership goes through the list's contains, so
     * it depends on Task2's equals. Returns an empty list when none match.
     */
    public static List<TaskList> getCustomTasksWithTag(Task2 task, List<TaskList> taskLists) {
        List<TaskList> res = new ArrayList<>();
        for (TaskList taskList : taskLists) {
            if (taskList.getFilter() == TaskList.Filter.CUSTOM && taskList.getTasks().contains(task)) {
                res.add(taskList);
            }
        }
        return res;
    }

    /**
     * Returns the first list whose name matches exactly, case-sensitively, or null if none does;
     * name itself must be non-null because equals is called on it.
     */
    public static TaskList findTaskByName(String name, List<TaskList> taskLists) {
        for (TaskList taskList : taskLists) {
            if (name.equals(taskList.getName())) {
                return taskList;
            }
        }
        return null;
    }
}
