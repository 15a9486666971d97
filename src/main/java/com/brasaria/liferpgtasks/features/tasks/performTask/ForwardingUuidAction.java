/*
 * Adapts a no-argument callback to a one-argument function that takes a task UUID; the UUID is
 * ignored, and each call runs the callback once and returns Unit.
 */
package com.brasaria.liferpgtasks.features.tasks.performTask;

import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

final class ForwardingUuidAction implements Function1<UUID, Unit> {
    private final Function0<Unit> callback;

    ForwardingUuidAction(Function0<Unit> callback) {
        this.callback = callback;
    }

    @Override
    public Unit invoke(UUID taskId) {
        callback.invoke();
        return Unit.INSTANCE;
    }
}
