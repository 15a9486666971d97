/*
 * Extracts the reward Task from a list item; resetRewardsState uses its shared instance to turn
 * the cached rows into a sequence of tasks.
 */
package com.brasaria.liferpgtasks.features.rewards.rewardsSection;

import com.brasaria.liferpgtasks.model.Task;

import kotlin.jvm.functions.Function1;

final class RewardToItemMapper implements Function1<RewardListItem, Task> {
    public static final RewardToItemMapper INSTANCE = new RewardToItemMapper();

    RewardToItemMapper() {
    }

    @Override
    public Task invoke(RewardListItem it) {
        return it.getReward();
    }
}
