/*
 * Bound function object for the visibility switch. The adapter invokes it with a boxed row
 * position, which is unboxed and routed to the receiving TasksGroupsListActivity's switch handler
 * through its static dispatcher, and Unit is returned.
 */
package com.brasaria.liferpgtasks.features.tasksGroups;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class GroupSwitchClickFunction extends FunctionReferenceImpl implements Function1 {
    GroupSwitchClickFunction(Object receiver) {
        super(1, receiver, TasksGroupsListActivity.class, "onGroupSwitchClicked", "onGroupSwitchClicked(I)V", 0);
    }

    public final void c(int p1) {
        TasksGroupsListActivity.dispatchGroupSwitchClicked((TasksGroupsListActivity) this.receiver, p1);
    }

    @Override
    public Unit invoke(Object position) {
        c(((Integer) position).intValue());
        return Unit.INSTANCE;
    }
}
