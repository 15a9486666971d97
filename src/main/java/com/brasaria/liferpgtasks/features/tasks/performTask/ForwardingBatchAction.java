/*
 * Runs the wrapped callback once and returns Unit; PerformTaskLauncher passes it as the completion
 * action of the multi-task skip dialog.
 */
package com.brasaria.liferpgtasks.features.tasks.performTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class ForwardingBatchAction implements Function0<Unit> {
    private final Function0<Unit> callback;

    ForwardingBatchAction(Function0<Unit> callback) {
        this.callback = callback;
    }

    @Override
    public Unit invoke() {
        callback.invoke();
        return Unit.INSTANCE;
    }
}
