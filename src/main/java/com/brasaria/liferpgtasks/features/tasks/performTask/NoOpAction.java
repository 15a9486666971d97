/*
 * Shared stateless action that does nothing and returns Unit; PerformTaskLauncher uses it as the
 * default callback for silent starts.
 */
package com.brasaria.liferpgtasks.features.tasks.performTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class NoOpAction implements Function0<Unit> {
    public static final NoOpAction INSTANCE = new NoOpAction();

    NoOpAction() {}

    @Override
    public Unit invoke() {
        return Unit.INSTANCE;
    }
}
