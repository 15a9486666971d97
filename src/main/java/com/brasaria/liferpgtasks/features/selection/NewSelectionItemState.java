package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.controllers.TaskUseCase;

import g.c0.c.a;
import g.c0.d.m;

final class NewSelectionItemState extends m<TaskUseCase> implements a<TaskUseCase> {
    public static final NewSelectionItemState INSTANCE = new NewSelectionItemState();

    NewSelectionItemState() {
        super(0);
    }

    @Override
    public final TaskUseCase invoke() {
        // Builds a fresh TaskUseCase on every call, so nothing is shared between invocations.
        return new TaskUseCase();
    }
}
