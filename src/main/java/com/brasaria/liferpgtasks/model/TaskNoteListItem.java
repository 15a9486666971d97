/*
 * Lets two rows be compared in three ways. isSameContent checks the note's fields, isSameSelection
 * checks only the selected flag, and equals with hashCode also takes the callbacks into account.
 * This lets a caller tell a content change apart from a selection-only change.
 */
package com.brasaria.liferpgtasks.model;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * List row for a task note with its selection state and click callbacks.
 */
public final class TaskNoteListItem {
    private final TaskNote note;
    private final boolean isSelected;
    private final Function0<Unit> onClicked;
    private final Function0<Unit> onLongClicked;

    /**
     * Only note is null-checked; either callback may be null, which hashCode maps to 0.
     */
    public TaskNoteListItem(TaskNote note, boolean isSelected, Function0<Unit> onClicked, Function0<Unit> onLongClicked) {
        Intrinsics.checkNotNullParameter(note, "note");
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

    public Function0<Unit> getOnClicked() {
        return onClicked;
    }

    public Function0<Unit> getOnLongClicked() {
        return onLongClicked;
    }

    /**
     * Compares the note field by field (id, title, text, position, task id and last update date)
     * rather than calling the note's equals. Selection and callbacks are ignored, so a row whose
     * only change is its selection still has the same content.
     */
    public boolean isSameContent(TaskNoteListItem other) {
        Intrinsics.checkNotNullParameter(other, "other");
        return Intrinsics.areEqual(note.getId(), other.note.getId()) &&
                Intrinsics.areEqual(note.getTitle(), other.note.getTitle()) &&
                Intrinsics.areEqual(note.getText(), other.note.getText()) &&
                note.getPosition() == other.note.getPosition() &&
                Intrinsics.areEqual(note.getTaskId(), other.note.getTaskId()) &&
                Intrinsics.areEqual(note.getLastUpdateDate(), other.note.getLastUpdateDate());
    }

    public boolean isSameSelection(TaskNoteListItem second) {
        Intrinsics.checkNotNullParameter(second, "second");
        return isSelected == second.isSelected;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TaskNoteListItem)) return false;
        TaskNoteListItem item = (TaskNoteListItem) other;
        if (!Intrinsics.areEqual(note, item.note)) return false;
        if (isSelected != item.isSelected) return false;
        // Because callbacks take part, rows for the same note and selection differ under equals
        // when their callback objects are not equal.
        if (!Intrinsics.areEqual(onClicked, item.onClicked)) return false;
        if (!Intrinsics.areEqual(onLongClicked, item.onLongClicked)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = note.hashCode();
        result = result * 31 + (isSelected ? 1 : 0);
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
