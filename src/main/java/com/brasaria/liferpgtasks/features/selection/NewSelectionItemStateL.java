package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.controllers.GroupRepository;

import g.c0.c.a;
import g.c0.d.m;

final class NewSelectionItemStateL extends m<GroupRepository> implements a<GroupRepository> {
    public static final NewSelectionItemStateL INSTANCE = new NewSelectionItemStateL();

    NewSelectionItemStateL() {
        super(0);
    }

    @Override
    public final GroupRepository invoke() {
        // Builds a fresh GroupRepository on every call, so nothing is shared between invocations.
        return new GroupRepository();
    }
}
