/*
 * Adapts a reward row's click callback into a listener: each invoke reads the item's onClicked at
 * call time, runs it when present, and returns Unit.
 */
package com.brasaria.liferpgtasks.features.rewards.rewardsSection;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class ItemClickHandler implements Function0<Unit> {
    private final RewardListItem item;

    ItemClickHandler(RewardListItem item) {
        this.item = item;
    }

    @Override
    public Unit invoke() {
        Function0<Unit> onClicked = item.getOnClicked();
        if (onClicked != null) {
            onClicked.invoke();
        }
        return Unit.INSTANCE;
    }
}
