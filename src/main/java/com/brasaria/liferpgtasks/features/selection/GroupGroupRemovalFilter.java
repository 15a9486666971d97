package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.model.FriendsGroup;

import g.c0.c.l;
import g.c0.d.m;
import g.w;

import java.util.List;

final class GroupGroupRemovalFilter extends m implements l {
    final List<String> ids;
    final SelectionController selection;

    GroupGroupRemovalFilter(List<String> ids, SelectionController selection) {
        super(1);
        this.ids = ids;
        this.selection = selection;
    }

    /**
     * Null groups are skipped. Mask 95 is 1011111 in binary, so only bit 5, the sixth copy
     * argument, is replaced. This differs from GroupTaskRemovalFilter only in calling i0 rather
     * than g0.
     */
    public final void updateModerators(FriendsGroup group) {
        if (group == null) {
            return;
        }
        // mask 95: every copy argument except the moderators keeps its current value
        FriendsGroup friendsGroup = FriendsGroup.copy$default(group, null, null, null, null, null,
                g.x.l.J(g.x.l.j0(g.x.l.i0(group.getModeratorsIds(), ids), group.getAdminId())), null, 95, null);
        SelectionController.taskRepositoryOf(selection).refreshGroup(friendsGroup);
    }

    @Override
    public Object invoke(Object group) {
        updateModerators((FriendsGroup) group);
        return w.a;
    }
}
