package com.brasaria.liferpgtasks;

/**
 * An item the user can pick in a multi-selection. An item is editable and deletable, and neither a
 * note nor a task, unless it says otherwise; its id text defaults to its title.
 */
public interface SelectableItemId {

    String getTitle();

    default boolean isEditable() {
        return true;
    }

    default boolean isDeletable() {
        return true;
    }

    default boolean isNote() {
        return false;
    }

    default boolean isTask() {
        return false;
    }

    default String getIdString() {
        return getTitle();
    }
}
