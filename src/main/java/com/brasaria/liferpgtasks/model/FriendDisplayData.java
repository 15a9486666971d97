package com.brasaria.liferpgtasks.model;

import java.util.Objects;

/**
 * What a friend row shows: the friend, whether the row is selected, whether it is the current user,
 * and the friend's rights in the shown group (admin, moderator).
 */
public final class FriendDisplayData {
    private final FriendModel friend;
    private final boolean isSelected;
    private final boolean isCurrentUser;
    private final boolean isAdmin;
    private final boolean isModerator;

    public FriendDisplayData(FriendModel friend, boolean isSelected, boolean isCurrentUser, boolean isAdmin, boolean isModerator) {
        this.friend = friend;
        this.isSelected = isSelected;
        this.isCurrentUser = isCurrentUser;
        this.isAdmin = isAdmin;
        this.isModerator = isModerator;
    }

    public final FriendModel getFriend() {
        return friend;
    }

    public final boolean isSelected() {
        return isSelected;
    }

    public final boolean isCurrentUser() {
        return isCurrentUser;
    }

    public final boolean isAdmin() {
        return isAdmin;
    }

    public final boolean isModerator() {
        return isModerator;
    }

    /**
     * Rows for the same friend email are the same row, whatever else changed.
     */
    public final boolean hasSameId(FriendDisplayData other) {
        return Objects.equals(friend.getEmail(), other.friend.getEmail());
    }

    public final boolean hasSameContent(FriendDisplayData other) {
        return friend.isSameAs(other.friend) && isSelected == other.isSelected && isCurrentUser == other.isCurrentUser
            && isAdmin == other.isAdmin && isModerator == other.isModerator;
    }
}
