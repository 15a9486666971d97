/*
 * Keeps one user's identity, profile fields, premium and purchase flags and two string lists in an
 * immutable object; changes are made by building a new one through copy or copy$default. The
 * constructor stores the two lists as passed, so a caller that later alters a list also alters
 * this user's equality and hash. The companion turns those lists into comma-joined text and back
 * for storage, and builds a starting user from the current Firebase sign-in. toFriend projects the
 * user onto a FriendModel.
 */
package com.brasaria.liferpgtasks.model;

import android.net.Uri;
import android.text.TextUtils;

import com.brasaria.liferpgtasks.firebase.AuthManager;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * The app's user as stored locally and in the cloud. equals and hashCode cover all ten fields.
 */
public final class User {
    public static final Companion Companion = new Companion();

    private final String userId;
    private final String userName;
    private final String email;
    private final String displayName;
    private final String photoUrl;
    private final boolean isPremiumUser;
    private final boolean hasPendingFriendRequests;
    /**
     * Held as the reference given to the constructor; equals compares it element by element, in
     * order.
     */
    private final List<String> purchasedSkus;
    private final List<String> friendsGroupsIds;
    private final boolean hasPurchasedAtLeastOnce;

    public User(String userId, String userName, String email, String displayName, String photoUrl, boolean isPremiumUser,
                boolean hasPendingFriendRequests, List<String> purchasedSkus, List<String> friendsGroupsIds, boolean hasPurchasedAtLeastOnce) {
        this.userId = userId;
        this.userName = userName;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.isPremiumUser = isPremiumUser;
        this.hasPendingFriendRequests = hasPendingFriendRequests;
        this.purchasedSkus = purchasedSkus;
        this.friendsGroupsIds = friendsGroupsIds;
        this.hasPurchasedAtLeastOnce = hasPurchasedAtLeastOnce;
    }

    public final User copy(String userId, String userName, String email, String displayName, String photoUrl, boolean isPremiumUser,
                           boolean hasPendingFriendRequests, List<String> purchasedSkus, List<String> friendsGroupsIds, boolean hasPurchasedAtLeastOnce) {
        // Every argument is used as given, with no fallback to this user's fields; copy$default
        // supplies that fallback.
        return new User(userId, userName, email, displayName, photoUrl, isPremiumUser, hasPendingFriendRequests, purchasedSkus, friendsGroupsIds, hasPurchasedAtLeastOnce);
    }

    /**
     * Copies user, taking each field whose bit is set in mask from user and the others from the
     * arguments, in declaration order (bit 0 is userId, bit 9 hasPurchasedAtLeastOnce).
     */
    public static User copy$default(User user, String userId, String userName, String email, String displayName, String photoUrl, boolean isPremiumUser,
                                    boolean hasPendingFriendRequests, List<String> purchasedSkus, List<String> friendsGroupsIds, boolean hasPurchasedAtLeastOnce,
                                    int mask, Object marker) {
        // For example, mask 33 (1 + 32) keeps user's userId and isPremiumUser and takes the other
        // eight fields from the arguments. Mask 1023 returns a user equal to user, and mask 0
        // ignores user entirely. marker is never read.
        return user.copy(
                (mask & 1) != 0 ? user.userId : userId,
                (mask & 2) != 0 ? user.userName : userName,
                (mask & 4) != 0 ? user.email : email,
                (mask & 8) != 0 ? user.displayName : displayName,
                (mask & 16) != 0 ? user.photoUrl : photoUrl,
                (mask & 32) != 0 ? user.isPremiumUser : isPremiumUser,
                (mask & 64) != 0 ? user.hasPendingFriendRequests : hasPendingFriendRequests,
                (mask & 128) != 0 ? user.purchasedSkus : purchasedSkus,
                (mask & 256) != 0 ? user.friendsGroupsIds : friendsGroupsIds,
                (mask & 512) != 0 ? user.hasPurchasedAtLeastOnce : hasPurchasedAtLeastOnce);
    }

    public final String getUserId() {
        return userId;
    }

    public final String getUserName() {
        return userName;
    }

    public final String getEmail() {
        return email;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final String getPhotoUrl() {
        return photoUrl;
    }

    public final boolean isPremiumUser() {
        return isPremiumUser;
    }

    public final boolean getHasPendingFriendRequests() {
        return hasPendingFriendRequests;
    }

    public final List<String> getPurchasedSkus() {
        return purchasedSkus;
    }

    public final List<String> getFriendsGroupsIds() {
        return friendsGroupsIds;
    }

    public final boolean getHasPurchasedAtLeastOnce() {
        return hasPurchasedAtLeastOnce;
    }

    /**
     * The user as a friend entry of the user's own groups: the display name as nickname, and
     * accepted.
     */
    public final FriendModel toFriend() {
        // A null display name becomes an empty nickname; email, photoUrl and userName go through
        // unchanged, nulls included.
        return new FriendModel(email, displayName == null ? "" : displayName, FriendModel.FriendRequestStatus.ACCEPTED, photoUrl, userName);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof User)) return false;
        User that = (User) other;
        // List fields use List.equals, so the same SKUs in a different order make two users
        // unequal.
        return isPremiumUser == that.isPremiumUser && hasPendingFriendRequests == that.hasPendingFriendRequests
                && hasPurchasedAtLeastOnce == that.hasPurchasedAtLeastOnce && Objects.equals(userId, that.userId)
                && Objects.equals(userName, that.userName) && Objects.equals(email, that.email)
                && Objects.equals(displayName, that.displayName) && Objects.equals(photoUrl, that.photoUrl)
                && Objects.equals(purchasedSkus, that.purchasedSkus) && Objects.equals(friendsGroupsIds, that.friendsGroupsIds);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, userName, email, displayName, photoUrl, isPremiumUser, hasPendingFriendRequests,
                purchasedSkus, friendsGroupsIds, hasPurchasedAtLeastOnce);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Lists are stored as comma-separated text.
         */
        public final String joinValues(List<String> values) {
            // An empty list gives an empty string, and so does a list holding one empty string,
            // which splitValues then reads back as an empty list.
            return TextUtils.join(",", values);
        }

        /**
         * Reads what joinValues wrote; a null or empty text gives an empty list.
         */
        public final List<String> splitValues(String values) {
            // Checked before splitting so an empty column yields no elements instead of a single
            // empty string.
            if (values == null || values.isEmpty()) {
                return new ArrayList<>();
            }
            // String.split drops trailing empty strings, so "a,b," reads back as two items, and a
            // value that itself held a comma comes back as two items. The result is a new mutable
            // ArrayList.
            return new ArrayList<>(Arrays.asList(values.split(",")));
        }

        /**
         * A fresh user from the signed-in Firebase account; without one, an anonymous user with a
         * random id, as UserDao.insertAnonymousUser stores it.
         */
        public final User fromCurrentFirebaseUser() {
            FirebaseUser firebaseUser = AuthManager.getCurrentUser();
            // Without a signed-in account each call makes a new random id, so two calls give
            // different anonymous users.
            if (firebaseUser == null) {
                return new User(UUID.randomUUID().toString(), "", "", "", "", false, false,
                        new ArrayList<>(), new ArrayList<>(), false);
            }
            Uri photoUri = firebaseUser.getPhotoUrl();
            String displayName = firebaseUser.getDisplayName();
            String email = firebaseUser.getEmail();
            // For a Firebase user, userName is always empty, all three flags are false and both
            // lists are empty; a missing email, display name or photo becomes an empty string.
            return new User(firebaseUser.getUid(), "", email == null ? "" : email, displayName == null ? "" : displayName,
                    photoUri == null ? "" : photoUri.toString(), false, false, new ArrayList<>(), new ArrayList<>(), false);
        }
    }
}
