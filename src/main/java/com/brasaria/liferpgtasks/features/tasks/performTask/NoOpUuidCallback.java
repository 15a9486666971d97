/*
 * Kotlin one-argument function that accepts a UUID, discards it and returns Unit; its shared
 * INSTANCE is the default recurrence callback chosen by PerformTaskUseCase.executeWithDefaults.
 */
package com.brasaria.liferpgtasks.features.tasks.performTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.UUID;

final class NoOpUuidCallback extends Lambda implements Function1 {
    public static final NoOpUuidCallback INSTANCE = new NoOpUuidCallback();

    NoOpUuidCallback() {
        super(1);
    }

    public final void accept(UUID it) {
        // The id of the executed recurrence is ignored
    }


    @Override
    public Object invoke(Object o) {
        accept((UUID) o);
        return Unit.INSTANCE;
    }
}
