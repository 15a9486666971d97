/*
 * Immutable pair of a level and an XP amount with value equality; XP is compared with
 * Double.compare, so NaN equals NaN and 0.0 differs from -0.0, consistent with Double.hashCode.
 */
package com.brasaria.liferpgtasks.features.tasks.performTask;

public final class LevelAndXpItem {
    private final int level;
    private final double xp;

    public LevelAndXpItem(int level, double xp) {
        this.level = level;
        this.xp = xp;
    }

    public final int getLevel() {
        return level;
    }

    public final double getXp() {
        return xp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LevelAndXpItem)) {
            return false;
        }
        LevelAndXpItem other = (LevelAndXpItem) o;
        if (level != other.level) {
            return false;
        }
        return Double.compare(xp, other.xp) == 0;
    }

    @Override
    public int hashCode() {
        // Example: level 2 with xp 0.0 hashes to 62, because Double.hashCode(0.0) is 0.
        return level * 31 + Double.hashCode(xp);
    }

    @Override
    public String toString() {
        return "LevelAndXpItem(level=" + level + ", xp=" + xp + ")";
    }
}
