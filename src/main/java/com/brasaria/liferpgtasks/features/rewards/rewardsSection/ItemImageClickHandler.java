/*
 * Adapts a reward row's image-click callback for the view holder: each invoke looks up
 * onImageClicked at call time, skips it when null, and returns Unit.
 */
package com.brasaria.liferpgtasks.features.rewards.rewardsSection;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class ItemImageClickHandler implements Function0<Unit> {
    private final RewardListItem item;

    ItemImageClickHandler(RewardListItem item) {
        this.item = item;
    }

    @Override
    public Unit invoke() {
        Function0<Unit> onImageClicked = item.getOnImageClicked();
        if (onImageClicked != null) {
            onImageClicked.invoke();
        }
        return Unit.INSTANCE;
    }
}
