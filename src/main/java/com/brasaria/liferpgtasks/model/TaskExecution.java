/*
 * The id, task id, execution type, XP and gold are fixed by the constructor, while the date,
 * title, note and the friend, group, creator and assignee fields can be set afterwards. Title and
 * note start as empty strings and the other four as null, so a freshly built execution carries no
 * sharing data. As a SelectableItemId it offers its task title as the title and its id as text.
 */
package com.brasaria.liferpgtasks.model;

import com.brasaria.liferpgtasks.SelectableItemId;

import java.util.Date;
import java.util.Objects;
import java.util.UUID;

/**
 * One logged action on a task (performed, failed, skipped ...; executionType tells which) with the
 * XP and gold it gained. Equality and hash use the id alone.
 */
public final class TaskExecution implements SelectableItemId {
    private final UUID id;
    /**
     * Not final: setDate replaces the Date reference, and the stored object is the one passed in.
     */
    private Date date;
    private final UUID taskId;
    private final int executionType;
    private final double gainedXp;
    private final int gainedGold;
    private String taskTitle = "";
    private String executionNote = "";
    private String assignedFromFriendEmail = null;
    private String friendsGroupId = null;
    private String creatorId = null;
    private String assigneeId = null;

    public TaskExecution(UUID id, Date date, UUID taskId, int executionType, double gainedXp, int gainedGold) {
        this.id = id;
        this.date = date;
        this.taskId = taskId;
        this.executionType = executionType;
        this.gainedXp = gainedXp;
        this.gainedGold = gainedGold;
    }

    public final UUID getId() {
        return id;
    }

    public final Date getDate() {
        return date;
    }

    public final void setDate(Date date) {
        this.date = date;
    }

    public final UUID getTaskId() {
        return taskId;
    }

    public final int getExecutionType() {
        return executionType;
    }

    public final double getGainedXp() {
        return gainedXp;
    }

    public final int getGainedGold() {
        return gainedGold;
    }

    public final String getTaskTitle() {
        return taskTitle;
    }

    public final void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    @Override
    public String getTitle() {
        return taskTitle;
    }

    @Override
    public String getIdString() {
        // Calls toString on the id, so a null id throws NullPointerException here even though
        // equals and hashCode accept it.
        return id.toString();
    }

    public final String getExecutionNote() {
        return executionNote;
    }

    public final void setExecutionNote(String executionNote) {
        this.executionNote = executionNote;
    }

    public final String getAssignedFromFriendEmail() {
        return assignedFromFriendEmail;
    }

    public final void setAssignedFromFriendEmail(String assignedFromFriendEmail) {
        this.assignedFromFriendEmail = assignedFromFriendEmail;
    }

    public final String getFriendsGroupId() {
        return friendsGroupId;
    }

    public final void setFriendsGroupId(String friendsGroupId) {
        this.friendsGroupId = friendsGroupId;
    }

    public final String getCreatorId() {
        return creatorId;
    }

    public final void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public final String getAssigneeId() {
        return assigneeId;
    }

    public final void setAssigneeId(String assigneeId) {
        this.assigneeId = assigneeId;
    }

    @Override
    public boolean equals(Object other) {
        // Two executions with the same id are equal even if their dates, amounts or notes differ,
        // and two null ids are equal too.
        return other instanceof TaskExecution && Objects.equals(id, ((TaskExecution) other).id);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null id, matching equals, which treats null ids as equal.
        return Objects.hashCode(id);
    }
}
