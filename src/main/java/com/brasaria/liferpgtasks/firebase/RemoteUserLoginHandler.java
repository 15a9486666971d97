/*
 * Handles the user record fetched from Firestore after sign-in: it merges it into the local user,
 * then decides how local and cloud data are synced. invoke passes the fetched FirestoreUser to
 * onRemoteUserLoaded. If the remote record has no update time, local data is pushed with
 * syncOnLaunch straight away. Otherwise a dialog lets the user keep the local data or import the
 * cloud copy.
 */
package com.brasaria.liferpgtasks.firebase;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;

import com.google.firebase.auth.FirebaseUser;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.firestore.SyncManager;
import com.brasaria.liferpgtasks.firestore.UserRemoteRepository;
import com.brasaria.liferpgtasks.model.FirestoreUser;
import com.brasaria.liferpgtasks.model.User;
import com.brasaria.liferpgtasks.util.DateFormatter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.Date;
import java.util.UUID;

final class RemoteUserLoginHandler extends Lambda implements Function1 {
    final Activity activity;

    RemoteUserLoginHandler(Activity activity) {
        super(1);
        this.activity = activity;
    }

    public final void onRemoteUserLoaded(FirestoreUser remoteUser) {
        // If the remote user is empty (no id), the local user is rebuilt from the current Firebase user
        // and written back remotely. Otherwise the remote record is merged and its groups are
        // synced.
        if (remoteUser.isEmpty()) {
            User user = User.Companion.fromCurrentFirebaseUser();
            AuthManager.getUserRepository().mergeFirestoreUser(user);
            UserRemoteRepository.INSTANCE.saveUser(user);
        } else {
            FirebaseUser firebaseUser = AuthManager.INSTANCE.getCurrentUser();
            User user = remoteUser.toPublicUser();
            String photoUrl = remoteUser.getPhotoUrl();
            // The remote photo wins. If it is null, the Firebase user's photo Uri is used as a
            // string, and the result stays null only when both are missing.
            if (photoUrl == null && firebaseUser != null) {
                Uri uri = firebaseUser.getPhotoUrl();
                photoUrl = uri != null ? uri.toString() : null;
            }
            String uid = firebaseUser == null ? null : firebaseUser.getUid();
            // With no Firebase user, the merged user gets a random UUID as its id, so the id is
            // never null.
            if (uid == null) {
                uid = UUID.randomUUID().toString();
            }
            String email = firebaseUser == null ? null : firebaseUser.getEmail();
            // For email the order is reversed: the Firebase account's email comes first and the
            // remote one is the fallback.
            if (email == null) {
                email = remoteUser.getEmail();
            }
            User newUser = User.copy$default(user, uid, null, email, null, photoUrl, false, false, null, null, false, 1002, null);
            AuthManager.getUserRepository().mergeFirestoreUser(newUser);
            AuthManager.getGroupsRepository().syncGroups(newUser.getFriendsGroupsIds());
        }

        // A zero update time pushes local data without asking and skips the dialog.
        if (remoteUser.getLatestUpdateTime() == 0L) {
            SyncManager.syncOnLaunch(true);
            return;
        }
        CharSequence lastUpdate = DateFormatter.INSTANCE.formatDateAndTime(new Date(remoteUser.getLatestUpdateTime()));
        // If the activity is finishing, no dialog is shown and neither sync starts.
        if (!activity.isFinishing()) {
            // The positive choice keeps local data through syncOnLaunch, the same call as the
            // zero-time path; the negative choice imports the cloud copy through syncAll.
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.cloud_login_rewrite_dialog_title)
                    .setMessage(activity.getString(R.string.cloud_login_rewrite_dialog_message, lastUpdate))
                    .setPositiveButton(R.string.cloud_login_rewrite_dialog_export_local,
                            (dialog, which) -> SyncManager.syncOnLaunch(true))
                    .setNegativeButton(R.string.cloud_login_rewrite_dialog_import_cloud,
                            (dialog, which) -> SyncManager.syncAll(true))
                    .show();
        }
    }

    @Override
    public Object invoke(Object remoteUser) {
        onRemoteUserLoaded((FirestoreUser) remoteUser);
        return Unit.INSTANCE;
    }
}
