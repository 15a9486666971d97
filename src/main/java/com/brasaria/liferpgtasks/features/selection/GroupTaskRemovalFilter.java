/*
 * Given a friends group, builds a copy whose moderators are the current ones minus every captured
 * id, with the admin id appended and duplicates dropped, then passes it to refreshGroup on
 * TaskSelection's task repository. A null group is ignored.
 */
package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.model.FriendsGroup;

import kotlin.jvm.functions.Function1;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import java.util.List;

final class GroupTaskRemovalFilter extends Lambda implements Function1 {
    final List<String> ids;
    final TaskSelection selection;

    GroupTaskRemovalFilter(List<String> ids, TaskSelection selection) {
        super(1);
        this.ids = ids;
        this.selection = selection;
    }

    public final void updateModerators(FriendsGroup group) {
        if (group == null) {
            return;
        }
        // every copy argument except the moderators keeps its current value
        FriendsGroup friendsGroup = group.copy(group.getTitle(), group.getId(), group.getAdminId(), group.getCreatedAt(), group.getMembers(),
                CollectionsKt.distinct(CollectionsKt.plus(CollectionsKt.minus(group.getModeratorsIds(), ids), group.getAdminId())), group.getTasksIds());
        // Example: moderators [a, b, c], ids [b, c], admin c give [a] after minus and then [a, c];
        // the admin remains a moderator even when its id is in ids.
        TaskSelection.access$getTaskRepository(selection).refreshGroup(friendsGroup);
    }

    @Override
    public Object invoke(Object group) {
        updateModerators((FriendsGroup) group);
        return Unit.INSTANCE;
    }
}
