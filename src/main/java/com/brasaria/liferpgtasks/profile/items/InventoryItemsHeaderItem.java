/*
 * Profile list entry for the inventory header that holds only an optional click callback. Equality
 * and hash code come from that callback alone.
 */
package com.brasaria.liferpgtasks.profile.items;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class InventoryItemsHeaderItem implements ProfileItem {
    private final Function0<Unit> onClicked;

    /**
     * Passes mask 1 to the synthetic constructor, so onClicked ends up null.
     */
    public InventoryItemsHeaderItem() {
        this(null, 1, null);
    }

    public InventoryItemsHeaderItem(Function0<Unit> onClicked) {
        this.onClicked = onClicked;
    }

    /**
     * Bit 0 of mask set means the caller left out onClicked, so the passed value is ignored and
     * null is stored; for example, mask 1 gives null.
     */
    public InventoryItemsHeaderItem(Function0 onClicked, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : onClicked);
    }

    public final Function0<Unit> getOnClicked() {
        return onClicked;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof InventoryItemsHeaderItem)) {
            return false;
        }
        InventoryItemsHeaderItem item = (InventoryItemsHeaderItem) other;
        if (!Objects.equals(onClicked, item.onClicked)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A null callback hashes to 0, which agrees with equals, since Objects.equals treats two
        // nulls as equal.
        Function0<Unit> clicked = onClicked;
        return clicked == null ? 0 : clicked.hashCode();
    }

    @Override
    public String toString() {
        return "InventoryItemsHeaderItem(onClicked=" + onClicked + ")";
    }
}
