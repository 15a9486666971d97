/*
 * Singleton factory with no arguments; each invoke constructs a new TaskUseCase, so a caller that
 * invokes it twice gets two separate instances.
 */
package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.controllers.TaskUseCase;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NewSelectionItemState extends Lambda<TaskUseCase> implements Function0<TaskUseCase> {
    public static final NewSelectionItemState INSTANCE = new NewSelectionItemState();

    NewSelectionItemState() {
        super(0);
    }

    @Override
    public final TaskUseCase invoke() {
        return new TaskUseCase();
    }
}
