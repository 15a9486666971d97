/*
 * Immutable value holding three flags that say whether skills, subtasks and inventory items should
 * be loaded with a task. The extra constructor with a bitmask emulates default arguments. equals,
 * hashCode and toString compare and print all three flags.
 */
package com.brasaria.liferpgtasks.dao;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TaskLoadRequestDetails {
    private final boolean loadSkills;
    private final boolean loadSubtasks;
    private final boolean loadInventoryItems;

    public TaskLoadRequestDetails(boolean loadSkills, boolean loadSubtasks, boolean loadInventoryItems) {
        this.loadSkills = loadSkills;
        this.loadSubtasks = loadSubtasks;
        this.loadInventoryItems = loadInventoryItems;
    }

    // Default-arguments constructor: each bit set in mask makes the matching flag true.
    public TaskLoadRequestDetails(boolean loadSkills, boolean loadSubtasks, boolean loadInventoryItems,
                                  int mask, DefaultConstructorMarker marker) {
        // Bit 1 covers loadSkills, bit 2 loadSubtasks and bit 4 loadInventoryItems. A set bit
        // forces true whatever was passed, and a clear bit keeps the argument.
        this((mask & 1) != 0 ? true : loadSkills,
                (mask & 2) != 0 ? true : loadSubtasks,
                (mask & 4) != 0 ? true : loadInventoryItems);
    }

    public TaskLoadRequestDetails() {
        // Mask 7 is 1 | 2 | 4, so all three flags become true even though false is passed for
        // each.
        this(false, false, false, 7, null);
    }

    public boolean getLoadInventoryItems() {
        return this.loadInventoryItems;
    }

    public boolean getLoadSkills() {
        return this.loadSkills;
    }

    public boolean getLoadSubtasks() {
        return this.loadSubtasks;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TaskLoadRequestDetails)) return false;
        TaskLoadRequestDetails that = (TaskLoadRequestDetails) other;
        if (this.loadSkills != that.loadSkills) return false;
        if (this.loadSubtasks != that.loadSubtasks) return false;
        if (this.loadInventoryItems != that.loadInventoryItems) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal objects share a hash; with all flags true the
        // result is (1 * 31 + 1) * 31 + 1 = 993.
        int result = (this.loadSkills ? 1 : 0);
        result = 31 * result + (this.loadSubtasks ? 1 : 0);
        result = 31 * result + (this.loadInventoryItems ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TaskLoadRequestDetails(loadSkills=" + this.loadSkills +
                ", loadSubtasks=" + this.loadSubtasks +
                ", loadInventoryItems=" + this.loadInventoryItems + ')';
    }
}
