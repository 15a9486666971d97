package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.controllers.CharacteristicRepository;

import g.c0.c.a;
import g.c0.d.m;

final class NewSelectionGroupState extends m<CharacteristicRepository> implements a<CharacteristicRepository> {
    public static final NewSelectionGroupState INSTANCE = new NewSelectionGroupState();

    NewSelectionGroupState() {
        super(0);
    }

    @Override
    public final CharacteristicRepository invoke() {
        // Builds a fresh CharacteristicRepository on every call, so no instance is shared between
        // invocations.
        return new CharacteristicRepository();
    }
}
