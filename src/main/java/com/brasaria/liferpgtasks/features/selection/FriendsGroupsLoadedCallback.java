/*
 * Handles a loaded list of friend groups on behalf of the captured friends. With no groups, it
 * shows a dialog saying there are no custom friend groups and stops. Otherwise, it turns each
 * group into a multi-selection item made from its title and id, opens the multi-selection screen
 * for friend groups with the friends as payload, and clears the TaskSelection. The selection is
 * cleared only on the non-empty path, so an empty result leaves it unchanged.
 */
package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.features.friends.friendsGroups.friendsGroupView.SelectedFriendsPayload;
import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionActivity;
import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionItem;
import com.brasaria.liferpgtasks.model.FriendModel;
import com.brasaria.liferpgtasks.model.FriendsGroup;
import com.brasaria.liferpgtasks.util.ConfirmDialogs;
import com.brasaria.liferpgtasks.view.activities.ThemedActivity;

import kotlin.jvm.functions.Function1;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class FriendsGroupsLoadedCallback extends Lambda implements Function1 {
    final ThemedActivity activity;
    final List<FriendModel> friends;
    final TaskSelection selection;

    FriendsGroupsLoadedCallback(ThemedActivity activity, List<FriendModel> friends, TaskSelection selection) {
        super(1);
        this.activity = activity;
        this.friends = friends;
        this.selection = selection;
    }

    public final void onGroupsLoaded(List<FriendsGroup> groups) {
        if (groups.isEmpty()) {
            ConfirmDialogs.INSTANCE.showNoCustomFriendGroupsDialog(activity);
            return;
        }
        // Because groups is a Collection, collectionSizeOrDefault sizes the list to groups.size();
        // the default of 10 applies only to iterables that are not collections.
        Collection itemList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(groups, 10));
        for (FriendsGroup group : groups) {
            // mask 8: the fourth constructor argument takes its default value
            itemList.add(new MultiSelectionItem(group.getTitle(), group.getId(), -1, false, 8, null));
        }
        // 9109 is the request code of the friends groups selection; mask 32 leaves the sixth argument at its default
        MultiSelectionActivity.MultiSelectionLauncher.startWithDefaults(MultiSelectionActivity.LAUNCHER, activity, 9109, CollectionsKt.toCollection(itemList, new ArrayList<>()),
                MultiSelectionActivity.ItemsType.FRIENDS_GROUPS, false, null, new SelectedFriendsPayload(friends), 32, null);
        // This runs right after the launch call returns and does not wait for the picker's result.
        selection.clearSelection();
    }

    @Override
    public Object invoke(Object groups) {
        onGroupsLoaded((List) groups);
        return Unit.INSTANCE;
    }
}
