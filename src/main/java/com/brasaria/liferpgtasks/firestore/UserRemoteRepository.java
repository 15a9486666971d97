/*
 * Reads and writes the signed-in user's profile document "users/<uid>" in Firestore, and calls the
 * Cloud Functions isUsernameUnique and onUserDetailsUpdated. saveUser turns a local User into a
 * FirestoreUser stamped with the Firebase token, this installation's id and a minute-rounded time,
 * then writes it through userToMap. parseUser reads the document back and fills in defaults for
 * missing fields. isUpdatedFromCurrentDevice compares the stored recentDeviceId with this
 * installation's id, and setDeviceUpdateFlag saves a modified local user back through saveUser.
 * Most entry points do nothing when signed out; getUserObservable emits a LoginException instead,
 * and updateFriendsDetails does not check sign-in.
 */
package com.brasaria.liferpgtasks.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.dao.FriendStore;
import com.brasaria.liferpgtasks.dao.UserDao;
import com.brasaria.liferpgtasks.firebase.AuthManager;
import com.brasaria.liferpgtasks.model.FirestoreUser;
import com.brasaria.liferpgtasks.model.FriendModel;
import com.brasaria.liferpgtasks.model.User;
import com.brasaria.liferpgtasks.util.AppPreferences2;
import com.brasaria.liferpgtasks.util.InstallationId;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.security.auth.login.LoginException;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public final class UserRemoteRepository {
    public static final UserRemoteRepository INSTANCE = new UserRemoteRepository();

    private UserRemoteRepository() {}

    /**
     * Reads the local user once through take(1), builds a copy whose seventh argument is the new
     * flag, and writes it with saveUser. That write also stores this installation's id as
     * recentDeviceId.
     */
    public static final void setDeviceUpdateFlag(boolean isUpdatedByCurrentDevice) {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }

        UserDao.INSTANCE.getUser()
                .take(1)
                .subscribe(user -> {
                    // copy of the user with only the flag replaced
                    User updatedUser = user.copy(
                            user.getUserId(),
                            user.getUserName(),
                            user.getEmail(),
                            user.getDisplayName(),
                            user.getPhotoUrl(),
                            user.isPremiumUser(),
                            isUpdatedByCurrentDevice,
                            user.getPurchasedSkus(),
                            user.getFriendsGroupsIds(),
                            user.getHasPurchasedAtLeastOnce()
                    );
                    INSTANCE.saveUser(updatedUser);
                });
    }

    /**
     * When signed out, the callback is never invoked. A blank username reports false without any
     * network call, even though the request map has already been built.
     */
    public final void checkUsernameUnique(String username, Function1<? super Boolean, Unit> resultCallback) {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }

        HashMap<String, Object> isUsernameUniqueFilterData = new HashMap<>();
        isUsernameUniqueFilterData.put("username", username);
        if (StringsKt.isBlank(username)) {
            resultCallback.invoke(false);
            return;
        }
        FirebaseFunctions.getInstance().getHttpsCallable("isUsernameUnique")
                .call(isUsernameUniqueFilterData)
                .addOnCompleteListener(taskResult -> {
                    HttpsCallableResult result = taskResult.isSuccessful() ? taskResult.getResult() : null;
                    ExtensionsKt.createLogTag(INSTANCE).d("Is username unique: " + (result == null ? null : result.getData()));
                    // The Lazy defers parsing, and because && skips getValue when the task failed,
                    // getResult is never read from a failed task. A failed call reports false.
                    Lazy<Boolean> jsonString = LazyKt.lazy(() -> parseIsUsernameUnique(taskResult));
                    resultCallback.invoke(taskResult.isSuccessful() && jsonString.getValue());
                });
    }

    /**
     * Expects the callable's data to stringify as JSON such as {"isUsernameUnique":true}. A
     * missing key or non-JSON text raises JSONException, which is rethrown unchecked out of the
     * completion listener.
     */
    private static boolean parseIsUsernameUnique(Task<HttpsCallableResult> taskResult) {
        try {
            String data = String.valueOf(taskResult.getResult().getData());
            return new JSONObject(data).getBoolean("isUsernameUnique");
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    // rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original exception object is thrown unchanged. The
        // RuntimeException return type only lets callers write "throw rethrow(e)".
        throw (T) thrown;
    }

    /**
     * Only a success listener is attached: when the fetch fails, or when signed out, onUserLoaded
     * is never called.
     */
    public final void fetchUser(Function1<? super FirestoreUser, Unit> onUserLoaded) {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }

        getUserDocument().get()
                .addOnSuccessListener(userSnapshot -> {
                    ExtensionsKt.createLogTag(INSTANCE).d("Fetched user from Firestore");
                    onUserLoaded.invoke(INSTANCE.parseUser(userSnapshot));
                });
    }

    /**
     * Returns the subject before the fetch finishes. On success it emits one parsed user and then
     * completes; on failure it neither emits nor completes. A subscriber that arrives after
     * completion receives only the completion and not the user.
     */
    public final Observable<FirestoreUser> getUserObservable() {
        if (AuthManager.INSTANCE.isSignedIn()) {
            BehaviorSubject<FirestoreUser> userSubject = BehaviorSubject.create();
            getUserDocument().get()
                    .addOnSuccessListener(userSnapshot -> {
                        ExtensionsKt.createLogTag(INSTANCE).d("Fetched user from Firestore as Observable");
                        userSubject.onNext(INSTANCE.parseUser(userSnapshot));
                        userSubject.onCompleted();
                    });
            return userSubject;
        } else {
            return Observable.error(new LoginException());
        }
    }

    /**
     * Seconds and milliseconds are zeroed, so 12:34:56.789 becomes 12:34:00.000. That same value
     * is stored as latestUpdateTime and, when the write succeeds, as the last cloud sync date.
     */
    public final void saveUser(User user) {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }

        DocumentReference userDocument = getUserDocument();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        FirestoreUser firestoreUser = new FirestoreUser(
                AppPreferences2.getFirebaseToken(),
                calendar.getTimeInMillis(),
                InstallationId.getId(),
                user.getUserId(),
                user.getUserName(),
                user.getEmail(),
                user.getDisplayName(),
                user.getPhotoUrl(),
                user.isPremiumUser(),
                user.getHasPendingFriendRequests(),
                user.getPurchasedSkus(),
                user.getFriendsGroupsIds(),
                user.getHasPurchasedAtLeastOnce()
        );
        // Without merge options, set replaces the whole document, so fields that userToMap skips
        // because they are null are removed from it.
        userDocument.set(INSTANCE.userToMap(firestoreUser))
                .addOnCompleteListener(it -> {
                    if (it.isSuccessful()) {
                        ExtensionsKt.createLogTag(INSTANCE).d("Saved user data to Firestore");
                        AppPreferences2.setLastCloudSyncDate(calendar.getTime());
                    } else {
                        ExtensionsKt.createLogTag(INSTANCE).e(
                                it.getException(),
                                "Error while saving user data to Firestore. Document: " + userDocument.getPath()
                        );
                    }
                });
    }

    /**
     * Reads the friend list once. With no friends, the function call is skipped; otherwise the
     * user's new name, display name and photo are sent along with every friend's email.
     */
    public final void updateFriendsDetails(User user) {
        FriendStore.INSTANCE.observeAllFriends()
                .take(1)
                .subscribe(friends -> {
                    if (friends.isEmpty()) {
                        return;
                    }
                    List<String> emailList = new ArrayList<>();
                    for (FriendModel friend : friends) {
                        emailList.add(friend.getEmail());
                    }
                    HashMap<String, Object> userUpdateData = new HashMap<>();
                    userUpdateData.put("userEmail", user.getEmail());
                    userUpdateData.put("updatedUsername", user.getUserName());
                    userUpdateData.put("updatedDisplayName", user.getDisplayName());
                    userUpdateData.put("updatedPhotoUrl", user.getPhotoUrl());
                    userUpdateData.put("friendsEmailsList", emailList);
                    FirebaseFunctions.getInstance().getHttpsCallable("onUserDetailsUpdated")
                            .call(userUpdateData)
                            .addOnCompleteListener(taskResult ->
                                    ExtensionsKt.createLogTag(INSTANCE).d("Updating user details for friends. Success: " + taskResult.isSuccessful()));
                });
    }

    /**
     * The callback runs only when the document is fetched and exists. A failed fetch or a missing
     * document instead saves the flag as false and never calls back. When signed out, nothing
     * happens.
     */
    public static final void isUpdatedFromCurrentDevice(Function1<? super Boolean, Unit> isUpdatedFromCurrentDeviceCallback) {
        if (AuthManager.INSTANCE.isSignedIn()) {
            INSTANCE.getUserDocument().get()
                    .addOnCompleteListener(it -> {
                        if (it.isSuccessful() && it.getResult() != null && it.getResult().exists()) {
                            ExtensionsKt.createLogTag(INSTANCE).d("Fetched device id");
                            DocumentSnapshot doc = it.getResult();
                            INSTANCE.checkUpdatedFromCurrentDevice(doc, isUpdatedFromCurrentDeviceCallback);
                        } else if (!it.isSuccessful()) {
                            ExtensionsKt.createLogTag(INSTANCE).d("Error while fetching device id");
                            setDeviceUpdateFlag(false);
                        } else {
                            ExtensionsKt.createLogTag(INSTANCE).d("Device id don't exist");
                            setDeviceUpdateFlag(false);
                        }
                    });
        }
    }

    /**
     * Requires a signed-in user: getCurrentUser returns null otherwise, and getUid would then
     * throw.
     */
    private DocumentReference getUserDocument() {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        String userPath = String.format(
                "users/%1s",
                FirebaseAuth.getInstance().getCurrentUser().getUid()
        );
        return firestore.document(userPath);
    }

    /**
     * A missing recentDeviceId saves the flag as false, and onResult still runs afterwards. It
     * receives false unless InstallationId.getId() also returned null.
     */
    private void checkUpdatedFromCurrentDevice(DocumentSnapshot doc, Function1<? super Boolean, Unit> onResult) {
        String deviceId = InstallationId.getId();
        String recentDeviceId = doc.getString("recentDeviceId");
        if (recentDeviceId == null) {
            setDeviceUpdateFlag(false);
        }
        onResult.invoke(Objects.equals(deviceId, recentDeviceId));
    }

    /**
     * Null text fields are left out of the map rather than stored as null. The key "purcahsedSkus"
     * must match what parseUser reads, and the skus are joined with User.Companion.joinValues and
     * split back with splitValues.
     */
    private Map<String, Object> userToMap(FirestoreUser user) {
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("recentDeviceId", user.getRecentDeviceId());
        resultMap.put("latestUpdateTime", user.getLatestUpdateTime());
        resultMap.put("hasPendingFriendRequests", user.hasPendingFriendRequests());
        String firebaseToken = user.getFirebaseToken();
        if (firebaseToken != null) {
            resultMap.put("firebaseToken", firebaseToken);
        }
        resultMap.put("userId", user.getUserId());
        String userName = user.getUserName();
        if (userName != null) {
            resultMap.put("userName", userName);
        }
        String email = user.getEmail();
        if (email != null) {
            resultMap.put("email", email);
        }
        String displayName = user.getDisplayName();
        if (displayName != null) {
            resultMap.put("displayName", displayName);
        }
        String photoUrl = user.getPhotoUrl();
        if (photoUrl != null) {
            resultMap.put("photoUrl", photoUrl);
        }
        resultMap.put("isPremiumUser", user.isPremiumUser());
        resultMap.put("purcahsedSkus", User.Companion.joinValues(user.getPurcahsedSkus()));
        resultMap.put("hasPurchasedAtLeastOnce", user.hasPurchasedAtLeastOnce());
        resultMap.put("groupsIds", user.getGroupsIds());
        return resultMap;
    }

    @SuppressWarnings("unchecked")
    private FirestoreUser parseUser(DocumentSnapshot userSnapshot) {
        // Sync state is enabled on every parse, before any field is read.
        SyncManager.enableSyncState();

        // firebaseToken stays null when absent. The other missing fields default to 0, "", false
        // or an empty list.
        String firebaseToken = userSnapshot.getString("firebaseToken");
        Long latestUpdateTime = userSnapshot.getLong("latestUpdateTime");
        if (latestUpdateTime == null) {
            latestUpdateTime = 0L;
        }
        String recentDeviceId = userSnapshot.getString("recentDeviceId");
        if (recentDeviceId == null) {
            recentDeviceId = "";
        }
        String userId = userSnapshot.getString("userId");
        if (userId == null) {
            userId = "";
        }
        String userName = userSnapshot.getString("userName");
        if (userName == null) {
            userName = "";
        }
        String email = userSnapshot.getString("email");
        if (email == null) {
            email = "";
        }
        String displayName = userSnapshot.getString("displayName");
        if (displayName == null) {
            displayName = "";
        }
        String photoUrl = userSnapshot.getString("photoUrl");
        if (photoUrl == null) {
            photoUrl = "";
        }
        Boolean isPremium = userSnapshot.getBoolean("isPremiumUser");
        if (isPremium == null) {
            isPremium = Boolean.FALSE;
        }
        Boolean hasPendingRequests = userSnapshot.getBoolean("hasPendingFriendRequests");
        if (hasPendingRequests == null) {
            hasPendingRequests = Boolean.FALSE;
        }
        String purchasedSkusString = userSnapshot.getString("purcahsedSkus");
        List<String> purchasedSkus = User.Companion.splitValues(purchasedSkusString != null ? purchasedSkusString : "");
        Boolean hasPurchasedAtLeastOnce = userSnapshot.getBoolean("hasPurchasedAtLeastOnce");
        if (hasPurchasedAtLeastOnce == null) {
            hasPurchasedAtLeastOnce = Boolean.FALSE;
        }
        // The cast is unchecked, so the element types of the stored list are not verified here.
        List<String> groupsIds = (List<String>) userSnapshot.get("groupsIds");
        if (groupsIds == null) {
            groupsIds = CollectionsKt.emptyList();
        }

        return new FirestoreUser(
                firebaseToken,
                latestUpdateTime,
                recentDeviceId,
                userId,
                userName,
                email,
                displayName,
                photoUrl,
                isPremium,
                hasPendingRequests,
                purchasedSkus,
                groupsIds,
                hasPurchasedAtLeastOnce
        );
    }
}
