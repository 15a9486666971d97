/*
 * An immutable pair of title and id for a plain subtask, parcelable so it can pass through Android
 * Parcels. writeToParcel and createFromParcel use the same order, title then id. equals and
 * hashCode use exactly these two fields, so a parcel round trip yields an equal object.
 */
package com.brasaria.liferpgtasks.features.tasks.editTask.subtasksSetup;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class RegularSubtask implements Parcelable {
    public static final Parcelable.Creator<RegularSubtask> CREATOR = new Parcelable.Creator<RegularSubtask>() {
        @Override
        public final RegularSubtask createFromParcel(Parcel parcel) {
            // Reads title then id, matching writeToParcel. Because both fields are strings,
            // swapping the order would silently exchange the two values.
            return new RegularSubtask(parcel.readString(), parcel.readString());
        }

        @Override
        public final RegularSubtask[] newArray(int size) {
            return new RegularSubtask[size];
        }
    };

    private final String title;
    private final String id;

    public RegularSubtask(String title, String id) {
        this.title = title;
        this.id = id;
    }

    public final String getId() {
        return id;
    }

    public final String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RegularSubtask)) {
            return false;
        }
        RegularSubtask subtask = (RegularSubtask) other;
        if (!Intrinsics.areEqual(title, subtask.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(id, subtask.id)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Calls hashCode on both fields, so title and id must be non-null here, even though equals
        // tolerates null.
        return title.hashCode() * 31 + id.hashCode();
    }

    @Override
    public String toString() {
        return "RegularSubtask(title=" + title + ", id=" + id + ")";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(id);
    }
}
