/*
 * Parcelable record for one selectable entry: a fixed title and id, plus an impact value and a
 * visibility flag that the selection adapter changes in place. Equality and hashing cover all four
 * fields. The parcel form writes the fields in a fixed order that the parcel constructor reads
 * back.
 */
package com.brasaria.liferpgtasks.features.multiSelection;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MultiSelectionItem implements Parcelable {
    private final String title;
    private final String id;
    private int impact;
    private boolean visible;
    /**
     * Creator that Android uses to rebuild items from a Parcel. It delegates to the parcel
     * constructor.
     */
    public static final MultiSelectionItem.MultiSelectionItemCreator CREATOR = new MultiSelectionItem.MultiSelectionItemCreator((DefaultConstructorMarker)null);

    public MultiSelectionItem(String title, String id, int impact, boolean visible) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(id, "id");
        this.title = title;
        this.id = id;
        this.impact = impact;
        this.visible = visible;
    }

    // Default-argument constructor: bit 3 of the mask makes the item visible
    public MultiSelectionItem(String title, String id, int impact, boolean visible, int mask, DefaultConstructorMarker marker) {
        this(title, id, impact, (mask & 8) != 0 ? true : visible);
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getImpact() {
        return this.impact;
    }

    public final String getId() {
        return this.id;
    }

    /**
     * Returns the same field as getImpact.
     */
    public final int getImpactValue() {
        return this.impact;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Returns the title unchanged.
     */
    public final String getDisplayTitle() {
        return this.title;
    }

    /**
     * Compares title, id, impact and visibility. Because impact and visibility are mutable, two
     * items can be equal at one moment and unequal after a setter call.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof MultiSelectionItem)) {
            return false;
        } else {
            MultiSelectionItem otherItem = (MultiSelectionItem)other;
            if (!Intrinsics.areEqual(this.title, otherItem.title)) {
                return false;
            } else if (!Intrinsics.areEqual(this.id, otherItem.id)) {
                return false;
            } else if (this.impact != otherItem.impact) {
                return false;
            } else {
                return this.visible == otherItem.visible;
            }
        }
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setImpact(int impact) {
        this.impact = impact;
    }

    /**
     * Combines the four fields with multiplier 31, in the same order as equals, with visibility
     * adding 1 or 0. The hash changes whenever setImpact or setVisible changes a field, so an item
     * should not be mutated while it sits in a hash-based collection.
     */
    public int hashCode() {
        int result = this.title.hashCode();
        result = ((result * 31 + this.id.hashCode()) * 31 + this.impact) * 31;
        int visibleHash = this.visible ? 1 : 0;
        if (visibleHash != 0) {
            visibleHash = 1;
        }

        return result + visibleHash;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String toString() {
        return "MultiSelectionItem(title=" + this.title + ", id=" + this.id + ", impact=" + this.impact + ", isVisible=" + this.visible + ")";
    }

    /**
     * Writes title, id, impact, then visibility as one byte. The parcel constructor reads in this
     * exact order, so the two must change together.
     */
    public void writeToParcel(Parcel parcel, int flags) {

        Intrinsics.checkNotNullParameter(parcel, "parcel");

        parcel.writeString(this.title);
        parcel.writeString(this.id);
        parcel.writeInt(this.impact);
        parcel.writeByte((byte)(this.visible ? 1 : 0));
    }

    public MultiSelectionItem(Parcel parcel) {
        super();
        Intrinsics.checkNotNullParameter(parcel, "parcel");

        String title = parcel.readString();
        // A null title or id in the parcel throws here rather than producing an item with null
        // fields.
        Intrinsics.checkNotNull(title);
        Intrinsics.checkNotNullExpressionValue(title, "parcel.readString()!!");

        String id = parcel.readString();
        Intrinsics.checkNotNull(id);
        Intrinsics.checkNotNullExpressionValue(id, "parcel.readString()!!");

        this.title = title;
        this.id = id;
        this.impact = parcel.readInt();
        // Any non-zero byte reads back as visible.
        this.visible = parcel.readByte() != 0;
    }

    public static final class MultiSelectionItemCreator implements Parcelable.Creator<MultiSelectionItem> {
        private MultiSelectionItemCreator() {
        }

        public MultiSelectionItem createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");

            return new MultiSelectionItem(parcel);
        }

        public MultiSelectionItem[] newArray(int size) {
            return new MultiSelectionItem[size];
        }

        public MultiSelectionItemCreator(DefaultConstructorMarker marker) {
            this();
        }
    }

}
