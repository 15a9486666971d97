/*
 * Holds one immutable record of a reward claim: the entry's own id, the reward's id, when it was
 * claimed, how much gold was paid and the reward's title. Objects are built whole through the
 * constructor or copy, read through getters, and compared by value over all five fields.
 */
package com.brasaria.liferpgtasks.model;

import java.util.Date;
import java.util.UUID;

public final class RewardHistoryItem {
    private final UUID itemId;
    private final UUID rewardId;
    /**
     * The Date passed in is kept by reference, so code that later mutates that Date object also
     * changes what this record reports.
     */
    private final Date claimDate;
    private final int goldSpent;
    private final String rewardTitle;

    public RewardHistoryItem(UUID itemId, UUID rewardId, Date claimDate, int goldSpent, String rewardTitle) {
        this.itemId = itemId;
        this.rewardId = rewardId;
        this.claimDate = claimDate;
        this.goldSpent = goldSpent;
        this.rewardTitle = rewardTitle;
    }

    /**
     * Takes every field as an argument and fills none from this instance, so a caller changing one
     * field must pass the current values of the others.
     */
    public final RewardHistoryItem copy(UUID itemId, UUID rewardId, Date claimDate, int goldSpent, String rewardTitle) {
        return new RewardHistoryItem(itemId, rewardId, claimDate, goldSpent, rewardTitle);
    }

    public final Date getClaimDate() {
        return claimDate;
    }

    public final int getGoldSpent() {
        return goldSpent;
    }

    public final UUID getItemId() {
        return itemId;
    }

    public final UUID getRewardId() {
        return rewardId;
    }

    public final String getRewardTitle() {
        return rewardTitle;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof RewardHistoryItem)) {
            return false;
        } else {
            RewardHistoryItem other = (RewardHistoryItem) object;
            if (!itemId.equals(other.itemId)) {
                return false;
            } else if (!rewardId.equals(other.rewardId)) {
                return false;
            } else if (!claimDate.equals(other.claimDate)) {
                return false;
            } else if (goldSpent != other.goldSpent) {
                return false;
            } else if (!rewardTitle.equals(other.rewardTitle)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        // Folds the fields in the same order as equals with a multiplier of 31, so records that
        // are equal always hash alike.
        return (((itemId.hashCode() * 31 + rewardId.hashCode()) * 31 + claimDate.hashCode()) * 31 + goldSpent) * 31 + rewardTitle.hashCode();
    }

    @Override
    public String toString() {
        return "RewardHistoryItem(itemId=" + itemId + ", rewardId=" + rewardId + ", claimDate=" + claimDate + ", goldSpent=" + goldSpent + ", rewardTitle=" + rewardTitle + ")";
    }
}
