package com.brasaria.liferpgtasks.model;

import g.c0.c.a;

/**
 * List row for a task note with its selection state and click callbacks.
 */
public final class TaskNoteListItem {
    private final TaskNote note;
    private final boolean isSelected;
    private final a<g.w> onClicked;
    private final a<g.w> onLongClicked;

    public TaskNoteListItem(TaskNote note, boolean isSelected, a<g.w> onClicked, a<g.w> onLongClicked) {
        g.c0.d.l.i(note, "note");
        this.note = note;
        this.isSelected = isSelected;
        this.onClicked = onClicked;
        this.onLongClicked = onLongClicked;
    }

    public TaskNote getNote() {
        return note;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public a<g.w> getOnClicked() {
        return onClicked;
    }

    public a<g.w> getOnLongClicked() {
        return onLongClicked;
    }

    /**
     * Compares only the note's fields (id, title, text, position, task id, last update date).
     * Selection and callbacks are ignored, so a row whose selection changed still counts as the
     * same content.
     */
    public boolean isSameContent(TaskNoteListItem other) {
        g.c0.d.l.i(other, "other");
        return g.c0.d.l.e(note.getId(), other.note.getId()) &&
                g.c0.d.l.e(note.getTitle(), other.note.getTitle()) &&
                g.c0.d.l.e(note.getText(), other.note.getText()) &&
                note.getPosition() == other.note.getPosition() &&
                g.c0.d.l.e(note.getTaskId(), other.note.getTaskId()) &&
                g.c0.d.l.e(note.getLastUpdateDate(), other.note.getLastUpdateDate());
    }

    /**
     * Only the selection flag is compared, so the note and callbacks may differ.
     */
    public boolean isSameSelection(TaskNoteListItem second) {
        g.c0.d.l.i(second, "second");
        return isSelected == second.isSelected;
    }

    /**
     * Stricter than isSameContent plus isSameSelection together, because both callbacks also take
     * part here.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TaskNoteListItem)) return false;
        TaskNoteListItem item = (TaskNoteListItem) other;
        if (!g.c0.d.l.e(note, item.note)) return false;
        if (isSelected != item.isSelected) return false;
        if (!g.c0.d.l.e(onClicked, item.onClicked)) return false;
        if (!g.c0.d.l.e(onLongClicked, item.onLongClicked)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = note.hashCode();
        result = result * 31 + (isSelected ? 1 : 0);
        // Callbacks may be null; a null callback hashes as 0.
        result = result * 31 + (onClicked == null ? 0 : onClicked.hashCode());
        result = result * 31 + (onLongClicked == null ? 0 : onLongClicked.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "TaskNoteListItem(note=" + note +
                ", isSelected=" + isSelected +
                ", onClicked=" + onClicked +
                ", onLongClicked=" + onLongClicked +
                ")";
    }
}
