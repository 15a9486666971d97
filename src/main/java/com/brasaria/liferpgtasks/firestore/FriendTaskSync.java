/*
 * Mirrors tasks shared between the signed-in user and one friend through Firestore, under the
 * signed-in user's friends collection in a document named by the friend's email, with the
 * subcollections tasksForCurrentUser, tasksForFriend and taskImages. Save, update and delete calls
 * write or remove one task document there (plus its image document), then report sync finished to
 * FirestoreBatchWriter unless the local backup mode is NO_BACKUP. Pulling runs the other way:
 * syncFriendTasks reads tasksForCurrentUser, tags each task with the friend's email and replaces
 * the local tasks from that friend with it, while the observe methods stream either subcollection
 * to a callback. Every public method except syncIncomingTasks returns early when no user is signed
 * in, which getCollectionReference relies on because it reads the current user's email.
 */
package com.brasaria.liferpgtasks.firestore;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.analytics.BackupManager;
import com.brasaria.liferpgtasks.controllers.AchievementManager;
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor;
import com.brasaria.liferpgtasks.dao.ItemImageDao;
import com.brasaria.liferpgtasks.database.dao.TasksDao;
import com.brasaria.liferpgtasks.firebase.AuthManager;
import com.brasaria.liferpgtasks.model.Quest;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.notifications.TaskNotificationScheduler;
import com.brasaria.liferpgtasks.util.AppPreferences2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Stateless singleton reached through INSTANCE; the lambdas below call back through INSTANCE as
 * well.
 */
public final class FriendTaskSync {
    public static final FriendTaskSync INSTANCE = new FriendTaskSync();

    private FriendTaskSync() {}

    /**
     * Takes only the first emission of the friend-email query, so the subscription ends after one
     * snapshot of the local tasks from that friend; they are deleted from the database, then each
     * gets the per-task cleanup of deleteLocalTask.
     */
    public final void syncIncomingTasks(String friendEmail) {
        TasksDao.getTasksByFriendEmail(friendEmail)
                .take(1)
                .subscribe(localTasks -> {
                    // Removes rows by friend email in one call, while the loop below still works
                    // on the list captured before the delete.
                    TasksDao.INSTANCE.deleteTasksFromFriend(friendEmail);
                    ExtensionsKt.createLogTag(INSTANCE).d("Removed incoming tasks from friend");
                    for (Task2 task : localTasks) {
                        INSTANCE.deleteLocalTask(task);
                    }
                });
    }

    /**
     * Removes the task document from tasksForCurrentUser, then, whether or not the delete
     * succeeded, removes the image document with the same id, since task images are keyed by task
     * id here. The sync-finished notice is sent right after the delete is issued, not when it
     * completes.
     */
    public final void deleteTaskForCurrentUser(UUID taskId, String friendEmail) {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }

        getCollectionReference().document(friendEmail)
                .collection("tasksForCurrentUser")
                .document(taskId.toString())
                .delete()
                .addOnCompleteListener(it -> {
                    ExtensionsKt.createLogTag(INSTANCE).d("Deleting task for a current user in Firestore. Success: " + it.isSuccessful());
                    INSTANCE.deleteTaskImage(friendEmail, taskId);
                });

        // Skipped only for NO_BACKUP; any other backup mode reports sync finished.
        if (AppPreferences2.getFirestoreBackupLocalMode() != AutoBackupMode.NO_BACKUP) {
            FirestoreBatchWriter.notifySyncFinished();
        }
    }

    /**
     * Same flow as deleteTaskForCurrentUser, but against the tasksForFriend subcollection.
     */
    public final void deleteTaskForFriend(UUID taskId, String friendEmail) {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }

        getCollectionReference().document(friendEmail)
                .collection("tasksForFriend")
                .document(taskId.toString())
                .delete()
                .addOnCompleteListener(it -> {
                    ExtensionsKt.createLogTag(INSTANCE).d("Deleting task for a friend in Firestore. Success: " + it.isSuccessful());
                    INSTANCE.deleteTaskImage(friendEmail, taskId);
                });

        if (AppPreferences2.getFirestoreBackupLocalMode() != AutoBackupMode.NO_BACKUP) {
            FirestoreBatchWriter.notifySyncFinished();
        }
    }

    /**
     * Deletes the remote image document and, in its completion listener whatever the outcome, the
     * local item image with the same id; a null id or a signed-out user makes this a no-op.
     */
    private void deleteTaskImage(String friendEmail, UUID taskImageId) {
        if (AuthManager.INSTANCE.isSignedIn() && taskImageId != null) {
            getCollectionReference().document(friendEmail)
                    .collection("taskImages")
                    .document(taskImageId.toString())
                    .delete()
                    .addOnCompleteListener(it -> {
                        ExtensionsKt.createLogTag(INSTANCE).d("Deleting task for a current user in Firestore. Success: " + it.isSuccessful());

                        new ItemImagesInteractor().deleteItemImage(taskImageId);
                    });
        }
    }

    /**
     * Uses set without merge, so the document named by the task id is replaced whole by the map
     * from TaskFirestoreSync; no image is uploaded here.
     */
    public final void saveTaskForCurrentUser(Task2 task, String friendEmail) {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }
        getCollectionReference().document(friendEmail)
                .collection("tasksForCurrentUser")
                .document(task.getId().toString())
                .set(TaskFirestoreSync.INSTANCE.taskToMap(task))
                .addOnCompleteListener(it ->
                        ExtensionsKt.createLogTag(INSTANCE).d("Saving task for a current user in Firestore. Success: " + it.isSuccessful()));

        if (AppPreferences2.getFirestoreBackupLocalMode() != AutoBackupMode.NO_BACKUP) {
            FirestoreBatchWriter.notifySyncFinished();
        }
    }

    /**
     * Writes the task to tasksForFriend and only once that write completes uploads the icon, so
     * the image never goes up before the task write has finished.
     */
    public final void updateTaskForFriend(Task2 task, String friendEmail, TaskIcon taskIcon) {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }
        getCollectionReference().document(friendEmail)
                .collection("tasksForFriend")
                .document(task.getId().toString())
                .set(TaskFirestoreSync.INSTANCE.taskToMap(task))
                .addOnCompleteListener(it -> {
                    ExtensionsKt.createLogTag(INSTANCE).d("Updating task for a friend object in Firestore. Success: " + it.isSuccessful());
                    // A null icon skips the upload inside updateFriendTaskImage.
                    INSTANCE.updateFriendTaskImage(friendEmail, taskIcon);
                });

        if (AppPreferences2.getFirestoreBackupLocalMode() != AutoBackupMode.NO_BACKUP) {
            FirestoreBatchWriter.notifySyncFinished();
        }
    }

    /**
     * Saves the task image for a friend; does nothing when the task icon is null.
     */
    private void updateFriendTaskImage(String friendEmail, TaskIcon taskIcon) {
        if (AuthManager.INSTANCE.isSignedIn() && taskIcon != null) {
            // The image document is keyed by the icon's item id, matching the id deleteTaskImage
            // later removes.
            getCollectionReference().document(friendEmail)
                    .collection("taskImages")
                    .document(taskIcon.getItemId().toString())
                    .set(ItemImageSync.INSTANCE.toFirestoreMap(taskIcon))
                    .addOnCompleteListener(it ->
                            ExtensionsKt.createLogTag(INSTANCE).d("Updating task image for a friend object in Firestore. Success: " + it.isSuccessful()));
        }
    }

    public final void syncFriendTasks(String friendEmail) {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }

        // Image sync starts first but is not awaited, so images and tasks reach the local store
        // independently.
        syncFriendImages(friendEmail);

        getCollectionReference().document(friendEmail)
                .collection("tasksForCurrentUser")
                .get()
                .addOnSuccessListener(snapshot -> {
                    List<Task2> tasks = new ArrayList<>();
                    // Documents that taskFromDocument turns into null are skipped instead of
                    // failing the whole sync.
                    for (QueryDocumentSnapshot document : snapshot) {
                        Task2 task = TaskFirestoreSync.INSTANCE.taskFromDocument(document);
                        if (task != null) {
                            tasks.add(task);
                        }
                    }
                    // Tagging each task with the friend's email is what lets getTasksByFriendEmail
                    // find them on the next sync or removal.
                    for (Task2 task : tasks) {
                        task.setIncomingFriendId(friendEmail);
                    }

                    // Only a success listener is attached, so a failed read leaves the local tasks
                    // untouched; on success one emission of the local list is merged with the
                    // remote one.
                    TasksDao.getTasksByFriendEmail(friendEmail)
                            .take(1)
                            .subscribe(localTasks -> INSTANCE.mergeFriendTasks(tasks, localTasks));
                });
    }

    /**
     * Each document in taskImages is converted and stored through one saveAll call; a failed read
     * does nothing since only a success listener is attached.
     */
    public final void syncFriendImages(String friendEmail) {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }

        getCollectionReference().document(friendEmail)
                .collection("taskImages")
                .get()
                .addOnSuccessListener(querySnapshot -> {
                    List<TaskIcon> loadedImages = new ArrayList<>();
                    for (QueryDocumentSnapshot document : querySnapshot) {
                        loadedImages.add(ItemImageSync.INSTANCE.fromFirestoreDoc(document));
                    }
                    ItemImageDao.INSTANCE.saveAll(loadedImages);
                    ExtensionsKt.createLogTag(INSTANCE).d("Synced images for friends tasks");
                });
    }

    /**
     * Returns null when signed out, so callers must check before removing the registration;
     * otherwise the callback gets the full parsed list on every change to tasksForCurrentUser
     * until the registration is removed.
     */
    public final ListenerRegistration observeCurrentUserTasks(String friendEmail, Function1<? super List<? extends Task2>, Unit> resultCallback) {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return null;
        }

        return getCollectionReference().document(friendEmail)
                .collection("tasksForCurrentUser")
                .addSnapshotListener((snapshot, e) -> {
                    // On a listener error the callback is not invoked, so the caller keeps its
                    // last list.
                    if (e != null) {
                        ExtensionsKt.createLogTag(INSTANCE).e(e, "Exception while listening tasks for current user");
                        return;
                    }

                    if (snapshot != null) {
                        List<Task2> tasks = new ArrayList<>();
                        for (QueryDocumentSnapshot document : snapshot) {
                            Task2 task = TaskFirestoreSync.INSTANCE.taskFromDocument(document);
                            if (task != null) {
                                tasks.add(task);
                            }
                        }
                        resultCallback.invoke(tasks);
                        ExtensionsKt.createLogTag(INSTANCE).d("Fetched tasks for current user");
                    }
                });
    }

    /**
     * Same contract as observeCurrentUserTasks, for the tasksForFriend subcollection.
     */
    public final ListenerRegistration observeFriendTasks(String friendEmail, Function1<? super List<? extends Task2>, Unit> resultCallback) {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return null;
        }

        return getCollectionReference().document(friendEmail)
                .collection("tasksForFriend")
                .addSnapshotListener((snapshot, e) -> {
                    if (e != null) {
                        ExtensionsKt.createLogTag(INSTANCE).e(e, "Exception while listening tasks for friend");
                        return;
                    }

                    if (snapshot != null) {
                        List<Task2> tasks = new ArrayList<>();
                        for (QueryDocumentSnapshot document : snapshot) {
                            Task2 task = TaskFirestoreSync.INSTANCE.taskFromDocument(document);
                            if (task != null) {
                                tasks.add(task);
                            }
                        }
                        resultCallback.invoke(tasks);
                        ExtensionsKt.createLogTag(INSTANCE).d("Fetched tasks for friend");
                    }
                });
    }

    /**
     * Send a push notification to the [friendEmail] to notify about the task action.
     */
    public final void notifyFriendOnTaskAction(Task2.Outcome taskAction, Task2 task, String friendEmail) {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // These keys are the fields the callable function notifyFriendOnTaskAction receives;
        // taskAction goes as the enum constant name.
        HashMap<String, Object> data = new HashMap<>();
        data.put("currentUserEmail", currentUser.getEmail());
        data.put("friendEmail", friendEmail);
        data.put("taskAction", taskAction.name());
        data.put("taskTitle", task.getName());
        data.put("taskId", task.getId().toString());
        FirebaseFunctions.getInstance().getHttpsCallable("notifyFriendOnTaskAction")
                .call(data)
                .addOnCompleteListener(taskResult -> {
                    // A failed call is logged as a null result and is not retried.
                    HttpsCallableResult result = taskResult.isSuccessful() ? taskResult.getResult() : null;
                    ExtensionsKt.createLogTag(INSTANCE).d("Notify friend that user performed task action result: " + (result == null ? null : result.getData()));
                });
    }

    /**
     * Schedules the task's notifications through TaskNotificationScheduler; mergeFriendTasks calls
     * this for each task saved from the friend.
     */
    private void cancelTaskNotification(Task2 task) {
        TaskNotificationScheduler.scheduleTaskNotifications(task);
    }

    /**
     * Cleanup for a task removed from the database: the quest update runs when the quests tied to
     * the task id are loaded, while notification cancelling, backup scheduling, SyncManager
     * reporting and local image deletion run immediately.
     */
    private void deleteLocalTask(Task2 task) {
        AchievementManager.INSTANCE.loadAchievementsForCharacteristic(task.getId())
                .take(1)
                .subscribe(quests -> {
                    for (Quest quest : quests) {
                        quest.getTaskExecutions().remove(task);
                    }
                    AchievementManager.INSTANCE.updateAchievements(quests);
                });

        TaskNotificationScheduler scheduler = TaskNotificationScheduler.INSTANCE;
        scheduler.cancelAllNotifications(task);
        scheduler.cancelAutoFail(task);
        scheduler.cancelAutoSkip(task);

        BackupManager.Companion.getInstance().scheduleBackup();
        SyncManager.INSTANCE.syncChangedObject(task);
        new ItemImagesInteractor().deleteItemImage(task.getId());
    }

    private void mergeFriendTasks(List<Task2> remoteTasks, List<Task2> localTasks) {
        // Sync state is switched on before any database write below.
        SyncManager.enableSyncState();

        //First, we need to merge tasks lists (local and remote)
        List<UUID> localTaskIds = new ArrayList<>(localTasks.size());
        for (Task2 task : localTasks) {
            localTaskIds.add(task.getId());
        }
        List<UUID> remoteTaskIds = new ArrayList<>(remoteTasks.size());
        for (Task2 task : remoteTasks) {
            remoteTaskIds.add(task.getId());
        }
        // mergedIds holds every local id plus every remote id, duplicates kept, so the filter
        // below selects every local task. Example: local A,B and remote B,C give mergedIds
        // A,B,B,C; A and B are deleted, then B and C are saved.
        List<UUID> mergedIds = new ArrayList<>(localTaskIds);
        mergedIds.addAll(remoteTaskIds);

        List<Task2> guaranteedToBeRemovedFromLocalTasks = new ArrayList<>();
        for (Task2 task : localTasks) {
            if (mergedIds.contains(task.getId())) {
                guaranteedToBeRemovedFromLocalTasks.add(task);
            }
        }
        //First we removing tasks from DB
        if (!guaranteedToBeRemovedFromLocalTasks.isEmpty()) {
            // Rows are deleted in one call, then each task gets deleteLocalTask's cleanup of
            // quests, notifications and images.
            TasksDao.INSTANCE.deleteTasks(guaranteedToBeRemovedFromLocalTasks);
            for (Task2 task : guaranteedToBeRemovedFromLocalTasks) {
                deleteLocalTask(task);
            }
        }

        //Then we saving tasks from friend
        if (!remoteTasks.isEmpty()) {
            // Saved after the deletes, so a task present on both sides ends up stored as its
            // remote version; an empty remote list leaves no local tasks from this friend.
            TasksDao.INSTANCE.saveTasks(remoteTasks);
            for (Task2 task : remoteTasks) {
                cancelTaskNotification(task);
            }
        }

        ExtensionsKt.createLogTag(INSTANCE).d("Synced incoming tasks from friend");
    }

    // Friends collection of the signed-in user.
    private CollectionReference getCollectionReference() {
        // getCurrentUser() is dereferenced without a check; every caller has already checked
        // isSignedIn.
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        String currentUserEmail = currentUser.getEmail();
        // %1s only sets a minimum width of one, so the email is inserted unchanged, giving
        // users/{email}/friends.
        String refInfoPath = String.format("users/%1s/friends", currentUserEmail);
        return FirebaseFirestore.getInstance().collection(refInfoPath);
    }
}
