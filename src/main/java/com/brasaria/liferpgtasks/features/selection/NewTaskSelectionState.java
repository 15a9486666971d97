package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.controllers.NoteRepository;

import g.c0.c.a;
import g.c0.d.m;

final class NewTaskSelectionState extends m<NoteRepository> implements a<NoteRepository> {
    public static final NewTaskSelectionState INSTANCE = new NewTaskSelectionState();

    NewTaskSelectionState() {
        super(0);
    }

    @Override
    public final NoteRepository invoke() {
        // Builds a fresh NoteRepository on every call, so nothing is shared between invocations.
        return new NoteRepository();
    }
}
