/*
 * Given a friends group, drops every member whose id is in the captured ids, copies the group with
 * the remaining members, and passes the copy to refreshGroup on TaskSelection's task repository. A
 * null group returns without making any call.
 */
package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.model.FriendsGroup;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

final class UnselectedTasksFilter extends Lambda implements Function1 {
    final TaskSelection selection;
    final List<String> ids;

    UnselectedTasksFilter(TaskSelection selection, List<String> ids) {
        super(1);
        this.selection = selection;
        this.ids = ids;
    }

    public final void removeMembers(FriendsGroup group) {
        if (group == null) {
            return;
        }
        // Members keep their original order. Ids that are not in the group have no effect, and an
        // empty ids list produces a copy with the same members.
        Iterable members = group.getMembers();
        ArrayList remainingMembers = new ArrayList<>();
        for (Object member : members) {
            if (!ids.contains(((FriendsGroup.Member) member).getId())) {
                remainingMembers.add(member);
            }
        }
        // every copy argument except the members keeps its current value
        FriendsGroup friendsGroup = group.copy(group.getTitle(), group.getId(), group.getAdminId(), group.getCreatedAt(), remainingMembers, group.getModeratorsIds(), group.getTasksIds());
        TaskSelection.access$getTaskRepository(selection).refreshGroup(friendsGroup);
    }

    @Override
    public Object invoke(Object group) {
        removeMembers((FriendsGroup) group);
        return Unit.INSTANCE;
    }
}
