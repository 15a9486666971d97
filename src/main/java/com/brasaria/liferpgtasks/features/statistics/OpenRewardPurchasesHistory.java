/*
 * Binds StatisticsView.openRewardPurchasesHistory to one view as a Kotlin Function0, which the
 * presenter uses for its claimed-rewards row.
 */
package com.brasaria.liferpgtasks.features.statistics;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class OpenRewardPurchasesHistory extends FunctionReferenceImpl implements Function0 {
    OpenRewardPurchasesHistory(Object obj) {
        super(0, obj, StatisticsView.class, "openRewardPurchasesHistory", "openRewardPurchasesHistory()V", 0);
    }

    /**
     * Casts the stored receiver back to StatisticsView; the constructor's object must be one, or
     * the call throws ClassCastException.
     */
    public final void invokeOpenRewardHistory() {
        ((StatisticsView) this.receiver).openRewardPurchasesHistory();
    }

    @Override
    public Object invoke() {
        invokeOpenRewardHistory();
        return Unit.INSTANCE;
    }
}
