/*
 * Value holder that records whether a habit was generated, its title, and the XP and gold changes
 * attached to it, with value-based equality, hashing and text form.
 */
package com.brasaria.liferpgtasks.features.tasks.performTask;

import java.util.Objects;

public final class HabitGenerationInfo {
    private final boolean isHabitGenerated;
    private final String habitTitle;
    private double xpChange;
    private int goldChange;

    public HabitGenerationInfo(boolean isHabitGenerated, String habitTitle, double xpChange, int goldChange) {
        this.isHabitGenerated = isHabitGenerated;
        this.habitTitle = habitTitle;
        this.xpChange = xpChange;
        this.goldChange = goldChange;
    }

    public final int getGoldChange() {
        return goldChange;
    }

    public final String getHabitTitle() {
        return habitTitle;
    }

    public final double getXpChange() {
        return xpChange;
    }

    public final boolean isHabitGenerated() {
        return isHabitGenerated;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HabitGenerationInfo)) {
            return false;
        }
        HabitGenerationInfo other = (HabitGenerationInfo) o;
        if (isHabitGenerated != other.isHabitGenerated) {
            return false;
        }
        if (!Objects.equals(habitTitle, other.habitTitle)) {
            return false;
        }
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
        // matches Double.hashCode, so equal objects also hash alike.
        if (Double.compare(xpChange, other.xpChange) != 0) {
            return false;
        }
        return goldChange == other.goldChange;
    }

    @Override
    public int hashCode() {
        int result = isHabitGenerated ? 1 : 0;
        // Folds the fields in declaration order with the factor 31; habitTitle.hashCode() is
        // called directly, so hashing needs a non-null title even though equals accepts null.
        return ((result * 31 + habitTitle.hashCode()) * 31 + Double.hashCode(xpChange)) * 31 + goldChange;
    }

    @Override
    public String toString() {
        return "HabitGenerationInfo(isHabitGenerated=" + isHabitGenerated + ", habitTitle=" + habitTitle + ", xpChange="
                + xpChange + ", goldChange=" + goldChange + ")";
    }
}
