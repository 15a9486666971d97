/*
 * Wraps the view's openTaskExecutionsHistory call as a bound Kotlin Function0 for the presenter's
 * performed-per-month average row.
 */
package com.brasaria.liferpgtasks.features.statistics;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class OpenMonthlyAverageTasksHistory extends FunctionReferenceImpl implements Function0 {
    OpenMonthlyAverageTasksHistory(Object obj) {
        super(0, obj, StatisticsView.class, "openTaskExecutionsHistory", "openTaskExecutionsHistory()V", 0);
    }

    /**
     * Reads the receiver stored by the super constructor; passing anything other than a
     * StatisticsView makes this cast fail at call time.
     */
    public final void invokeOpenHistory() {
        ((StatisticsView) this.receiver).openTaskExecutionsHistory();
    }

    @Override
    public Object invoke() {
        invokeOpenHistory();
        return Unit.INSTANCE;
    }
}
