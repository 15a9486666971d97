package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.dao.TaskGroupsDao;
import com.brasaria.liferpgtasks.firestore.SyncManager;
import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.model.TaskList;

import j.e_2;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

public final class TaskGroupRepository {
    public final void deleteGroup(TaskList group) {
        TaskGroupsDao.Companion.saveGroup(group);
        SyncManager.instance.onAnyChanged(group);
    }

    /**
     * skipSync turns off only the per-group sync notification, and the groups are inserted either
     * way.
     */
    public final void deleteGroups(Collection<? extends TaskList> groups, boolean skipSync) {
        TaskGroupsDao.Companion.insertAllGroups(groups);
        if (!skipSync) {
            for (final TaskList group : groups) {
                SyncManager.instance.onAnyChanged(group);
            }
        }
    }

    public final void clearGroups() {
        TaskGroupsDao.Companion.deleteAllGroups();
    }

    /**
     * Removes the group through the DAO, then reports it with syncChangedObject rather than
     * onAnyChanged.
     */
    public final void saveGroup(TaskList group) {
        TaskGroupsDao.deleteGroup(group);
        SyncManager.instance.syncChangedObject(group);
    }

    public final e_2<List<TaskList>> getGroups() {
        return TaskGroupsDao.observeAllGroups(false);
    }

    public final e_2<List<TaskList>> getActiveGroups() {
        return TaskGroupsDao.Companion.observeCustomGroups(false);
    }

    public final e_2<List<TaskList>> getArchivedGroups() {
        return TaskGroupsDao.Companion.observeEnabledGroups(false);
    }

    public final e_2<List<TaskList>> getHiddenGroups() {
        return TaskGroupsDao.Companion.observeFavoriteGroups(false);
    }

    public final e_2<TaskList> getGroup(UUID id, boolean useCache) {
        return TaskGroupsDao.Companion.observeGroup(id, useCache);
    }

    public final e_2<TaskList> getGroupByType(TaskList.Filter type, boolean useCache) {
        return TaskGroupsDao.Companion.observeGroupsOfType(type, useCache);
    }

    public final e_2<List<String>> getGroupTitlesForTask(UUID taskId) {
        return TaskGroupsDao.Companion.observeTitlesByTask(taskId);
    }

    public final void updateGroup(TaskList group) {
        TaskGroupsDao.Companion.updateGroup(group);
        SyncManager.instance.onAnyChanged(group);
    }

    /**
     * Replaces the group's task list with newTasks instead of appending to it. If no group is
     * found, nothing is written.
     */
    public final void addTasksToGroup(final List<? extends Task> newTasks, UUID groupId) {
        getGroup(groupId, false).s0(1).m0(group -> {
            if (group != null) {
                group.setTasks(newTasks);
                updateGroup(group);
            }
        });
    }

    /**
     * If the id matches no group, the rename is skipped and nothing is written.
     */
    public final void renameGroup(String newTitle, UUID groupId) {
        getGroup(groupId, false).s0(1).m0(group -> {
            if (group != null) {
                group.setName(newTitle);
                updateGroup(group);
            }
        });
    }

    /**
     * All groups are written in one DAO call, and sync is then notified per group.
     */
    public final void saveGroups(Collection<? extends TaskList> groups) {
        TaskGroupsDao.updateAllGroups(groups);
        for (final TaskList group : groups) {
            SyncManager.instance.onAnyChanged(group);
        }
    }

    /**
     * Changes only the expanded flag stored for groupId, with no sync notification.
     */
    public final void deleteGroupById(String groupId, boolean expanded) {
        TaskGroupsDao.Companion.setExpanded(groupId, expanded);
    }
}
