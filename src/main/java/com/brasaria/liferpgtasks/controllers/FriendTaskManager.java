package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.dao.FriendStore;
import com.brasaria.liferpgtasks.database.dao.TasksDao;
import com.brasaria.liferpgtasks.firestore.FriendTaskSync;
import com.brasaria.liferpgtasks.firestore.FriendsRepository;
import com.brasaria.liferpgtasks.model.FriendModel;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.User;

import com.google.firebase.firestore.ListenerRegistration;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import rx.Emitter;
import rx.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Tasks shared with friends. Incoming tasks live in the friend's tasksForCurrentUser collection,
 * outgoing ones in tasksForFriend; FriendTaskSync does the remote work.
 */
public final class FriendTaskManager {
    private final ItemImagesInteractor imagesInteractor = new ItemImagesInteractor();

    /**
     * An incoming task is written back to the friend who sent it; any other task is shared with
     * the friend together with its image.
     */
    public final void shareTask(Task2 task, String friendEmail) {
        if (task.getTaskType() == Task2.TaskType.INCOMING_FRIEND_TASK) {
            FriendTaskSync.INSTANCE.saveTaskForCurrentUser(task, friendEmail);
        } else {
            imagesInteractor.observeImage(task.getId()).take(1)
                    .subscribe(icon -> FriendTaskSync.INSTANCE.updateTaskForFriend(task, friendEmail, icon));
        }
    }

    // Removes a task the friend sent to the current user.
    public final void removeSharedTaskById(UUID taskId, String friendEmail) {
        FriendTaskSync.INSTANCE.deleteTaskForCurrentUser(taskId, friendEmail);
    }

    // Takes back a task the current user sent to the friend.
    public final void unshareTaskById(UUID taskId, String friendEmail) {
        FriendTaskSync.INSTANCE.deleteTaskForFriend(taskId, friendEmail);
    }

    public final void applyTaskAction(Task2.Outcome action, Task2 task, String friendEmail) {
        FriendTaskSync.INSTANCE.notifyFriendOnTaskAction(action, task, friendEmail);
    }

    /**
     * Removes the friend remotely and locally, with the tasks received from that friend.
     */
    public final void removeFriend(String friendEmail) {
        FriendsRepository.INSTANCE.removeFriend(friendEmail);
        FriendStore.INSTANCE.deleteByEmail(friendEmail);
        FriendTaskSync.INSTANCE.syncIncomingTasks(friendEmail);
    }

    public final Observable<List<FriendModel>> observeLocalFriends() {
        return FriendStore.INSTANCE.observeAllFriends();
    }

    public final Observable<List<FriendModel>> observeFriendsByEmails(List<String> emails) {
        return FriendStore.INSTANCE.observeByEmails(new ArrayList<>(emails)).map(friends -> (List<FriendModel>) friends);
    }

    /**
     * While subscribed, the local friends follow the friends stored in the cloud. Signed out it
     * only gives the local friends.
     */
    public final Observable<List<FriendModel>> observeAllFriends() {
        return Observable.<Unit>create(emitter -> {
            ListenerRegistration registration = FriendsRepository.INSTANCE.listenToFriends(friends -> {
                FriendStore.INSTANCE.replaceAll(friends);
                return Unit.INSTANCE;
            });
            if (registration != null) {
                emitter.setCancellation(registration::remove);
            }
            emitter.onNext(Unit.INSTANCE);
        }, Emitter.BackpressureMode.LATEST).switchMap(unit -> observeLocalFriends());
    }

    /**
     * Sends a friend request to the user with this username or email; the callback tells whether
     * such a user exists.
     */
    public final void checkUserExists(String username, User user, Function1<? super Boolean, Unit> callback) {
        FriendsRepository.INSTANCE.addFriend(username, user, callback::invoke);
    }

    // The tasks this friend gave the current user, as stored on this device.
    public final Observable<List<Task2>> observeFriendTasks(String friendEmail) {
        return TasksDao.getTasksByFriendEmail(friendEmail);
    }

    /**
     * The tasks the current user gave this friend, as the cloud holds them. Signed out it gives
     * one empty list.
     */
    public final Observable<List<Task2>> observeRemoteFriendTasks(String friendEmail) {
        return Observable.create(emitter -> {
            ListenerRegistration registration = FriendTaskSync.INSTANCE.observeFriendTasks(friendEmail, tasks -> {
                emitter.onNext(new ArrayList<>(tasks));
                return Unit.INSTANCE;
            });
            if (registration == null) {
                emitter.onNext(Collections.emptyList());
            } else {
                emitter.setCancellation(registration::remove);
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    /**
     * Looks the friend up among the current user's friends in the cloud (requests included); the
     * callback gets null when there is no friend with this email.
     */
    public final void fetchFriendByEmail(String friendEmail, Function1<? super FriendModel, Unit> callback) {
        FriendsRepository.INSTANCE.fetchFriends(friends -> {
            FriendModel found = null;
            for (FriendModel friend : friends) {
                if (friend.getEmail().equals(friendEmail)) {
                    found = friend;
                }
            }
            return callback.invoke(found);
        });
    }

    public final void syncFriendTasks(String friendEmail) {
        FriendTaskSync.INSTANCE.syncFriendTasks(friendEmail);
    }

    // Takes back a task the current user sent to the friend who now owns it.
    public final void deleteFriendTask(UUID taskId, String ownerEmail) {
        FriendTaskSync.INSTANCE.deleteTaskForFriend(taskId, ownerEmail);
    }

    /**
     * Refreshes the local friends from the cloud and pulls the tasks each accepted friend shares
     * with the current user.
     */
    public final void shareTasksWithAllFriends() {
        FriendsRepository.INSTANCE.fetchFriends(friends -> {
            FriendStore.INSTANCE.replaceAll(friends);
            for (FriendModel friend : friends) {
                if (friend.isAccepted()) {
                    FriendTaskSync.INSTANCE.syncFriendTasks(friend.getEmail());
                }
            }
            return Unit.INSTANCE;
        });
    }

    // On sign-out: the friends and every task shared from or to them leave this device.
    public final void clearLocalFriendsAndTasks() {
        FriendStore.INSTANCE.deleteAll();
        TasksDao.INSTANCE.deleteTasksAssignedFromFriend();
        TasksDao.INSTANCE.deleteTasksAssignedToFriend();
    }
}
