/*
 * Predicate bound to one task group: it keeps unfinished tasks in every group, and keeps finished
 * tasks only when that group's filter is DONE.
 */
package com.brasaria.liferpgtasks.features.tasks.tasksSection;

import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskList;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class HiddenTaskFilter extends Lambda<Boolean> implements Function1<Task2, Boolean> {
    HiddenTaskFilter(TaskList group) {
        super(1);
        this.group = group;
    }

    final TaskList group;

    @Override
    public final Boolean invoke(Task2 it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return !it.isFinished() || group.getFilter() == TaskList.Filter.DONE;
    }
}
