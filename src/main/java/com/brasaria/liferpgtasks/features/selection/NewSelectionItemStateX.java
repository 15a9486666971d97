package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.controllers.SkillRepository;

import g.c0.c.a;
import g.c0.d.m;

final class NewSelectionItemStateX extends m<SkillRepository> implements a<SkillRepository> {
    public static final NewSelectionItemStateX INSTANCE = new NewSelectionItemStateX();

    NewSelectionItemStateX() {
        super(0);
    }

    @Override
    public final SkillRepository invoke() {
        // Builds a fresh SkillRepository on every call, so nothing is shared between invocations.
        return new SkillRepository();
    }
}
