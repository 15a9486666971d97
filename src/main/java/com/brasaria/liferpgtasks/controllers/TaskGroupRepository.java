/*
 * Manages task groups through the DAO class of the same simple name, which is why every call
 * spells out its package. Writes notify SyncManager, except clearGroups and setGroupExpanded, and
 * removeGroup uses syncChangedObject rather than onAnyChanged. addTasksToGroup and renameGroup
 * load a group once, change it and save it through updateGroup, so their edits are synced like any
 * other update.
 */
package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.firestore.SyncManager;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskList;

import rx.Observable;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

public final class TaskGroupRepository {
    public final void addGroup(TaskList group) {
        com.brasaria.liferpgtasks.dao.TaskGroupRepository.insertGroup(group);
        SyncManager.INSTANCE.onAnyChanged(group);
    }

    public final void upsertGroup(TaskList group) {
        com.brasaria.liferpgtasks.dao.TaskGroupRepository.Companion.saveGroup(group);
        SyncManager.INSTANCE.onAnyChanged(group);
    }

    /**
     * With skipSync true the groups are only inserted locally and SyncManager is not told.
     */
    public final void insertGroups(Collection<? extends TaskList> groups, boolean skipSync) {
        com.brasaria.liferpgtasks.dao.TaskGroupRepository.Companion.insertAllGroups(groups);
        if (!skipSync) {
            for (final TaskList group : groups) {
                SyncManager.INSTANCE.onAnyChanged(group);
            }
        }
    }

    public final void clearGroups() {
        com.brasaria.liferpgtasks.dao.TaskGroupRepository.Companion.deleteAllGroups();
    }

    public final void removeGroup(TaskList group) {
        com.brasaria.liferpgtasks.dao.TaskGroupRepository.deleteGroup(group);
        SyncManager.INSTANCE.syncChangedObject(group);
    }

    /**
     * The list queries always pass false for the cache flag, while getGroup and getGroupByType let
     * the caller choose.
     */
    public final Observable<List<TaskList>> getGroups() {
        return com.brasaria.liferpgtasks.dao.TaskGroupRepository.observeAllGroups(false);
    }

    public final Observable<List<TaskList>> getCustomGroups() {
        return com.brasaria.liferpgtasks.dao.TaskGroupRepository.Companion.observeCustomGroups(false);
    }

    public final Observable<List<TaskList>> getEnabledGroups() {
        return com.brasaria.liferpgtasks.dao.TaskGroupRepository.Companion.observeEnabledGroups(false);
    }

    public final Observable<List<TaskList>> getFavoriteGroups() {
        return com.brasaria.liferpgtasks.dao.TaskGroupRepository.Companion.observeFavoriteGroups(false);
    }

    public final Observable<TaskList> getGroup(UUID id, boolean useCache) {
        return com.brasaria.liferpgtasks.dao.TaskGroupRepository.Companion.observeGroup(id, useCache);
    }

    public final Observable<TaskList> getGroupByType(TaskList.Filter type, boolean useCache) {
        return com.brasaria.liferpgtasks.dao.TaskGroupRepository.Companion.observeGroupsOfType(type, useCache);
    }

    public final Observable<List<String>> getGroupTitlesForTask(UUID taskId) {
        return com.brasaria.liferpgtasks.dao.TaskGroupRepository.Companion.observeTitlesByTask(taskId);
    }

    public final void updateGroup(TaskList group) {
        com.brasaria.liferpgtasks.dao.TaskGroupRepository.Companion.updateGroup(group);
        SyncManager.INSTANCE.onAnyChanged(group);
    }

    /**
     * Only the first emitted group is used, and if it is null nothing is saved; the save happens
     * when the Observable emits, which may be after this method returns.
     */
    public final void addTasksToGroup(final List<Task2> newTasks, UUID groupId) {
        getGroup(groupId, false).take(1).subscribe(group -> {
            if (group != null) {
                group.setTasks(newTasks);
                updateGroup(group);
            }
        });
    }

    public final void renameGroup(String newTitle, UUID groupId) {
        getGroup(groupId, false).take(1).subscribe(group -> {
            if (group != null) {
                group.setName(newTitle);
                updateGroup(group);
            }
        });
    }

    /**
     * Writes the whole collection with updateAllGroups first, then syncs each group.
     */
    public final void saveGroups(Collection<? extends TaskList> groups) {
        com.brasaria.liferpgtasks.dao.TaskGroupRepository.updateAllGroups(groups);
        for (final TaskList group : groups) {
            SyncManager.INSTANCE.onAnyChanged(group);
        }
    }

    /**
     * Only stores the expanded flag by string id; the change is not sent to SyncManager.
     */
    public final void setGroupExpanded(String groupId, boolean expanded) {
        com.brasaria.liferpgtasks.dao.TaskGroupRepository.Companion.setExpanded(groupId, expanded);
    }
}
