/*
 * Links a task id with the ids of its related skills and characteristics; TaskList hands a list of
 * these to the SMART filter's matcher. Value equality compares the id and both lists element by
 * element, in order.
 */
package com.brasaria.liferpgtasks.model;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class TaskRelations {
    private final String taskId;
    private final List<String> relatedSkillsIds;
    private final List<String> relatedCharacteristicsIds;

    /**
     * All three arguments must be non-null. The lists are stored as given, so callers that share
     * them see the same contents.
     */
    public TaskRelations(String taskId, List<String> relatedSkillsIds, List<String> relatedCharacteristicsIds) {
        Intrinsics.checkNotNullParameter(taskId, "taskId");
        Intrinsics.checkNotNullParameter(relatedSkillsIds, "relatedSkillsIds");
        Intrinsics.checkNotNullParameter(relatedCharacteristicsIds, "relatedCharacteristicsIds");
        this.taskId = taskId;
        this.relatedSkillsIds = relatedSkillsIds;
        this.relatedCharacteristicsIds = relatedCharacteristicsIds;
    }

    public List<String> getRelatedCharacteristicsIds() {
        return relatedCharacteristicsIds;
    }

    public List<String> getRelatedSkillsIds() {
        return relatedSkillsIds;
    }

    public String getTaskId() {
        return taskId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TaskRelations)) return false;
        TaskRelations that = (TaskRelations) other;
        if (!Intrinsics.areEqual(taskId, that.taskId)) return false;
        // Order matters: skill ids [s1, s2] and [s2, s1] make two relations unequal.
        if (!Intrinsics.areEqual(relatedSkillsIds, that.relatedSkillsIds)) return false;
        if (!Intrinsics.areEqual(relatedCharacteristicsIds, that.relatedCharacteristicsIds)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // No null handling is needed because the constructor rejects nulls.
        int result = taskId.hashCode();
        result = result * 31 + relatedSkillsIds.hashCode();
        result = result * 31 + relatedCharacteristicsIds.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "TaskRelations(taskId=" + taskId +
                ", relatedSkillsIds=" + relatedSkillsIds +
                ", relatedCharacteristicsIds=" + relatedCharacteristicsIds +
                ")";
    }
}
