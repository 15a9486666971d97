/*
 * Coordinates friends groups and their tasks between the local DAOs and the remote
 * FriendsGroupRepository. Local state is read one-shot: observeGroup or getGroups is subscribed
 * with take(1), and the callback decides what to save, push or notify. A group fetch replaces the
 * group's local tasks with the fetched ones and sets each task's participants to the group's
 * moderators; the same rule is reapplied when the moderator list changes or a task is updated.
 * scheduleGroupRefresh collects fetch requests in pendingGroupIds and runs them together from one
 * delayed runnable on the main-thread Handler.
 */
package com.brasaria.liferpgtasks.controllers;

import android.os.Handler;

import com.google.firebase.auth.FirebaseUser;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.dao.FriendsGroupDao;
import com.brasaria.liferpgtasks.dao.ItemImageDao;
import com.brasaria.liferpgtasks.database.dao.TasksDao;
import com.brasaria.liferpgtasks.firebase.AuthManager;
import com.brasaria.liferpgtasks.firestore.FriendsGroupRepository;
import com.brasaria.liferpgtasks.model.FriendsGroup;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.model.User;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;

import rx.Observable;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.UUID;
import kotlin.collections.CollectionsKt;

public final class GroupRepository {
    private final FriendsGroupDao groupDao = FriendsGroupDao.INSTANCE;
    private final FriendsGroupRepository remoteGroups = FriendsGroupRepository.INSTANCE;
    private final TasksDao taskDao = TasksDao.INSTANCE;
    private final ItemImageDao imageDao = ItemImageDao.INSTANCE;
    /**
     * Holds group ids awaiting a batched fetch; the set drops repeats and keeps arrival order. It
     * is used only by scheduleGroupRefresh and the runnable that method posts.
     */
    private final Set<String> pendingGroupIds = new LinkedHashSet<>();
    /**
     * Created on first use by MainHandlerProvider.
     */
    private final Lazy mainHandler = LazyKt.lazy(MainHandlerProvider.INSTANCE);
    /**
     * Non-null only while a batch runnable is posted and has not yet run; scheduleGroupRefresh
     * checks it so that no second runnable is posted.
     */
    private Runnable clearPending;

    /**
     * Removes the task locally, then its image by the task uuid, then the remote copy in its
     * group.
     */
    public final void deleteGroupTask(Task2 task) {
        taskDao.deleteTask(task);
        new ItemImagesInteractor().deleteItemImage(task.getUuid());
        remoteGroups.deleteTask(task.getUuid().toString(), task.getFriendsGroupId());
    }

    /**
     * Compares the incoming group with the stored copy and does nothing when they are equal.
     * Otherwise it saves the group locally and remotely, and rewrites the participants of the
     * group's tasks only when the moderator lists differ. A missing stored copy counts as
     * different, so with a non-null moderator list the tasks are rewritten too.
     */
    public final void refreshGroup(final FriendsGroup group) {
        groupDao.observeGroup(group.getId())
                .take(1)
                .subscribe(storedGroup -> {
                    if (!Intrinsics.areEqual(group, storedGroup)) {
                        groupDao.saveGroup(group);
                        remoteGroups.saveGroup(group);

                        List<String> currentModerators = group.getModeratorsIds();
                        List<String> previousModerators = storedGroup == null ? null : storedGroup.getModeratorsIds();
                        if (!Intrinsics.areEqual(currentModerators, previousModerators)) {
                            updateTasksModerators(group.getTasksIds(), group.getModeratorsIds());
                        }
                    }
                });
    }

    /**
     * Sets the participants of every listed task to the given moderators, then saves each task
     * locally and pushes it remotely together with its stored icon.
     */
    private void updateTasksModerators(List<String> tasksIds, List<String> moderators) {
        ArrayList<UUID> taskUuids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tasksIds, 10));
        for (String taskId : tasksIds) {
            taskUuids.add(ExtensionsKt.parseUuid(taskId));
        }
        // Each task is paired with its stored icon before being saved and pushed again
        taskDao.getTasksByUuids(taskUuids, false)
                .take(1)
                .flatMapIterable(tasks -> tasks)
                .flatMap(task -> imageDao.getByItemId(task.getUuid())
                        .take(1)
                        .map(icon -> TuplesKt.to(task, icon)))
                .subscribe(pair -> {
                    Task2 task = (Task2) ((Pair) pair).component1();
                    TaskIcon icon = (TaskIcon) ((Pair) pair).component2();
                    task.setParticipants(moderators);
                    taskDao.saveTask(task);
                    remoteGroups.saveTask(task, icon);
                });
    }

    /**
     * Does nothing when the task's group is not stored locally. Otherwise the group's admin id
     * becomes the task's friend name and its moderators become the participants, before the task
     * is saved locally and remotely.
     */
    public final void updateTask(Task2 task, TaskIcon taskIcon) {
        groupDao.observeGroup(task.getFriendsGroupId())
                .take(1)
                .subscribe(group -> {
                    if (group == null) {
                        return;
                    }
                    task.setFriendName(group.getAdminId());
                    task.setParticipants(group.getModeratorsIds());

                    taskDao.saveTask(task);
                    remoteGroups.saveTask(task, taskIcon);
                });
    }

    /**
     * Leaves the group remotely, then drops the group and all its tasks locally; unlike
     * deleteGroup, the remote group itself is not deleted.
     */
    public final void removeMember(FriendsGroup group, FriendsGroup.Member memberToLeave) {
        remoteGroups.leaveGroup(group, memberToLeave);
        FriendsGroupDao.deleteGroup(group.getId());
        taskDao.deleteTasksByFriendsGroupId(group.getId());
    }

    /**
     * Looks up the executor among the group's members by id and forwards the result with that
     * member's nickname. Nothing is sent when the group is missing or the member has no nickname.
     * When no member matches, NoSuchElementException is thrown inside the subscriber.
     */
    public final void notifyTaskExecution(int executionResult, String executorId, Task2 task) {
        groupDao.observeGroup(task.getFriendsGroupId())
                .take(1)
                .subscribe(group -> {
                    if (group == null) {
                        return;
                    }
                    for (FriendsGroup.Member member : group.getMembers()) {
                        if (Intrinsics.areEqual(member.getId(), executorId)) {
                            String name = member.getNickname();
                            if (name == null) {
                                return;
                            }
                            remoteGroups.notifyTaskExecution(executionResult, executorId, name, task);
                            return;
                        }
                    }
                    throw new NoSuchElementException("Collection contains no element matching the predicate.");
                });
    }

    public final void assignGroupMember(String groupId, String assigneeId) {
        FirebaseUser currentUser = AuthManager.INSTANCE.getCurrentUser();

        // An assignee equal to currentUser.getUid() gets no notification. With no signed-in user, every
        // assignee is notified.
        if (!Intrinsics.areEqual(assigneeId, currentUser == null ? null : currentUser.getUid())) {
            remoteGroups.notifyTaskAssigned(groupId, assigneeId);
        }
    }

    /**
     * Removes the group locally only; the remote group is untouched.
     */
    public final void removeGroup(String groupId) {
        FriendsGroupDao.deleteGroup(groupId);
        taskDao.deleteTasksByFriendsGroupId(groupId);
    }

    /**
     * Deletes the group locally and remotely together with its local tasks, then removes its id
     * from the current user's friends group list if it is there.
     */
    public final void deleteGroup(FriendsGroup group) {
        FriendsGroupDao.deleteGroup(group.getId());
        remoteGroups.deleteGroup(group.getId());
        taskDao.deleteTasksByFriendsGroupId(group.getId());

        new UserManager().observeUser()
                .take(1)
                .subscribe(currentUser -> {
                    if (currentUser.getFriendsGroupsIds().contains(group.getId())) {
                        // Only the friends groups ids are replaced, the other fields keep their values
                        new UserManager().updateUser(User.copy$default(currentUser, null, null, null, null,
                                null, false, false, null,
                                CollectionsKt.minus(currentUser.getFriendsGroupsIds(),
                                        group.getId()), false, 767, null));
                    }
                });
    }

    /**
     * Clears every local group and every task that belongs to any friends group.
     */
    public final void clearLocalGroups() {
        groupDao.deleteAllGroups();
        taskDao.deleteTasksInFriendsGroups();
    }

    /**
     * Reconciles local groups with the given id list. For example, local groups a, b, c and
     * groupsIds [b, d] leave old as [a, c], so a and c are deleted with their tasks, while b and d
     * are each fetched anew.
     */
    public final void syncGroups(List<String> groupsIds) {
        getGroups()
                .take(1)
                .subscribe(groups -> {
                    List<String> old = new ArrayList<>();
                    for (FriendsGroup group : groups) {
                        old.add(group.getId());
                    }
                    old.removeAll(groupsIds);
                    for (String id : old) {
                        FriendsGroupDao.deleteGroup(id);
                        taskDao.deleteTasksByFriendsGroupId(id);
                    }
                });

        for (String id : groupsIds) {
            // Mask 2 makes fetchGroupWithDefaults use IgnoreGroupCallback in place of the null
            // callback.
            fetchGroupWithDefaults(this, id, null, 2, null);
        }
    }

    /**
     * Loads the group with its tasks remotely, then saves the group, replaces its local tasks and
     * requests the task images, which ImageCacheCallback saves. The callback receives the fetched
     * group last.
     */
    public final void fetchGroup(String groupId, kotlin.jvm.functions.Function1<? super FriendsGroup, kotlin.Unit> callback) {
        remoteGroups.loadGroupWithTasks(groupId, new Function2() {
            public final void bindGroupAndTasks(FriendsGroup fetchedGroup,
                                                List<? extends Task2> tasksInGroup) {
                GroupRepository.this.getGroupDao().saveGroup(fetchedGroup);

                // The group's old local tasks are deleted first, so tasks absent from the fetched
                // list do not remain.
                GroupRepository.this.getTaskDao().deleteTasksByFriendsGroupId(groupId);
                for (Task2 task : tasksInGroup) {
                    task.setParticipants(fetchedGroup.getModeratorsIds());
                }
                GroupRepository.this.getTaskDao().saveTasks(tasksInGroup);
                GroupRepository.this.getRemoteGroups()
                        .loadGroupTaskImages(groupId, new ImageCacheCallback(GroupRepository.this));

                callback.invoke(fetchedGroup);
            }

            // Function2 entry point: casts the untyped arguments and returns Unit.
            @Override
            public Object invoke(Object obj, Object obj2) {
                bindGroupAndTasks((FriendsGroup) obj, (List) obj2);
                return kotlin.Unit.INSTANCE;
            }
        });
    }

    /**
     * Example: ids a, b, a arriving within five seconds of the first call leave pendingGroupIds as
     * [a, b], and one runnable fetches a and b once each.
     */
    public final void scheduleGroupRefresh(String groupId) {
        pendingGroupIds.add(groupId);

        // Requests arriving within the delay are fetched together in one pass
        if (clearPending == null) {
            clearPending = () -> {
                for (String id : pendingGroupIds) {
                    fetchGroupWithDefaults(this, id, null, 2, null);
                }
                // Clearing both the set and the runnable here lets the next call start a new
                // batch.
                pendingGroupIds.clear();
                clearPending = null;
            };

            // Waits 5000 ms on the main looper, so the batch runs on the main thread.
            getMainHandler().postDelayed(clearPending, 5000L);
        }
    }

    /**
     * Saves the fetched task locally; an icon is saved only when one is returned.
     */
    public final void loadTask(String friendsGroupId, String taskId) {
        remoteGroups.loadTaskWithImage(friendsGroupId, taskId, new Function2() {
            public final void bindTaskImage(Task2 task, TaskIcon icon) {
                GroupRepository.this.getTaskDao().saveTask(task);
                if (icon != null) {
                    GroupRepository.this.getImageDao().save(icon);
                }
            }

            @Override
            public Object invoke(Object obj, Object obj2) {
                bindTaskImage((Task2) obj, (TaskIcon) obj2);
                return kotlin.Unit.INSTANCE;
            }
        });
    }

    public final Observable<List<FriendsGroup>> getGroups() {
        return FriendsGroupDao.observeAllGroups();
    }

    public final Observable<FriendsGroup> getGroup(String groupId) {
        return groupDao.observeGroup(groupId);
    }

    /**
     * Fills defaults from a bit mask: when bit 2 is set, callback is replaced by
     * IgnoreGroupCallback whatever was passed. The ignored argument is never read.
     */
    public static void fetchGroupWithDefaults(GroupRepository repository, String groupId,
                                              kotlin.jvm.functions.Function1 callback, int mask, Object ignored) {
        if ((mask & 2) != 0) {
            callback = IgnoreGroupCallback.INSTANCE;
        }
        repository.fetchGroup(groupId, callback);
    }

    /**
     * Follows the same pattern for updateTask: bit 2 in mask forces taskIcon to null.
     */
    public static void updateTaskWithDefaults(GroupRepository repository, Task2 task,
                                              TaskIcon taskIcon, int mask, Object ignored) {
        if ((mask & 2) != 0) {
            taskIcon = null;
        }
        repository.updateTask(task, taskIcon);
    }

    private final ItemImageDao getImageDao() {
        return imageDao;
    }

    private final TasksDao getTaskDao() {
        return taskDao;
    }

    private final FriendsGroupDao getGroupDao() {
        return groupDao;
    }

    private final FriendsGroupRepository getRemoteGroups() {
        return remoteGroups;
    }

    /**
     * The Lazy is raw-typed, so its value is cast to Handler here.
     */
    private final Handler getMainHandler() {
        return (Handler) mainHandler.getValue();
    }
}
