/*
 * Singleton that connects Firebase sign-in and sign-out to the app's local data. startSignIn opens
 * the FirebaseUI sign-in screen built by createSignInIntent. After a successful result the caller
 * is expected to call handleSignIn, which shares tasks with friends, logs the login, clears local
 * states and then calls syncUserWithCloud, which passes the fetched remote user to
 * RemoteUserLoginHandler. signOut clears the friends, groups, user cache and remote states held by
 * the shared repositories and records the manual logout in preferences.
 */
package com.brasaria.liferpgtasks.firebase;

import android.app.Activity;
import android.content.Intent;

import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker;
import com.brasaria.liferpgtasks.analytics.ThemeManager;
import com.brasaria.liferpgtasks.controllers.FriendTaskManager;
import com.brasaria.liferpgtasks.controllers.GroupRepository;
import com.brasaria.liferpgtasks.controllers.StatesInteractor;
import com.brasaria.liferpgtasks.controllers.UserManager;
import com.brasaria.liferpgtasks.firestore.AutoBackupMode;
import com.brasaria.liferpgtasks.firestore.UserRemoteRepository;
import com.brasaria.liferpgtasks.util.AppPreferences2;

import java.util.Arrays;

public final class AuthManager {
    public static final AuthManager INSTANCE = new AuthManager();

    /**
     * These repositories are static and created once, so every caller of this class works on the
     * same instances, including RemoteUserLoginHandler through the getters.
     */
    private static final AnalyticsTracker logger = AnalyticsTracker.Companion.getInstance();
    private static final FriendTaskManager friendsRepository = new FriendTaskManager();
    private static final GroupRepository groupsRepository = new GroupRepository();
    private static final UserManager userRepository = new UserManager();
    private static final StatesInteractor localDataRepository = new StatesInteractor();

    private AuthManager() {}

    public static final GroupRepository getGroupsRepository() {
        return groupsRepository;
    }

    public static final UserManager getUserRepository() {
        return userRepository;
    }

    /**
     * Smart Lock is turned off once signOut has set the manual-logout flag, so saved credentials
     * are not offered again after an explicit sign-out.
     */
    private final Intent createSignInIntent() {
        // Choose authentication providers
        return AuthUI.getInstance()
                .createSignInIntentBuilder()
                .setAvailableProviders(Arrays.asList(
                        new AuthUI.IdpConfig.EmailBuilder().build(),
                        new AuthUI.IdpConfig.FacebookBuilder().build(),
                        new AuthUI.IdpConfig.GoogleBuilder().build()))
                .setIsSmartLockEnabled(!AppPreferences2.isLoggedOutManually(), true)
                .setLogo(R.drawable.logo_512x512)
                .setTheme(ThemeManager.Companion.getCurrentThemeId())
                .setTosAndPrivacyPolicyUrls(AppPreferences2.getTermsAndConditionsUrl(), AppPreferences2.getPrivacyPolicyUrl())
                .build();
    }

    public static final FirebaseUser getCurrentUser() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    public static final boolean isSignedIn() {
        return FirebaseAuth.getInstance().getCurrentUser() != null;
    }

    public final void startSignIn(Activity activity) {
        // Launch sign-in intent; 123 is the request code of the sign-in result
        activity.startActivityForResult(createSignInIntent(), 123);
    }

    public final void handleSignIn(Activity activity) {
        friendsRepository.shareTasksWithAllFriends();
        logger.logEvent(new AnalyticsTracker.Event.Login("FirebaseAuth"));

        // Runs before syncUserWithCloud, so the remote user is handled with local states already
        // cleared.
        new StatesInteractor().clearLocalStates();

        syncUserWithCloud(activity);
    }

    public final void signOut() {
        friendsRepository.clearLocalFriendsAndTasks();
        groupsRepository.clearLocalGroups();
        userRepository.clearUserCache();
        localDataRepository.clearRemoteStates();
        // Setting this flag makes the next sign-in intent disable Smart Lock, and cloud backup is
        // switched to NO_BACKUP.
        AppPreferences2.setLoggedOutManually(true);
        AppPreferences2.setFirestoreBackupLocalMode(AutoBackupMode.NO_BACKUP);
    }

    public final void syncUserWithCloud(Activity activity) {
        // RemoteUserLoginHandler keeps the activity so it can show its sync-choice dialog when the
        // remote user arrives.
        UserRemoteRepository.INSTANCE.fetchUser(new RemoteUserLoginHandler(activity));
    }
}
