/*
 * Supplies the presenter's total-performed row with a Kotlin Function0 that calls
 * openTaskExecutionsHistory on one bound view.
 */
package com.brasaria.liferpgtasks.features.statistics;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class OpenPerformedTasksHistory extends FunctionReferenceImpl implements Function0 {
    OpenPerformedTasksHistory(Object obj) {
        // The view is kept as the reference's receiver, and the leading 0 says the function takes
        // no parameters.
        super(0, obj, StatisticsView.class, "openTaskExecutionsHistory", "openTaskExecutionsHistory()V", 0);
    }

    public final void invokeOpenHistory() {
        ((StatisticsView) this.receiver).openTaskExecutionsHistory();
    }

    @Override
    public Object invoke() {
        invokeOpenHistory();
        return Unit.INSTANCE;
    }
}
