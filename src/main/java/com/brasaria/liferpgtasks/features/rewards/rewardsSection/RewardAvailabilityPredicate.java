/*
 * Tests whether resetRewardsState acts on a reward: true when its netValue is zero or below, or
 * its count is exactly 1.
 */
package com.brasaria.liferpgtasks.features.rewards.rewardsSection;

import com.brasaria.liferpgtasks.model.Task;

import kotlin.jvm.functions.Function1;

final class RewardAvailabilityPredicate implements Function1<Task, Boolean> {
    public static final RewardAvailabilityPredicate INSTANCE = new RewardAvailabilityPredicate();

    RewardAvailabilityPredicate() {
    }

    @Override
    public Boolean invoke(Task it) {
        return it.getNetValue() <= 0 || it.getCount() == 1;
    }
}
