/*
 * Keeps the app's local user row and supplies it as a stream that falls back to remote data when
 * the table is empty. getUser reads the first row. If there is none, getOrCreateUser fetches the
 * remote user, createUserFromFirebase merges it with the signed-in Firebase account, and saveUser
 * replaces the table's contents in one transaction. That write changes the user table, so the
 * query emits again and this time finds the stored row. If the remote fetch fails, a user built
 * from the current Firebase account is saved instead.
 */
package com.brasaria.liferpgtasks.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.google.firebase.auth.FirebaseUser;
import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper;
import com.brasaria.liferpgtasks.firebase.AuthManager;
import com.brasaria.liferpgtasks.firestore.UserRemoteRepository;
import com.brasaria.liferpgtasks.model.FirestoreUser;
import com.brasaria.liferpgtasks.model.User;
import com.brasaria.liferpgtasks.util.Optional;
import com.squareup.sqlbrite.BriteDatabase;

import java.util.List;
import java.util.UUID;
import rx.Observable;

public final class UserDao {
    public static final UserDao INSTANCE = new UserDao();

    private UserDao() {}

    /**
     * Calls update with a null where clause, so it overwrites every existing row with a fresh
     * random userId and empty text fields. It never inserts, so on an empty table nothing is
     * written.
     */
    public final void insertAnonymousUser() {
        ContentValues user = new ContentValues();
        user.put("userId", UUID.randomUUID().toString());
        user.put("userName", "");
        user.put("email", "");
        user.put("displayName", "");
        user.put("photoUrl", "");
        RealLifeDatabaseHelper.getBriteDatabase().update("user", user, null);
    }

    /**
     * The query re-runs on every change to the user table. An empty table maps to an empty
     * Optional, and switchMap drops any remote lookup still running when a newer emission arrives.
     */
    public final Observable<User> getUser() {
        return RealLifeDatabaseHelper.getBriteDatabase().createQuery("user", "SELECT * FROM user LIMIT 1")
                .mapToOneOrDefault(cursor -> cursorToUserResult(cursor), Optional.Companion.<User>ofNullable(null))
                .switchMap(optionalUser -> getOrCreateUser(optionalUser));
    }

    public final void saveUser(User user) {
        ContentValues values = toContentValues(user);
        // Both calls target the whole "user" table; the first has no where clause, so it is not
        // narrowed to this user's userId.
        // One transaction: a query between them found no user, and getUser then stored the cloud
        // copy, which still held the previous values.
        BriteDatabase.Transaction transaction = RealLifeDatabaseHelper.getBriteDatabase().newTransaction();
        try {
            RealLifeDatabaseHelper.getBriteDatabase().delete("user", null);
            RealLifeDatabaseHelper.getBriteDatabase().insert("user", values);
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    /**
     * isPremiumUser is put as an Integer and the other two flags as Boolean, and cursorToUser
     * reads all three back as getInt == 1. Each list is joined into one text column by
     * User.Companion.joinValues and restored by splitValues. The column names here must match
     * cursorToUser exactly as spelled, including purcahsedSkus and hasPurchasedAtLastOnce.
     */
    private final ContentValues toContentValues(User user) {
        ContentValues values = new ContentValues();
        values.put("userId", user.getUserId());
        values.put("userName", user.getUserName());
        values.put("email", user.getEmail());
        values.put("displayName", user.getDisplayName());
        values.put("photoUrl", user.getPhotoUrl());
        values.put("isPremiumUser", Integer.valueOf(user.isPremiumUser() ? 1 : 0));
        values.put("purcahsedSkus", User.Companion.joinValues(user.getPurchasedSkus()));
        values.put("hasPendingFriendRequests", Boolean.valueOf(user.getHasPendingFriendRequests()));
        values.put("hasPurchasedAtLastOnce", Boolean.valueOf(user.getHasPurchasedAtLeastOnce()));
        values.put("friendsGroupsIds", User.Companion.joinValues(user.getFriendsGroupsIds()));
        return values;
    }

    /**
     * Wraps the row in a present Optional so that getUser can tell a stored user apart from the
     * empty-table default.
     */
    private static final Optional<User> cursorToUserResult(Cursor cursor) {
        return Optional.Companion.of(INSTANCE.cursorToUser(cursor));
    }

    private final User cursorToUser(Cursor cursor) {
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String userName = cursor.getString(cursor.getColumnIndex("userName"));
        String email = cursor.getString(cursor.getColumnIndex("email"));
        String displayName = cursor.getString(cursor.getColumnIndex("displayName"));
        String photoUrl = cursor.getString(cursor.getColumnIndex("photoUrl"));
        boolean isPremiumUser = cursor.getInt(cursor.getColumnIndex("isPremiumUser")) == 1;
        boolean hasPendingFriendRequests = cursor.getInt(cursor.getColumnIndex("hasPendingFriendRequests")) == 1;
        boolean hasPurchasedAtLeastOnce = cursor.getInt(cursor.getColumnIndex("hasPurchasedAtLastOnce")) == 1;
        String purchasedSkusString = cursor.getString(cursor.getColumnIndex("purcahsedSkus"));
        String friendsGroupsIdsString = cursor.getString(cursor.getColumnIndex("friendsGroupsIds"));
        List<String> purchasedSkus = User.Companion.splitValues(purchasedSkusString);
        List<String> friendsGroupsIds = User.Companion.splitValues(friendsGroupsIdsString);
        return new User(userId, userName, email, displayName, photoUrl, isPremiumUser, hasPendingFriendRequests, purchasedSkus, friendsGroupsIds, hasPurchasedAtLeastOnce);
    }

    // Uses the stored user if there is one, otherwise builds it from the remote user.
    private static final Observable getOrCreateUser(Optional<User> optionalUser) {
        // A present Optional is emitted directly with no remote call; only an empty table leads to
        // the remote fetch. onErrorReturn turns a failed fetch into the fallback user, so the
        // error does not reach getUser's subscribers.
        return optionalUser.isPresent()
                ? Observable.just(optionalUser.get())
                : UserRemoteRepository.INSTANCE.getUserObservable()
                        .map(firestoreUser -> createUserFromFirebase(firestoreUser))
                        .onErrorReturn(throwable -> createDefaultUserOnError(throwable));
    }

    private static final User createUserFromFirebase(FirestoreUser firestoreUser) {
        // An empty remote record leads to a user built from the current Firebase account, which is
        // saved both locally and to the remote repository.
        if (firestoreUser.isEmpty()) {
            User user = User.Companion.fromCurrentFirebaseUser();
            INSTANCE.saveUser(user);
            UserRemoteRepository.INSTANCE.saveUser(user);
            return user;
        }
        // Otherwise the remote record is the base, and only userId, email and photoUrl are
        // changed. The remote photo URL is kept unless it is null, in which case the Firebase
        // account's photo is used. The id comes from the Firebase uid, or is a random UUID when
        // nobody is signed in. A Firebase email takes precedence over the remote one. Example:
        // signed out, with no remote photo, the result has a random id, the remote email and a
        // null photo URL.
        FirebaseUser firebaseUser = AuthManager.INSTANCE.getCurrentUser();
        User defaultUser = firestoreUser.toPublicUser();
        String photoUrl = firestoreUser.getPhotoUrl();
        if (photoUrl == null) {
            if (firebaseUser != null) {
                Uri uri = firebaseUser.getPhotoUrl();
                photoUrl = uri != null ? uri.toString() : null;
            }
        }
        String uuid = firebaseUser == null ? null : firebaseUser.getUid();
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
        }
        String firebaseEmail = firebaseUser == null ? null : firebaseUser.getEmail();
        String email = firebaseEmail == null ? firestoreUser.getEmail() : firebaseEmail;
        User newUser = defaultUser.copy(uuid, defaultUser.getUserName(), email, defaultUser.getDisplayName(), photoUrl,
                defaultUser.isPremiumUser(), defaultUser.getHasPendingFriendRequests(), defaultUser.getPurchasedSkus(),
                defaultUser.getFriendsGroupsIds(), defaultUser.getHasPurchasedAtLeastOnce());
        // Saved locally only; the merged user is not written back to the remote repository.
        INSTANCE.saveUser(newUser);
        return newUser;
    }

    /**
     * Any error from the remote fetch lands here. The user built from the current Firebase account
     * is saved locally only, not sent to the remote repository.
     */
    private static final User createDefaultUserOnError(Throwable throwable) {
        User user = User.Companion.fromCurrentFirebaseUser();
        INSTANCE.saveUser(user);
        return user;
    }
}
