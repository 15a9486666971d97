/*
 * Removes the captured selected tasks from the task groups that enclose them. Tasks without an
 * enclosing group are skipped, and the rest are bucketed by group id. For each group, the code
 * fetches the group once, filters out the tasks whose uuids were selected, and saves the group
 * through a single shared TaskGroupRepository. clearSelection is called after all fetches are
 * subscribed and does not wait for their updates.
 */
package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskList;
import com.brasaria.liferpgtasks.controllers.TaskGroupRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class RemoveTasksFromGroupsAction extends Lambda implements Function0 {
    final List<SelectableTask> tasks;
    final TaskSelection selection;

    RemoveTasksFromGroupsAction(List<SelectableTask> tasks, TaskSelection selection) {
        super(0);
        this.tasks = tasks;
        this.selection = selection;
    }

    /**
     * Keeps each task whose uuid is not in idsOfTaskToRemove, replaces the group's task list with
     * those tasks, and persists the group with updateGroup; a null group is skipped without an
     * update. Example: tasks [t1, t2, t3] with ids [t2] leave [t1, t3].
     */
    private static final void removeTaskIdsFromGroup(TaskGroupRepository tasksGroupsUseCase, List idsOfTaskToRemove, TaskList group) {
        if (group == null) {
            return;
        }
        Iterable taskList = group.getTasks();
        ArrayList alteredTasks = new ArrayList<>();
        for (Object task : taskList) {
            if (!idsOfTaskToRemove.contains(((Task2) task).getUuid())) {
                alteredTasks.add(task);
            }
        }
        group.setTasks(alteredTasks);
        tasksGroupsUseCase.updateGroup(group);
    }

    public final void removeTasksFromGroups() {
        TaskGroupRepository tasksGroupsUseCase = new TaskGroupRepository();
        ArrayList groupedTasks = new ArrayList<>();
        for (SelectableTask item : tasks) {
            if (item.getEnclosingTasksGroup() != null) {
                groupedTasks.add(item);
            }
        }
        // selected tasks keyed by the id of their enclosing group, in selection order
        Map tasksByGroupId = new LinkedHashMap<>();
        for (Object item : groupedTasks) {
            EnclosingTasksGroup enclosingGroup = ((SelectableTask) item).getEnclosingTasksGroup();
            // This check cannot fail, because groupedTasks holds only items with a non-null
            // enclosing group; it only narrows the type.
            Intrinsics.checkNotNull(enclosingGroup);
            String groupId = enclosingGroup.getId();
            Object groupItems = tasksByGroupId.get(groupId);
            if (groupItems == null) {
                groupItems = new ArrayList<>();
                tasksByGroupId.put(groupId, groupItems);
            }
            ((List) groupItems).add(item);
        }
        for (Map.Entry entry : (Set<Map.Entry>) tasksByGroupId.entrySet()) {
            String groupId = (String) entry.getKey();
            Iterable value = (List) entry.getValue();
            List idsOfTaskToRemove = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(value, 10));
            for (SelectableTask item : (Iterable<SelectableTask>) value) {
                idsOfTaskToRemove.add(item.getTask().getUuid());
            }
            UUID uuid = ExtensionsKt.parseUuid(groupId);
            // take(1) limits each group to a single emission, so later changes to the group do not
            // run the removal again.
            tasksGroupsUseCase.getGroup(uuid, false).take(1).subscribe(group -> removeTaskIdsFromGroup(tasksGroupsUseCase, idsOfTaskToRemove, group));
        }
        selection.clearSelection();
    }

    @Override
    public Object invoke() {
        removeTasksFromGroups();
        return Unit.INSTANCE;
    }
}
