/*
 * Snapshot of a user account as kept in Firestore: the public profile (id, name, email, display
 * name, photo, premium and purchase state, friend-request flag, group ids) plus a firebase token,
 * the latest update time and the most recent device id. toPublicUser passes the profile part on as
 * a User and leaves those three extra fields behind. isEmpty tells a placeholder from a real
 * account by the user id alone. Equality compares all thirteen fields, so two snapshots of one
 * account differ as soon as any one of them changes, even just the update time.
 */
package com.brasaria.liferpgtasks.model;

import kotlin.text.StringsKt;
import java.util.List;
import java.util.Objects;

public final class FirestoreUser {

    private final String firebaseToken;
    private final long latestUpdateTime;
    private final String recentDeviceId;
    private final String userId;
    private final String userName;
    private final String email;
    private final String displayName;
    private final String photoUrl;
    private final boolean isPremiumUser;
    private final boolean hasPendingFriendRequests;
    /**
     * Stored as passed in, not copied, so this object shares later changes to the caller's list.
     * The same holds for groupsIds.
     */
    private final List<String> purcahsedSkus;
    private final List<String> groupsIds;
    private final boolean hasPurchasedAtLeastOnce;

    public FirestoreUser(String firebaseToken,
                         long latestUpdateTime,
                         String recentDeviceId,
                         String userId,
                         String userName,
                         String email,
                         String displayName,
                         String photoUrl,
                         boolean isPremiumUser,
                         boolean hasPendingFriendRequests,
                         List<String> purcahsedSkus,
                         List<String> groupsIds,
                         boolean hasPurchasedAtLeastOnce) {
        this.firebaseToken = firebaseToken;
        this.latestUpdateTime = latestUpdateTime;
        this.recentDeviceId = recentDeviceId;
        this.userId = userId;
        this.userName = userName;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.isPremiumUser = isPremiumUser;
        this.hasPendingFriendRequests = hasPendingFriendRequests;
        this.purcahsedSkus = purcahsedSkus;
        this.groupsIds = groupsIds;
        this.hasPurchasedAtLeastOnce = hasPurchasedAtLeastOnce;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final String getEmail() {
        return email;
    }

    public final String getFirebaseToken() {
        return firebaseToken;
    }

    public final List<String> getGroupsIds() {
        return groupsIds;
    }

    public final boolean hasPendingFriendRequests() {
        return hasPendingFriendRequests;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FirestoreUser)) {
            return false;
        }
        FirestoreUser other = (FirestoreUser) o;
        // latestUpdateTime is part of equality, so a re-fetched record with a newer timestamp is
        // unequal to the old one even when the profile is identical.
        return Objects.equals(firebaseToken, other.firebaseToken)
                && latestUpdateTime == other.latestUpdateTime
                && Objects.equals(recentDeviceId, other.recentDeviceId)
                && Objects.equals(userId, other.userId)
                && Objects.equals(userName, other.userName)
                && Objects.equals(email, other.email)
                && Objects.equals(displayName, other.displayName)
                && Objects.equals(photoUrl, other.photoUrl)
                && isPremiumUser == other.isPremiumUser
                && hasPendingFriendRequests == other.hasPendingFriendRequests
                && Objects.equals(purcahsedSkus, other.purcahsedSkus)
                && Objects.equals(groupsIds, other.groupsIds)
                && hasPurchasedAtLeastOnce == other.hasPurchasedAtLeastOnce;
    }

    public final boolean hasPurchasedAtLeastOnce() {
        return hasPurchasedAtLeastOnce;
    }

    public final long getLatestUpdateTime() {
        return latestUpdateTime;
    }

    public final String getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public int hashCode() {
        // Null hashes as 0 for the token and the four nullable profile strings. recentDeviceId,
        // userId and both lists are dereferenced directly and must be non-null.
        int result = firebaseToken == null ? 0 : firebaseToken.hashCode();
        result = result * 31 + Long.hashCode(latestUpdateTime);
        result = result * 31 + recentDeviceId.hashCode();
        result = result * 31 + userId.hashCode();
        result = result * 31 + (userName == null ? 0 : userName.hashCode());
        result = result * 31 + (email == null ? 0 : email.hashCode());
        result = result * 31 + (displayName == null ? 0 : displayName.hashCode());
        result = result * 31 + (photoUrl == null ? 0 : photoUrl.hashCode());
        // Booleans count as 1 or 0. Flipping isPremiumUser from false to true adds 1 at this step,
        // and the four later steps each multiply it by 31, so the final hash moves by 31^4 =
        // 923521 (with int overflow wrapping).
        result = result * 31 + (isPremiumUser ? 1 : 0);
        result = result * 31 + (hasPendingFriendRequests ? 1 : 0);
        result = result * 31 + purcahsedSkus.hashCode();
        result = result * 31 + groupsIds.hashCode();
        result = result * 31 + (hasPurchasedAtLeastOnce ? 1 : 0);
        return result;
    }

    public final List<String> getPurcahsedSkus() {
        return purcahsedSkus;
    }

    public final String getRecentDeviceId() {
        return recentDeviceId;
    }

    public final String getUserId() {
        return userId;
    }

    public final String getUserName() {
        return userName;
    }

    /**
     * True when userId is empty or only whitespace, e.g. "" or "  ". Every other field is ignored,
     * so a record with a name but a blank id still counts as empty.
     */
    public final boolean isEmpty() {
        return StringsKt.isBlank(userId);
    }

    public final boolean isPremiumUser() {
        return isPremiumUser;
    }

    /**
     * Passes ten of the thirteen fields in the order shown and drops firebaseToken,
     * latestUpdateTime and recentDeviceId.
     */
    public final User toPublicUser() {
        return new User(userId, userName, email, displayName, photoUrl, isPremiumUser, hasPendingFriendRequests, purcahsedSkus, groupsIds, hasPurchasedAtLeastOnce);
    }

    @Override
    public String toString() {
        return "FirestoreUser(firebaseToken=" + firebaseToken + ", latestUpdateTime=" + latestUpdateTime
                + ", recentDeviceId=" + recentDeviceId + ", userId=" + userId + ", userName=" + userName
                + ", email=" + email + ", displayName=" + displayName + ", photoUrl=" + photoUrl
                + ", isPremiumUser=" + isPremiumUser + ", hasPendingFriendRequests=" + hasPendingFriendRequests
                + ", purcahsedSkus=" + purcahsedSkus + ", groupsIds=" + groupsIds
                + ", hasPurchasedAtLeastOnce=" + hasPurchasedAtLeastOnce + ")";
    }

}
