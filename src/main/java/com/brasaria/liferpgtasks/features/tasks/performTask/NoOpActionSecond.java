/*
 * Shared stateless action that does nothing and returns Unit; PerformTaskLauncher uses it as the
 * default callback for reward starts.
 */
package com.brasaria.liferpgtasks.features.tasks.performTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class NoOpActionSecond implements Function0<Unit> {
    public static final NoOpActionSecond INSTANCE = new NoOpActionSecond();

    NoOpActionSecond() {}

    @Override
    public Unit invoke() {
        return Unit.INSTANCE;
    }
}
