/*
 * Callbacks the presenter uses to show the list and the selection count and to open a reward's
 * details, editor or selected state.
 */
package com.brasaria.liferpgtasks.features.rewards.rewardsSection;

import java.util.List;
import java.util.UUID;

public interface RewardsView {
    void showRewards(List<RewardListItem> rewards);

    void openRewardDetails(UUID rewardId);

    void showSelectedCount(int count);

    void showRewardSelected(UUID rewardId);

    void openRewardEditor(UUID rewardId);
}
