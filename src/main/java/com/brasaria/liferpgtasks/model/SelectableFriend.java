/*
 * Wraps a friend for a selectable list tied to a group, adding whether the friend is the current
 * user, may be removed from the group and may be made moderator. The selection interface sees it
 * as neither editable nor deletable and shows the friend's email as its title. Equality and
 * hashing cover the friend, the three flags and the group, and the group may be null.
 */
package com.brasaria.liferpgtasks.model;

import kotlin.jvm.internal.Intrinsics;
import com.brasaria.liferpgtasks.SelectableItemId;

public final class SelectableFriend implements SelectableItemId {
    private final FriendModel friend;
    private final boolean isCurrentUser;
    private final boolean canBeDeletedFromGroup;
    private final boolean canBecomeModerator;
    /**
     * May be null; equals, hashCode and toString all accept a missing group.
     */
    private final FriendsGroup currentGroup;

    public SelectableFriend(FriendModel friend, boolean isCurrentUser, boolean canBeDeletedFromGroup, boolean canBecomeModerator, FriendsGroup currentGroup) {
        this.friend = friend;
        this.isCurrentUser = isCurrentUser;
        this.canBeDeletedFromGroup = canBeDeletedFromGroup;
        this.canBecomeModerator = canBecomeModerator;
        this.currentGroup = currentGroup;
    }

    @Override
    public boolean isDeletable() {
        // Returns false regardless of canBeDeletedFromGroup; that flag is read separately through
        // its own getter.
        return false;
    }

    public final FriendModel getFriend() {
        return friend;
    }

    public final boolean isCanBecomeModerator() {
        return canBecomeModerator;
    }

    public final boolean isCanBeDeletedFromGroup() {
        return canBeDeletedFromGroup;
    }

    public final boolean isCurrentUser() {
        return isCurrentUser;
    }

    public final FriendsGroup getCurrentGroup() {
        return currentGroup;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public String getTitle() {
        return friend.getEmail();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof SelectableFriend)) {
            return false;
        } else {
            SelectableFriend that = (SelectableFriend)other;
            // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals on the
            // first, so neither reference field needs to be non-null for this comparison.
            if (!Intrinsics.areEqual(this.friend, that.friend)) {
                return false;
            } else if (this.isCurrentUser != that.isCurrentUser) {
                return false;
            } else if (this.canBeDeletedFromGroup != that.canBeDeletedFromGroup) {
                return false;
            } else if (this.canBecomeModerator != that.canBecomeModerator) {
                return false;
            } else if (!Intrinsics.areEqual(this.currentGroup, that.currentGroup)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        // Unlike equals, this calls hashCode on friend directly, so friend must be non-null for
        // hashing; each flag adds 1 or 0 before the next multiply by 31, and a null group adds 0.
        int result = this.friend.hashCode() * 31;
        result = (result + (this.isCurrentUser ? 1 : 0)) * 31;
        result = (result + (this.canBeDeletedFromGroup ? 1 : 0)) * 31;
        result = (result + (this.canBecomeModerator ? 1 : 0)) * 31;
        FriendsGroup currentGroup = this.currentGroup;
        return result +  (currentGroup == null ? 0 : currentGroup.hashCode());
    }

    @Override
    public String toString() {
        return "SelectableFriend(friend=" + this.friend + ", isCurrentUser=" + this.isCurrentUser + ", canBeDeletedFromGroup=" + this.canBeDeletedFromGroup + ", canBecomeModerator=" + this.canBecomeModerator + ", currentGroup=" + this.currentGroup + ")";
    }

}
