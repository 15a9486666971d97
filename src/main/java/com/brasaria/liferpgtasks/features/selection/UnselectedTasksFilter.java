package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.model.FriendsGroup;

import g.c0.c.l;
import g.c0.d.m;
import g.w;

import java.util.ArrayList;
import java.util.List;

final class UnselectedTasksFilter extends m implements l {
    final SelectionController selection;
    final List<String> ids;

    UnselectedTasksFilter(SelectionController selection, List<String> ids) {
        super(1);
        this.selection = selection;
        this.ids = ids;
    }

    /**
     * A null group is skipped and nothing is refreshed.
     */
    public final void removeMembers(FriendsGroup group) {
        if (group == null) {
            return;
        }
        Iterable members = group.getMembers();
        ArrayList remainingMembers = new ArrayList<>();
        // Keeps members whose id is absent from ids, in their original order. Members A, B, C with
        // ids [B] leave A, C. With empty ids, the group is still refreshed with every member kept.
        for (Object member : members) {
            if (!ids.contains(((FriendsGroup.Member) member).getId())) {
                remainingMembers.add(member);
            }
        }
        // mask 111: every copy argument except the members keeps its current value
        FriendsGroup friendsGroup = FriendsGroup.copy$default(group, null, null, null, null, remainingMembers, null, null, 111, null);
        SelectionController.taskRepositoryOf(selection).refreshGroup(friendsGroup);
    }

    @Override
    public Object invoke(Object group) {
        removeMembers((FriendsGroup) group);
        return w.a;
    }
}
