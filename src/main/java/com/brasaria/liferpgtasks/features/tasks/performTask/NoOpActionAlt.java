/*
 * Shared stateless action that does nothing and returns Unit; PerformTaskLauncher uses it as the
 * default callback for dialog starts.
 */
package com.brasaria.liferpgtasks.features.tasks.performTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class NoOpActionAlt implements Function0<Unit> {
    public static final NoOpActionAlt INSTANCE = new NoOpActionAlt();

    NoOpActionAlt() {}

    @Override
    public Unit invoke() {
        return Unit.INSTANCE;
    }
}
