/*
 * Keeps friends groups, their shared tasks and task images in Firestore, one document per group in
 * a top-level collection, with "tasks" and "tasks_images" subcollections keyed by task id. Every
 * public method returns at once when no user is signed in. Writes do not wait for a result: their
 * listeners only log success, except that saving a task then writes its image and deleting a task
 * then deletes its image remotely and locally. Loads chain asynchronous reads and deliver through
 * callbacks, which are not called when a read fails or the data cannot be parsed. Two callable
 * cloud functions send task notifications to group members.
 */
package com.brasaria.liferpgtasks.firestore

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.FirebaseFunctions
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor
import com.brasaria.liferpgtasks.createLogTag
import com.brasaria.liferpgtasks.firebase.AuthManager
import com.brasaria.liferpgtasks.millisToDate
import com.brasaria.liferpgtasks.model.FriendsGroup
import com.brasaria.liferpgtasks.model.Task2
import com.brasaria.liferpgtasks.model.TaskIcon
import com.brasaria.liferpgtasks.parseUuid
import com.brasaria.liferpgtasks.util.AppPreferences2

object FriendsGroupRepository {
    /**
     * Top-level Firestore collection holding one document per group, with the group id as the
     * document id.
     */
    private const val COLLECTION_PATH = "friendsGroups"

    // Groups
    fun saveGroup(group: FriendsGroup) {
        if (!AuthManager.isSignedIn()) return

        val groupDoc = groupsCollection()
                .document(group.id)

        // set without merge options replaces the whole document, so fields not produced by
        // toFirestoreMap are dropped.
        groupDoc.set(group.toFirestoreMap())
                .addOnCompleteListener { result ->
                    logGroupUpdateResult(result)
                }

        // Runs right after the write is issued, without waiting for its completion listener, and
        // is skipped only in NO_BACKUP mode.
        if (AppPreferences2.getFirestoreBackupLocalMode() != AutoBackupMode.NO_BACKUP) {
            FirestoreBatchWriter.notifySyncFinished()
        }
    }

    private fun FriendsGroup.toFirestoreMap(): MutableMap<String, Any?> {
        return HashMap<String, Any?>().apply {
            put("title", title)
            put("group_id", id)
            put("admin_id", adminId)
            // Stored as epoch milliseconds; parseGroup turns the number back into a Date with
            // millisToDate.
            put("created_at", createdAt.time)
            // Each member is stored as the map from its toMap, which leaveGroup must match exactly
            // to remove it.
            put("members", members.map { it.toMap() })
            // Moderator ids are stored as a single "::"-separated string
            put("moderators_ids", moderatorsIds.joinToString(separator = "::"))
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun DocumentSnapshot.parseGroup(tasks: List<Task2>): FriendsGroup? {
        // Any missing required field makes the whole document unparsable, so callers get null
        // instead of a partial group.
        val title = getString("title") ?: return null
        val id = getString("group_id") ?: return null
        val adminId = getString("admin_id") ?: return null
        val createdAt = getLong("created_at")?.let { millisToDate(it) } ?: return null
        // A value of "a::b" gives [a, b], and an empty string splits to [""], which the blank
        // filter reduces to an empty list.
        val moderators = getString("moderators_ids")?.split("::")?.filter { it.isNotBlank() }

        // A missing members field gives no members; each element is cast to a String-to-String map
        // before Member.fromMap reads it.
        val members = ((data?.get("members") as List<*>?) ?: emptyList<Any>())
                .map { FriendsGroup.Member.fromMap(it as Map<String, String>) }

        // Task ids come from the tasks passed in, which are loaded from the subcollection, not
        // from the group document.
        return FriendsGroup(title, id, adminId, createdAt, members, moderators ?: emptyList(), tasks.map { it.id.toString() })
    }

    private fun logGroupUpdateResult(result: com.google.android.gms.tasks.Task<Void>) {
        this.createLogTag()
                .d("Updating friends group object in Firestore. Success: ${result.isSuccessful}")
    }

    fun loadGroupWithTasks(groupId: String, resultCallback: (FriendsGroup, List<Task2>) -> Unit) {
        if (!AuthManager.isSignedIn()) return

        // Tasks are read first, so the group document is fetched only after the task read succeeds
        // and can be parsed with them.
        loadGroupTasks(groupId) { tasksInGroup ->
            groupsCollection().document(groupId)
                    .get()
                    .addOnSuccessListener { result ->
                        val group = result.parseGroup(tasksInGroup)
                        // If the document is missing or lacks required fields, the callback is not
                        // called at all.
                        group?.let { resultCallback(group, tasksInGroup) }
                    }
        }
    }

    fun leaveGroup(group: FriendsGroup, memberToLeave: FriendsGroup.Member) {
        if (!AuthManager.isSignedIn()) return

        val adminDoc = groupsCollection()
                .document(group.id)
        // arrayRemove removes only array elements equal to the given value, so the member's map
        // must match the stored entry field for field.
        adminDoc.update("members", FieldValue.arrayRemove(memberToLeave.toMap()))
                .addOnCompleteListener {
                    this.createLogTag()
                            .d("Deleting friends group object in Firestore. Success: ${it.isSuccessful}")
                }
    }

    fun deleteGroup(groupId: String) {
        if (!AuthManager.isSignedIn()) return
        val groupDoc = groupsCollection().document(groupId)
        // Deleting a Firestore document does not delete its subcollections, so the tasks and
        // images collections are cleared separately below.
        groupDoc.delete()
                .addOnCompleteListener {
                    this.createLogTag()
                            .d("Deleting friends group object in Firestore. Success: ${it.isSuccessful}")
                }

        val tasksCollection = groupsCollection().document(groupId).collection(TASKS)
        FirestoreBatchWriter.deleteAllInCollection(tasksCollection)

        val tasksImagesCollection = groupsCollection().document(groupId).collection(TASK_IMAGES)
        FirestoreBatchWriter.deleteAllInCollection(tasksImagesCollection)

        // As in saveGroup, sync is reported right after the deletes are issued, without waiting
        // for them to finish.
        if (AppPreferences2.getFirestoreBackupLocalMode() != AutoBackupMode.NO_BACKUP) {
            FirestoreBatchWriter.notifySyncFinished()
        }
    }

    fun loadGroupTaskImages(groupId: String, resultCallback: (List<TaskIcon>) -> Unit) {
        if (!AuthManager.isSignedIn()) return

        groupsCollection().document(groupId)
                .collection(TASK_IMAGES)
                .get()
                .addOnSuccessListener { result ->
                    SyncManager.enableSyncState()
                    // Each image document in the group is converted by ItemImageSync; an empty
                    // collection yields an empty list.
                    resultCallback(result.map { ItemImageSync.INSTANCE.fromFirestoreDoc(it) })
                }
    }

    // Tasks
    private const val TASKS = "tasks"
    private const val TASK_IMAGES = "tasks_images"

    fun saveTask(task: Task2, image: TaskIcon?) {
        // Tasks with no group are not stored here.
        if (!AuthManager.isSignedIn() || task.friendsGroupId == null) return

        val taskDoc = groupsCollection()
                .document(task.friendsGroupId)
                .collection(TASKS)
                .document(task.id.toString())
        // The image is written only from the task's completion listener, which runs whether or not
        // the task write succeeded.
        taskDoc.set(TaskFirestoreSync.INSTANCE.taskToMap(task))
                .addOnCompleteListener { result ->
                    updateFriendTaskCallback(task, image, result)
                }
    }

    fun deleteTask(taskId: String, groupId: String) {
        if (!AuthManager.isSignedIn()) return

        val taskDoc = groupsCollection()
                .document(groupId)
                .collection(TASKS)
                .document(taskId)
        // The matching image is deleted from the completion listener, whether or not the task
        // delete succeeded.
        taskDoc.delete()
                .addOnCompleteListener { result ->
                    deleteUserTaskCallback(groupId, taskId, result)
                }
    }

    fun loadTaskWithImage(groupId: String, taskId: String, resultCallback: (Task2, TaskIcon?) -> Unit) {
        if (!AuthManager.isSignedIn()) return

        groupsCollection()
                .document(groupId)
                .collection(TASKS)
                .document(taskId)
                .get()
                .addOnSuccessListener { result ->
                    SyncManager.enableSyncState()
                    val task = TaskFirestoreSync.INSTANCE.taskFromDocument(result)
                    // When the task document cannot be parsed, the image is not read and the
                    // callback is not called.
                    if (task == null) return@addOnSuccessListener

                    groupsCollection()
                            .document(groupId)
                            .collection(TASK_IMAGES)
                            .document(taskId)
                            .get()
                            .addOnSuccessListener { imageResult ->
                                SyncManager.enableSyncState()
                                val taskImage = ItemImageSync.INSTANCE.fromFirestoreDoc(imageResult)
                                // The callback runs only after both the task read and the image
                                // read have succeeded.
                                resultCallback(task, taskImage)
                            }
                }
    }

    private fun loadGroupTasks(groupId: String, resultCallback: (List<Task2>) -> Unit) {
        if (!AuthManager.isSignedIn()) return

        groupsCollection()
                .document(groupId)
                .collection(TASKS)
                .get()
                .addOnSuccessListener { tasksResult ->
                    SyncManager.enableSyncState()
                    val tasks = ArrayList<Task2>()
                    // Documents that taskFromDocument cannot parse are skipped, so the list can be
                    // shorter than the collection.
                    for (document in tasksResult) {
                        val task = TaskFirestoreSync.INSTANCE.taskFromDocument(document)
                        task?.let { tasks.add(task) }
                    }
                    resultCallback(tasks)
                }
    }

    private fun updateFriendTaskImage(groupId: String, taskIcon: TaskIcon?) {
        if (!AuthManager.isSignedIn()) return
        // Passing no icon skips the image write.
        if (taskIcon == null) return

        // The image document id is the icon's itemId, which deleteUserTaskCallback treats as the
        // task id.
        groupsCollection()
                .document(groupId)
                .collection(TASK_IMAGES)
                .document(taskIcon.itemId.toString())
                .set(ItemImageSync.INSTANCE.toFirestoreMap(taskIcon))
                .addOnCompleteListener { result ->
                    this.createLogTag()
                            .d("Updating task image for a friend object in Firestore. Success: ${result.isSuccessful}")
                }
    }

    private fun deleteTaskImage(groupId: String, taskImageId: String?) {
        // A null image id skips both the remote and the local delete.
        if (!AuthManager.isSignedIn() || taskImageId == null) return

        val itemDoc = groupsCollection()
                .document(groupId)
                .collection(TASK_IMAGES)
                .document(taskImageId)
        itemDoc.delete()
                .addOnCompleteListener {
                    this.createLogTag()
                            .d("Deleting task image for a current user in Firestore. Success: ${it.isSuccessful}")
                    // The local image is deleted inside the completion listener, whatever the
                    // outcome of the remote delete.
                    ItemImagesInteractor().deleteItemImage(taskImageId.parseUuid())
                }
    }

    // Task notifications
    fun notifyTaskAssigned(groupId: String, assigneeId: String) {
        if (!AuthManager.isSignedIn()) return

        // Payload keys must match what the callable function reads; only the group and assignee
        // ids are sent.
        val request: MutableMap<String, Any?> = hashMapOf(
                Pair("groupId", groupId),
                Pair("assigneeId", assigneeId)
        )

        FirebaseFunctions.getInstance()
                .getHttpsCallable("notifyUserThatHeHasBeenAssignedATaskInGroup")
                .call(request)
                .addOnCompleteListener { taskResult ->
                    this.createLogTag()
                            .d("Notify user that he has been assigned a task result: ${taskResult.isSuccessful}")
                }
    }

    fun notifyTaskExecution(executionType: Int, executorId: String, executorNickname: String, task: Task2) {
        if (!AuthManager.isSignedIn() || task.friendsGroupId == null) return

        val request: MutableMap<String, Any?> = hashMapOf(
                Pair("executionType", executionType.toString()),
                Pair("executorId", executorId),
                Pair("groupId", task.friendsGroupId),
                Pair("taskId", task.id.toString()),
                Pair("taskTitle", task.name),
                Pair("executorNickname", executorNickname)
        )

        FirebaseFunctions.getInstance()
                .getHttpsCallable("notifyFriendsGroupOnTaskExecution")
                .call(request)
                .addOnCompleteListener { taskResult ->
                    this.createLogTag()
                            .d("Notify friends group on task execution result: ${taskResult.isSuccessful}")
                }
    }

    // Other
    private fun groupsCollection(): CollectionReference {
        // Collection reference is rebuilt from the default Firestore instance on each call.
        return FirebaseFirestore.getInstance().collection(COLLECTION_PATH)
    }

    private fun deleteUserTaskCallback(groupId: String, taskId: String, result: com.google.android.gms.tasks.Task<Void>) {
        this.createLogTag()
                .d("Deleting task for a current user in Firestore. Success: ${result.isSuccessful}")
        // The task id is passed as the image id, because image documents share their task's id.
        deleteTaskImage(groupId, taskId)
    }

    private fun updateFriendTaskCallback(task: Task2, taskIcon: TaskIcon?, result: com.google.android.gms.tasks.Task<Void>) {
        // The image is written before the log line, and whatever the task write's outcome.
        updateFriendTaskImage(task.friendsGroupId, taskIcon)
        this.createLogTag()
                .d("Updating task for a friend object in Firestore. Success: ${result.isSuccessful}")
    }
}
