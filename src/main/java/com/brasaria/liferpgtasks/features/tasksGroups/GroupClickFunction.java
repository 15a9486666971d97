/*
 * Bound function object that receives a row position boxed as an Integer, unboxes it and passes it
 * to the activity's group-click handler through the static dispatch method, then returns Unit. The
 * receiver must be a TasksGroupsListActivity.
 */
package com.brasaria.liferpgtasks.features.tasksGroups;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class GroupClickFunction extends FunctionReferenceImpl implements Function1 {
    GroupClickFunction(Object receiver) {
        super(1, receiver, TasksGroupsListActivity.class, "onGroupClicked", "onGroupClicked(I)V", 0);
    }

    public final void c(int p1) {
        TasksGroupsListActivity.dispatchGroupClicked((TasksGroupsListActivity) this.receiver, p1);
    }

    @Override
    public Unit invoke(Object position) {
        c(((Integer) position).intValue());
        return Unit.INSTANCE;
    }
}
