/*
 * Holds one subtask from the quick-subtask form as an immutable value (title, xp, gold and id)
 * that can pass through an Android Parcel and be turned into a Task2. writeToParcel and
 * createFromParcel handle the four fields in the same order, so a round trip gives an equal
 * object. equals and hashCode both cover all four fields. toTask builds a new Task2 from the title
 * and the parsed id, sets fixed starting values, and copies the gold and xp in.
 */
package com.brasaria.liferpgtasks.features.tasks.editTask.subtasksSetup;

import android.os.Parcel;
import android.os.Parcelable;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.model.Task2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.joda.time.LocalDate;

public final class QuickSubtask implements Parcelable {
    public static final Parcelable.Creator<QuickSubtask> CREATOR = new Parcelable.Creator<QuickSubtask>() {
        @Override
        public final QuickSubtask createFromParcel(Parcel parcel) {
            // The read order must match writeToParcel exactly (string, double, int, string).
            // Reordering either side would feed one field's bytes into another.
            return new QuickSubtask(parcel.readString(), parcel.readDouble(), parcel.readInt(), parcel.readString());
        }

        @Override
        public final QuickSubtask[] newArray(int size) {
            return new QuickSubtask[size];
        }
    };

    private final String title;
    private final double xp;
    private final int gold;
    private final String id;

    /**
     * Values are stored without checks. hashCode calls methods on title and id, so both must be
     * non-null, while equals accepts null through Intrinsics.areEqual.
     */
    public QuickSubtask(String title, double xp, int gold, String id) {
        this.title = title;
        this.xp = xp;
        this.gold = gold;
        this.id = id;
    }

    // Bit 8 of the mask marks a missing id, which is then generated randomly
    public QuickSubtask(String title, double xp, int gold, String id, int mask, DefaultConstructorMarker marker) {
        this(title, xp, gold, (mask & 8) != 0 ? UUID.randomUUID().toString() : id);
    }

    public final int getGold() {
        return gold;
    }

    public final String getId() {
        return id;
    }

    public final String getTitle() {
        return title;
    }

    public final double getXp() {
        return xp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final Task2 toTask() {
        Task2 task = new Task2(title, ExtensionsKt.parseUuid(id));
        task.setStatus(1);
        task.setEndDate(new Date());
        // The start date is taken from the end date just set, so both describe the same moment of
        // creation.
        task.setStartDate(task.getEndDate());
        task.setCreationDate(new LocalDate());
        task.setProgress(0);
        task.setPeriodType(4);
        task.setRepeatInterval(1);
        task.setStrength(10);
        task.setIntelligence(10);
        task.setCharisma(0);
        task.setExpectedResult(1.0);
        task.setEffects(new ArrayList<>());
        // Gold goes into the rating and xp into the fixed value. Apart from the title and id,
        // these are the only values that differ between subtasks.
        task.setRating(getGold());
        task.setFixedValue(getXp());
        task.setActive(false);
        task.setFirstReminderOffset(-1L);
        return task;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof QuickSubtask)) {
            return false;
        }
        QuickSubtask subtask = (QuickSubtask) other;
        if (!Intrinsics.areEqual(title, subtask.title)) {
            return false;
        }
        // Boxing into Double means the comparison follows Double.equals, so NaN equals NaN while
        // 0.0 and -0.0 count as different.
        if (!Intrinsics.areEqual(Double.valueOf(xp), Double.valueOf(subtask.xp))) {
            return false;
        }
        if (gold != subtask.gold) {
            return false;
        }
        if (!Intrinsics.areEqual(id, subtask.id)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields in the same order that equals checks them, with 31 as the
        // multiplier, so equal subtasks produce equal hashes.
        return ((title.hashCode() * 31 + Double.hashCode(xp)) * 31 + gold) * 31 + id.hashCode();
    }

    @Override
    public String toString() {
        return "QuickSubtask(title=" + title + ", xp=" + xp + ", gold=" + gold + ", id=" + id + ")";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeDouble(xp);
        out.writeInt(gold);
        out.writeString(id);
    }
}
