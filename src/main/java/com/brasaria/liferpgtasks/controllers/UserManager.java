/*
 * Keeps the locally stored user and the remote user record in step. A fetched remote user is
 * merged with the local premium status and purchased SKUs and passed to updateUser. updateUser
 * writes locally and remotely only when the user actually changed, and reports changed
 * purchase-related fields to analytics. Each read of the local user takes only its first emission,
 * so each operation works on a single snapshot.
 */
package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.analytics.AnalyticsTracker;
import com.brasaria.liferpgtasks.dao.UserDao;
import com.brasaria.liferpgtasks.firestore.UserRemoteRepository;
import com.brasaria.liferpgtasks.model.FirestoreUser;
import com.brasaria.liferpgtasks.model.User;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import rx.Observable;

public final class UserManager {
    private final UserDao userDao = UserDao.INSTANCE;
    private final UserRemoteRepository remoteSource = UserRemoteRepository.INSTANCE;

    public void fetchRemoteUser() {
        // The remote record is converted to the public User form before merging.
        remoteSource.fetchUser((FirestoreUser remoteUser) -> {
            User u = remoteUser.toPublicUser();
            mergeFirestoreUser(u);
            return Unit.INSTANCE;
        });
    }

    public Observable<User> observeUser() {
        return userDao.getUser();
    }

    /**
     * The answer arrives through resultCallback rather than as a return value.
     */
    public void checkUsernameAvailable(String username, Function1<? super Boolean, Unit> resultCallback) {
        remoteSource.checkUsernameUnique(username, resultCallback);
    }

    public void saveUserRemotely(User updatedUser) {
        remoteSource.updateFriendsDetails(updatedUser);
    }

    public void clearUserCache() {
        // The stored user is replaced with an anonymous one.
        userDao.insertAnonymousUser();
    }

    /**
     * Merges the user loaded from Firestore with the locally stored one,
     * keeping the local premium status and purchased SKUs.
     */
    public void mergeFirestoreUser(User userFromFirestore) {
        // The merged copy goes through updateUser, so nothing is written when it equals the local
        // user.
        userDao.getUser().take(1).subscribe(currentUser -> {
            User updated = User.copy$default(
                    userFromFirestore,
                    null, null, null, null, null,
                    currentUser.isPremiumUser(),
                    false,
                    currentUser.getPurchasedSkus(),
                    null, false, 863, null
            );
            updateUser(updated);
        });
    }

    public void pushUser(User updatedUser) {
        remoteSource.updateFriendsDetails(updatedUser);
    }

    /**
     * Compares the given user with the locally stored one. If they differ, saves the given user
     * locally and in Firestore, and reports changes of the premium status, the purchased SKUs
     * and the hasPurchasedAtLeastOnce property to analytics.
     */
    public void updateUser(User updatedUser) {
        userDao.getUser().take(1).subscribe(currentUser -> {
            // areEqual is an equals that tolerates null. An unchanged user causes no writes and no
            // analytics events.
            if (!Intrinsics.areEqual(currentUser, updatedUser)) {
                // The local store is written before the remote one.
                userDao.saveUser(updatedUser);
                remoteSource.saveUser(updatedUser);

                if (currentUser.isPremiumUser() != updatedUser.isPremiumUser()) {
                    AnalyticsTracker.Companion.getInstance().setUserProperty(
                        new AnalyticsTracker.UserProperty.PremiumUserProperty(
                            updatedUser.isPremiumUser()
                        )
                    );
                }

                if (!Intrinsics.areEqual(currentUser.getPurchasedSkus(), updatedUser.getPurchasedSkus())) {
                    AnalyticsTracker.Companion.getInstance().setUserProperty(
                        new AnalyticsTracker.UserProperty.PurchasedSkuListProperty(
                            updatedUser.getPurchasedSkus()
                        )
                    );
                }

                // When this flag differs in either direction, the property is set to true.
                if (currentUser.getHasPurchasedAtLeastOnce() != updatedUser.getHasPurchasedAtLeastOnce()) {
                    AnalyticsTracker.Companion.getInstance().setUserProperty(
                        new AnalyticsTracker.UserProperty.PurchasedAtLeastOnceProperty(true)
                    );
                }
            }
        });
    }
}
