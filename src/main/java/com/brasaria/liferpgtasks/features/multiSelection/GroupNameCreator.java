/*
 * Holds one shared callback that takes a group name, saves a new task list with that name through
 * a new TaskGroupRepository, and returns true once the save call returns.
 */
package com.brasaria.liferpgtasks.features.multiSelection;

import com.brasaria.liferpgtasks.controllers.TaskGroupRepository;
import com.brasaria.liferpgtasks.model.TaskList;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class GroupNameCreator extends Lambda<Boolean> implements Function1<String, Boolean> {
    public static final GroupNameCreator INSTANCE = new GroupNameCreator();

    GroupNameCreator() {
        // Arity 1 tells the Kotlin lambda base class that invoke takes exactly one argument.
        super(1);
    }

    @Override
    public final Boolean invoke(String groupName) {
        new TaskGroupRepository().addGroup(new TaskList(groupName));
        return Boolean.TRUE;
    }
}
