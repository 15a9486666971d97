/*
 * Immutable record of one level-and-XP change for a hero, skill or characteristic: the item's
 * title and id, its level and XP percentage before and after, and the raw XP difference. Equality
 * compares every field, using Double.compare for xpDiff, and hashCode folds the same fields with
 * the factor 31, so equal instances hash alike.
 */
package com.brasaria.liferpgtasks.features.tasks.performTask;

import java.util.Objects;
import java.util.UUID;

public final class LevelAndXpChangeData {
    private final String itemTitle;
    private final int oldLevel;
    private final int newLevel;
    private final int oldXpPercent;
    private final int newXpPercent;
    /**
     * xpDiff is stored independently of the level and percent fields; nothing here checks that it
     * agrees with them.
     */
    private final double xpDiff;
    private final ItemType itemType;
    /**
     * itemId may be null: equals uses Objects.equals and hashCode maps null to 0.
     */
    private final UUID itemId;

    public LevelAndXpChangeData(String itemTitle, int oldLevel, int newLevel, int oldXpPercent, int newXpPercent,
            double xpDiff, ItemType itemType, UUID itemId) {
        this.itemTitle = itemTitle;
        this.oldLevel = oldLevel;
        this.newLevel = newLevel;
        this.oldXpPercent = oldXpPercent;
        this.newXpPercent = newXpPercent;
        this.xpDiff = xpDiff;
        this.itemType = itemType;
        this.itemId = itemId;
    }

    public final UUID getItemId() {
        return itemId;
    }

    public final String getItemTitle() {
        return itemTitle;
    }

    public final ItemType getItemType() {
        return itemType;
    }

    public final int getNewLevel() {
        return newLevel;
    }

    public final int getNewXpPercent() {
        return newXpPercent;
    }

    public final int getOldLevel() {
        return oldLevel;
    }

    public final int getOldXpPercent() {
        return oldXpPercent;
    }

    public final double getXpDiff() {
        return xpDiff;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LevelAndXpChangeData)) {
            return false;
        }
        LevelAndXpChangeData other = (LevelAndXpChangeData) o;
        if (!Objects.equals(itemTitle, other.itemTitle)) {
            return false;
        }
        if (oldLevel != other.oldLevel) {
            return false;
        }
        if (newLevel != other.newLevel) {
            return false;
        }
        if (oldXpPercent != other.oldXpPercent) {
            return false;
        }
        if (newXpPercent != other.newXpPercent) {
            return false;
        }
        if (Double.compare(xpDiff, other.xpDiff) != 0) {
            return false;
        }
        // Enum constants are singletons, so comparing references is enough.
        if (itemType != other.itemType) {
            return false;
        }
        return Objects.equals(itemId, other.itemId);
    }

    @Override
    public int hashCode() {
        // itemTitle and itemType are dereferenced directly, so hashing needs both to be non-null,
        // while itemId is handled null-safely on the next line.
        int result = ((((((itemTitle.hashCode() * 31 + oldLevel) * 31 + newLevel) * 31 + oldXpPercent) * 31
                + newXpPercent) * 31 + Double.hashCode(xpDiff)) * 31 + itemType.hashCode()) * 31;
        return result + (itemId == null ? 0 : itemId.hashCode());
    }

    @Override
    public String toString() {
        return "LevelAndXpChangeData(itemTitle=" + itemTitle + ", oldLevel=" + oldLevel + ", newLevel=" + newLevel
                + ", oldXpPercent=" + oldXpPercent + ", newXpPercent=" + newXpPercent + ", xpDiff=" + xpDiff
                + ", itemType=" + itemType + ", itemId=" + itemId + ")";
    }

    /**
     * Kind of item whose progress the record describes, so a consumer can tell a hero change from
     * a skill or characteristic change.
     */
    public enum ItemType {
        HERO,
        SKILL,
        CHARACTERISTIC
    }
}
