/*
 * Note attached to a task, carrying a title, text, a mutable position, its own id, the id of its
 * task and the time it was last updated. It is Parcelable and a SelectableItemId that reports
 * isNote as true. The parcel format is title, text, position, id string, task id string and date
 * in milliseconds, and the Parcel constructor reads them back in that order. duplicate and
 * Companion.createEmpty build new notes with a fresh random UUID and the current time.
 */
package com.brasaria.liferpgtasks.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.SelectableItemId;

import org.jetbrains.annotations.NotNull;

import java.util.Date;
import java.util.Objects;
import java.util.UUID;

public final class TaskNote implements Parcelable, SelectableItemId {
    public static final Companion Companion = new Companion();

    private final String title;
    private final String text;
    /**
     * The only non-final field; because equals and hashCode include it, a note's hash changes
     * after setPosition, so change it only while the note is outside hash-based collections.
     */
    private int position;
    private final UUID id;
    private final UUID taskId;
    private final Date lastUpdateDate;

    public TaskNote(
            @NotNull String title,
            @NotNull String text,
            int position,
            @NotNull UUID id,
            @NotNull UUID taskId,
            @NotNull Date lastUpdateDate
    ) {
        this.title = title;
        this.text = text;
        this.position = position;
        this.id = id;
        this.taskId = taskId;
        this.lastUpdateDate = lastUpdateDate;
    }

    public TaskNote(Parcel parcel) {
        String title = parcel.readString();
        // A null string read from the parcel becomes "", so the @NotNull title and text fields
        // hold non-null values.
        this.title = title != null ? title : "";

        String text = parcel.readString();
        this.text = text != null ? text : "";

        position = parcel.readInt();
        String id = parcel.readString();
        // Ids travel as strings, so each one is parsed back into a UUID, with null replaced by ""
        // before parsing.
        this.id = ExtensionsKt.parseUuid(id != null ? id : "");
        String taskId = parcel.readString();
        this.taskId = ExtensionsKt.parseUuid(taskId != null ? taskId : "");
        // Rebuilds the date from the milliseconds that writeToParcel stored with getTime.
        lastUpdateDate = ExtensionsKt.millisToDate(parcel.readLong());
    }

    public final TaskNote copy(
            @NotNull String title,
            @NotNull String text,
            int position,
            @NotNull UUID id,
            @NotNull UUID taskId,
            @NotNull Date lastUpdateDate
    ) {
        return new TaskNote(title, text, position, id, taskId, lastUpdateDate);
    }

    @Override
    public boolean isNote() {
        return true;
    }

    @Override
    public @NotNull String getIdString() {
        return id.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(text);
        parcel.writeInt(position);
        // UUIDs are written as strings and the date as epoch milliseconds; the Parcel constructor
        // reverses both conversions in the same order.
        parcel.writeString(id.toString());
        parcel.writeString(taskId.toString());
        parcel.writeLong(lastUpdateDate.getTime());
    }

    public TaskNote duplicate() {
        // Appends "1" to the title, e.g. "Shopping" becomes "Shopping1"; the text, position and
        // task id carry over, while the id and the update date are new.
        String newTitle = title + "1";
        Date currentDate = new Date();
        UUID newId = UUID.randomUUID();
        return copy(
                newTitle,
                getText(),
                getPosition(),
                newId,
                getTaskId(),
                currentDate
        );
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TaskNote)) {
            return false;
        }
        TaskNote that = (TaskNote) other;
        return Objects.equals(title, that.title) &&
                Objects.equals(text, that.text) &&
                position == that.position &&
                Objects.equals(id, that.id) &&
                Objects.equals(taskId, that.taskId) &&
                Objects.equals(lastUpdateDate, that.lastUpdateDate);
    }

    public @NotNull UUID getId() {
        return id;
    }

    @Override
    public boolean isTask() {
        return false;
    }

    @Override
    public int hashCode() {
        int result = title.hashCode();
        result = 31 * result + text.hashCode();
        // position is added as a plain int, without any hash function.
        result = 31 * result + position;
        result = 31 * result + id.hashCode();
        result = 31 * result + taskId.hashCode();
        result = 31 * result + lastUpdateDate.hashCode();
        return result;
    }

    public @NotNull Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    public int getPosition() {
        return position;
    }

    public @NotNull UUID getTaskId() {
        return taskId;
    }

    public @NotNull String getText() {
        return text;
    }

    public @NotNull String getTitle() {
        return title;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "TaskNote(title=" + title + ", text=" + text + ", position=" + position + ", id=" + id
                + ", taskId=" + taskId + ", lastUpdateDate=" + lastUpdateDate + ")";
    }

    public static final class Companion {
        private Companion() {
        }

        public final TaskNote createEmpty(@NotNull UUID noteId) {
            // The given id becomes the note's id and a random UUID becomes its task id, with an
            // empty title and text, position 0 and the current time.
            return new TaskNote(
                    "",
                    "",
                    0,
                    noteId,
                    UUID.randomUUID(),
                    new Date()
            );
        }
    }

    public static final Creator<TaskNote> CREATOR = new Creator<TaskNote>() {
        @Override
        public TaskNote createFromParcel(Parcel parcel) {
            // Delegates to the Parcel constructor, which reads the fields in the order
            // writeToParcel wrote them.
            return new TaskNote(parcel);
        }

        @Override
        public TaskNote[] newArray(int i) {
            return new TaskNote[i];
        }
    };
}
