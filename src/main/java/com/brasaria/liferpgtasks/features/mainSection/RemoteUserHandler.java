/*
 * Applies each remote user record: when the record names a recent device that differs from this
 * installation's id, a full sync starts; then the record becomes a public user, is merged into
 * local user data, and its friend groups are synced. invoke adapts it to a one-argument Kotlin
 * function so it can be passed as a stream subscriber.
 */
package com.brasaria.liferpgtasks.features.mainSection;

import com.brasaria.liferpgtasks.controllers.GroupRepository;
import com.brasaria.liferpgtasks.controllers.UserManager;
import com.brasaria.liferpgtasks.firestore.SyncManager;
import com.brasaria.liferpgtasks.model.FirestoreUser;
import com.brasaria.liferpgtasks.model.User;
import com.brasaria.liferpgtasks.util.InstallationId;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class RemoteUserHandler extends Lambda implements Function1 {
    public static final RemoteUserHandler INSTANCE = new RemoteUserHandler();

    RemoteUserHandler() {
        super(1);
    }

    public final void handle(FirestoreUser remoteUser) {
        String installationId = InstallationId.getId();
        // An empty recent-device id skips the sync; otherwise any id unequal to this
        // installation's triggers syncAll(false).
        if (remoteUser.getRecentDeviceId().length() != 0
                && !Intrinsics.areEqual(installationId, remoteUser.getRecentDeviceId())) {
            SyncManager.syncAll(false);
        }
        User publicUser = remoteUser.toPublicUser();
        new UserManager().mergeFirestoreUser(publicUser);
        new GroupRepository().syncGroups(publicUser.getFriendsGroupsIds());
    }

    @Override
    public Object invoke(Object remoteUser) {
        handle((FirestoreUser) remoteUser);
        return Unit.INSTANCE;
    }
}
