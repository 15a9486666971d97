/*
 * Wraps a no-argument callback so that invoking this action runs it once and returns Unit,
 * wherever a Function0 is expected.
 */
package com.brasaria.liferpgtasks.features.tasks.performTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class ForwardingAction implements Function0<Unit> {
    private final Function0<Unit> callback;

    ForwardingAction(Function0<Unit> callback) {
        this.callback = callback;
    }

    @Override
    public Unit invoke() {
        callback.invoke();
        return Unit.INSTANCE;
    }
}
