/*
 * Runs the wrapped callback once and returns Unit; PerformTaskLauncher hands it to
 * PerformTaskController as the completion callback when tasks run without confirmation dialogs.
 */
package com.brasaria.liferpgtasks.features.tasks.performTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class ForwardingRewardAction implements Function0<Unit> {
    private final Function0<Unit> callback;

    ForwardingRewardAction(Function0<Unit> callback) {
        this.callback = callback;
    }

    @Override
    public Unit invoke() {
        callback.invoke();
        return Unit.INSTANCE;
    }
}
