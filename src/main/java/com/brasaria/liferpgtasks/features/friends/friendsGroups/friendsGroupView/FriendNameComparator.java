/*
 * Orders friends by display name with Kotlin's compareValues, which puts a null name before any
 * non-null name.
 */
package com.brasaria.liferpgtasks.features.friends.friendsGroups.friendsGroupView;

import com.brasaria.liferpgtasks.model.FriendModel;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class FriendNameComparator implements Comparator<FriendModel> {
    @Override
    public int compare(FriendModel o1, FriendModel o2) {
        return ComparisonsKt.compareValues(o1.getDisplayName(), o2.getDisplayName());
    }
}
