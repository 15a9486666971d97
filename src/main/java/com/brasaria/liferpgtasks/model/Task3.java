/*
 * Task record with a fixed identity, group, priority, order and reward, plus an editable title,
 * text, description, location, tags, category and date. It implements SelectableItemId through
 * getIdString, and both isNote and isTask return false. Only the date and the text fields change
 * after construction, each through its own setter.
 */
package com.brasaria.liferpgtasks.model;

import com.brasaria.liferpgtasks.SelectableItemId;

import java.util.Date;
import java.util.UUID;

public class Task3 implements SelectableItemId {

    private String title;
    /**
     * Description, location and tags start as null explicitly; title, text and category are also
     * null until their setters are called.
     */
    private String description = null;
    private String text;
    private String location = null;
    private String tags = null;
    private String category;
    private final UUID id;
    private Date date;
    private final UUID groupId;
    private final int priority;
    private final int order;
    private final double reward;

    public Task3(Date date, UUID groupId, int priority, double reward, int order){
        // This constructor gives the task a fresh random UUID, while the one below takes an
        // existing id so that the same task keeps its identity.
        id = UUID.randomUUID();
        this.date = date;
        this.groupId = groupId;
        this.priority = priority;
        this.order = order;
        this.reward = reward;
    }
    public Task3(UUID id, Date date, UUID groupId, int priority, double reward, int order){
        this.id = id;
        this.date = date;
        this.groupId = groupId;
        this.priority = priority;
        this.order = order;
        this.reward = reward;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public boolean isNote() {
        return false;
    }

    @Override
    public String getIdString() {
        // The UUID's standard text form, so two Task3 objects built with the same UUID report the
        // same id string.
        return id.toString();
    }

    public String getTags() {
        return tags;
    }

    public String getLocation() {
        return location;
    }

    public Date getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isTask() {
        return false;
    }

    public int getPriority() {
        return priority;
    }

    public String getDescription() {
        return description;
    }

    public int getOrder() {
        return order;
    }

    public double getReward() {
        return reward;
    }

    public UUID getId() {
        return id;
    }

    public UUID getGroupId() {
        return groupId;
    }

    public String getText() {
        return text;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setText(String text) {
        this.text = text;
    }
}
