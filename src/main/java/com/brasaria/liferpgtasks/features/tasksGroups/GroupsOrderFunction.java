/*
 * Bound function object that carries a reordered group list from the adapter to the activity.
 * invoke casts its argument unchecked to a list of TaskList and forwards it through the static
 * dispatcher, where the order is saved. An argument that is not a List fails at the cast with
 * ClassCastException.
 */
package com.brasaria.liferpgtasks.features.tasksGroups;

import com.brasaria.liferpgtasks.model.TaskList;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class GroupsOrderFunction extends FunctionReferenceImpl implements Function1 {
    GroupsOrderFunction(Object receiver) {
        super(1, receiver, TasksGroupsListActivity.class, "onGroupsOrderUpdated", "onGroupsOrderUpdated(Ljava/util/List;)V", 0);
    }

    public final void c(List<? extends TaskList> p1) {
        TasksGroupsListActivity.dispatchGroupsOrderUpdated((TasksGroupsListActivity) this.receiver, p1);
    }

    @Override
    public Unit invoke(Object groups) {
        c((List<? extends TaskList>) groups);
        return Unit.INSTANCE;
    }
}
