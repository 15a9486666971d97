/*
 * Handles taps on a reward's check button. It compares the reward's maxPoints with the points the
 * adapter holds at tap time, then either runs the item's purchase callback or shows a toast from
 * resources.
 */
package com.brasaria.liferpgtasks.features.rewards.rewardsSection;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.util.ToastUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class PurchaseClickHandler implements Function0<Unit> {
    private final Task task;
    private final RewardsAdapter adapter;
    private final RewardListItem item;

    PurchaseClickHandler(Task task, RewardsAdapter adapter, RewardListItem item) {
        this.task = task;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public Unit invoke() {
        // Points are read when tapped, not when bound, so a later setPoints still counts. A cost
        // of 50 with 50.0 points passes; with 49.5 the toast shows.
        if (task.getMaxPoints() <= adapter.getPoints()) {
            Function0<Unit> onPurchaseRewardClicked = item.getOnPurchaseRewardClicked();
            if (onPurchaseRewardClicked != null) {
                onPurchaseRewardClicked.invoke();
            }
        } else {
            ToastUtils.showToast(R.string.insuficiend_funds_message);
        }
        return Unit.INSTANCE;
    }
}
