/*
 * Bundles the data for a task copy: the original task, its parent tasks, its groups, an optional
 * image and default values. equals, hashCode and toString are value-based over all five fields. It
 * only stores and returns them; nothing is copied or derived.
 */
package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskDefaultValues;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.model.TaskList;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

final class DuplicateTaskInfo {
    private final Task2 originalTask;

    private final List<Task2> parentTasks;

    private final List<TaskList> groups;

    private final TaskIcon image;

    private final TaskDefaultValues defaultValues;

    /**
     * The image is the only argument allowed to be null; any other null throws. The lists are cast
     * from their wildcard types and kept as given, without copying, so later changes to them show
     * through the getters.
     */
    public DuplicateTaskInfo(Task2 originalTask, List<? extends Task2> parentTasks, List<? extends TaskList> groups, TaskIcon image, TaskDefaultValues defaultValues) {
        Intrinsics.checkNotNullParameter(originalTask, "originalTask");
        Intrinsics.checkNotNullParameter(parentTasks, "parentTasks");
        Intrinsics.checkNotNullParameter(groups, "groups");
        Intrinsics.checkNotNullParameter(defaultValues, "defaultValues");
        this.originalTask = originalTask;
        this.parentTasks = (List<Task2>) parentTasks;
        this.groups = (List<TaskList>) groups;
        this.image = image;
        this.defaultValues = defaultValues;
    }

    public final Task2 getOriginalTask() {
        return this.originalTask;
    }

    public final List<Task2> getParentTasks() {
        return this.parentTasks;
    }

    public final List<TaskList> getGroups() {
        return this.groups;
    }

    public final TaskIcon getImage() {
        return this.image;
    }

    public final TaskDefaultValues getDefaultValues() {
        return this.defaultValues;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DuplicateTaskInfo)) {
            return false;
        }
        DuplicateTaskInfo duplicateTaskInfo = (DuplicateTaskInfo) obj;
        // The lists are compared element by element through their own equals.
        return Intrinsics.areEqual(this.originalTask, duplicateTaskInfo.originalTask) && Intrinsics.areEqual(this.parentTasks, duplicateTaskInfo.parentTasks) && Intrinsics.areEqual(this.groups, duplicateTaskInfo.groups) && Intrinsics.areEqual(this.image, duplicateTaskInfo.image) && Intrinsics.areEqual(this.defaultValues, duplicateTaskInfo.defaultValues);
    }

    @Override
    public int hashCode() {
        // Uses the 31-multiplier hash over the same five fields as equals, counting a null image
        // as 0.
        int hashCode = ((((this.originalTask.hashCode() * 31) + this.parentTasks.hashCode()) * 31) + this.groups.hashCode()) * 31;
        TaskIcon taskIcon = this.image;
        return ((hashCode + (taskIcon == null ? 0 : taskIcon.hashCode())) * 31) + this.defaultValues.hashCode();
    }

    @Override
    public String toString() {
        return "DuplicateTaskInfo(originalTask=" + this.originalTask + ", parentTasks=" + this.parentTasks + ", groups=" + this.groups + ", image=" + this.image + ", defaultValues=" + this.defaultValues + ')';
    }
}
