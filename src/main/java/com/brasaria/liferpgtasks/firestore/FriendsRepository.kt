package com.brasaria.liferpgtasks.firestore

import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.HttpsCallableResult
import com.brasaria.liferpgtasks.createLogTag
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker
import com.brasaria.liferpgtasks.dao.FriendStore
import com.brasaria.liferpgtasks.firebase.AuthManager
import com.brasaria.liferpgtasks.model.FriendModel
import com.brasaria.liferpgtasks.model.User
import com.brasaria.liferpgtasks.util.AppPreferences2
import org.json.JSONObject
import java.util.regex.Pattern

/**
 * Friends live under users/<uid>/friends with one document per friend, keyed by the friend's
 * email. Public methods return silently when no one is signed in.
 */
object FriendsRepository {

    private val EMAIL_PATTERN = Pattern.compile(
        "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$",
        Pattern.CASE_INSENSITIVE
    )

    fun addFriend(friendUsername: String, currentUser: User, resultCallback: (Boolean) -> Unit) {
        if (!AuthManager.isSignedIn()) return

        // Usernames may be entered with a leading "@"
        val cleanedFriendIdentifier = friendUsername
            .removePrefix("@")
            .trim()

        // A bare "@" or whitespace reports failure without any network call.
        if (cleanedFriendIdentifier.isBlank()) {
            resultCallback.invoke(false)
            return
        }

        if (EMAIL_PATTERN.matcher(cleanedFriendIdentifier).find()) {
            addFriendByEmail(
                email = cleanedFriendIdentifier,
                resultCallback = resultCallback
            )
        } else {
            addFriendByUsername(
                friendUsername = cleanedFriendIdentifier,
                currentUser = currentUser,
                resultCallback = resultCallback
            )
        }
    }

    /**
     * Reads the whole friend document and writes it back with only the status changed. The
     * document must hold "email" and "friend_request_status", or toFriend throws.
     */
    fun acceptFriendRequest(friendEmail: String) {
        if (!AuthManager.isSignedIn()) return

        collectionReference
            .document(friendEmail)
            .get()
            .addOnSuccessListener(::onFriendAccepted)
    }

    fun declineFriendRequest(friendEmail: String) {
        if (!AuthManager.isSignedIn()) return

        collectionReference
            .document(friendEmail)
            .get()
            .addOnSuccessListener(::onFriendDeclined)
    }

    /**
     * Firestore does not delete subcollections along with their parent document, so both task
     * subcollections are cleared separately. None of these deletes waits for another.
     */
    fun removeFriend(friendEmail: String) {
        if (!AuthManager.isSignedIn()) return

        val friendDocument = collectionReference.document(friendEmail)
        friendDocument
            .delete()
            .addOnCompleteListener(::onFriendDeleted)
        FirestoreBatchWriter
            .deleteAllInCollection(
                collectionReference
                    .document(friendEmail)
                    .collection("tasksForFriend")
            )
        FirestoreBatchWriter
            .deleteAllInCollection(
                collectionReference
                    .document(friendEmail)
                    .collection("tasksForCurrentUser")
            )
        // The sync notification is sent only when a backup mode is active.
        if (AppPreferences2.getFirestoreBackupLocalMode() != AutoBackupMode.NO_BACKUP) {
            FirestoreBatchWriter.notifySyncFinished()
        }
    }

    /**
     * The callback does not run when the collection is empty or the read fails.
     */
    fun fetchFriends(resultCallback: (List<FriendModel>) -> Unit) {
        if (!AuthManager.isSignedIn()) return

        collectionReference
            .get()
            .addOnSuccessListener { onFriendsFetched(resultCallback, it) }
    }

    /**
     * Returns null when signed out. Otherwise the caller owns the registration and must remove it.
     */
    fun listenToFriends(resultCallback: (List<FriendModel>) -> Unit): ListenerRegistration? {
        if (!AuthManager.isSignedIn()) return null

        return collectionReference
            .addSnapshotListener { documentSnapshots, firebaseFirestoreException ->
                onFriendsSnapshot(resultCallback, documentSnapshots, firebaseFirestoreException)
            }
    }

    /**
     * set() replaces the whole document, so a null photoUrl or username removes that field
     * remotely.
     */
    fun saveFriend(friend: FriendModel) {
        if (!AuthManager.isSignedIn()) return

        collectionReference
            .document(friend.email)
            .set(friend.toFirestoreMap())
            .addOnCompleteListener(::onFriendUpdated)

        if (AppPreferences2.getFirestoreBackupLocalMode() != AutoBackupMode.NO_BACKUP)
            FirestoreBatchWriter.notifySyncFinished()
    }

    private fun addFriendByEmail(email: String, resultCallback: (Boolean) -> Unit) {
        checkUserExists(
            userEmail = email,
            userExistsResult = FriendAddedHandler(
                email = email,
                callback = resultCallback
            )
        )
    }

    private fun addFriendByUsername(
        friendUsername: String,
        currentUser: User,
        resultCallback: (Boolean) -> Unit
    ) {
        // A missing username is sent as "" rather than leaving the key out.
        val args = HashMap<String, Any>().apply {
            put("friendUsername", friendUsername)
            put("currentUserEmail", currentUser.email)
            put("currentUserUsername", currentUser.userName ?: "")
        }
        FirebaseFunctions
            .getInstance()
            .getHttpsCallable("createFriendRequestByUsername")
            .call(args)
            .addOnCompleteListener { onFriendRequestByUsernameResult(resultCallback, it) }
    }

    private fun onFriendRequestByUsernameResult(
        resultCallback: (Boolean) -> Unit,
        it: Task<HttpsCallableResult>
    ) {
        this.createLogTag()
            .d("Is user with email exists check ${if (it.isSuccessful) it.result?.data else null}")

        // This is lazy so the && below skips result!! when the call failed.
        val isFriendRequestCreated by lazy {
            val dataJson = JSONObject(it.result!!.data.toString())
            dataJson.getBoolean("isFriendRequestCreated")
        }
        resultCallback(it.isSuccessful && isFriendRequestCreated)
    }

    private fun checkUserExists(userEmail: String, userExistsResult: (Boolean) -> Unit) {
        if (!AuthManager.isSignedIn()) return

        val args = hashMapOf("userEmail" to userEmail)
        FirebaseFunctions
            .getInstance()
            .getHttpsCallable("isUserExists")
            .call(args)
            .addOnCompleteListener { onUserExistsResult(userExistsResult, it) }
    }

    private fun onUserExistsResult(
        userExistsResult: (Boolean) -> Unit,
        task: Task<HttpsCallableResult>
    ) {
        this.createLogTag()
            .d("Is user with email exists check ${if (task.isSuccessful) task.result?.data else null}")

        // This is lazy so result!! is reached only for a successful task.
        val isUserExists by lazy {
            val dataJson = JSONObject(task.result!!.data.toString())
            dataJson.getBoolean("isUserExists")
        }
        userExistsResult(task.isSuccessful && isUserExists)
    }

    private fun onFriendUpdated(task: Task<Void>) {
        this.createLogTag().d("Updating friend object in Firestore. Success: ${task.isSuccessful}")
    }

    private fun onFriendAccepted(snapshot: DocumentSnapshot) {
        databaseInstance.logEvent(AnalyticsTracker.Event.FriendRequestAccepted)
        val updatedFriend = snapshot
            .toFriend()
            .let { it.copy(it.email, it.nickName, FriendModel.FriendRequestStatus.ACCEPTED, it.photoUrl, it.username) }
        saveFriend(updatedFriend)
    }

    private fun onFriendDeclined(snapshot: DocumentSnapshot) {
        databaseInstance.logEvent(AnalyticsTracker.Event.FriendRequestDeclined)
        val updatedFriend = snapshot
            .toFriend()
            .let { it.copy(it.email, it.nickName, FriendModel.FriendRequestStatus.DECLINED, it.photoUrl, it.username) }
        saveFriend(updatedFriend)
    }

    private fun onFriendDeleted(task: Task<Void>) {
        this.createLogTag().d("Deleting friend object in Firestore. Success: ${task.isSuccessful}")
    }

    private fun onFriendsFetched(
        resultCallback: (List<FriendModel>) -> Unit,
        documentSnapshots: QuerySnapshot
    ) {
        // Sync state is enabled even when the collection is empty.
        SyncManager.enableSyncState()

        if (!documentSnapshots.isEmpty) {
            val executions = documentSnapshots
                .map { it.toFriend() }
            resultCallback(executions)
            this.createLogTag().d("Fetched friends")
        }
    }

    private fun onFriendsSnapshot(
        resultCallback: (List<FriendModel>) -> Unit,
        documentSnapshots: QuerySnapshot?,
        e: FirebaseFirestoreException?
    ) {
        // A listener error is only logged, and the callback is not called.
        if (e != null) {
            this.createLogTag().d(e, "Exception while listening friends changes")
            return
        }
        if (documentSnapshots == null) return

        val executions = documentSnapshots.map { it.toFriend() }
        resultCallback(executions)
        this.createLogTag().d("Fetched friends list change")
    }

    /**
     * "email" and "friend_request_status" are required. The status must exactly match an enum
     * name, or valueOf throws. A missing nick_name becomes "".
     */
    private fun DocumentSnapshot.toFriend(): FriendModel {
        val email = getString("email")!!
        val nickName = getString("nick_name")
        val photoUrl = getString("photo_url")
        val username = getString("username")
        val status = FriendModel.FriendRequestStatus.valueOf(getString("friend_request_status")!!)
        return FriendModel(email, nickName.orEmpty(), status, photoUrl, username)
    }

    /**
     * Uses the same keys that toFriend reads. Null optional fields are left out rather than stored
     * as null.
     */
    private fun FriendModel.toFirestoreMap(): MutableMap<String, Any> {
        val map = HashMap<String, Any>()
        map["email"] = email
        map["nick_name"] = nickName
        map["friend_request_status"] = friendRequestStatus.name
        photoUrl?.let { map["photo_url"] = it }
        username?.let { map["username"] = it }
        return map
    }

    /**
     * Built again on each access from the current user, so it throws if it is read while signed
     * out.
     */
    private val collectionReference: CollectionReference
        get() {
            val currentUser = FirebaseAuth.getInstance().currentUser!!
            return FirebaseFirestore
                .getInstance()
                .collection(String.format("users/%1s/friends", currentUser.uid))
        }

    private val databaseInstance by lazy { AnalyticsTracker.instance }
}

/**
 * Only when the user exists is the request saved, both remotely and locally, as
 * REQUESTED_FROM_FRIEND. photoUrl and username are "", not null, so they are written as empty
 * strings. The callback always receives the existence result.
 */
private class FriendAddedHandler(
    private val email: String,
    private val callback: (Boolean) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(isExists: Boolean) {
        if (isExists) {
            val newFriend = FriendModel(
                email,
                "",
                FriendModel.FriendRequestStatus.REQUESTED_FROM_FRIEND,
                "",
                ""
            )
            FriendsRepository.saveFriend(newFriend)
            FriendStore.saveFriend(newFriend)
        }
        callback(isExists)
    }
}
