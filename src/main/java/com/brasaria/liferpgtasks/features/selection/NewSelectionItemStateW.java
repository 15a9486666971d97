package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.controllers.RewardsInteractor;

import g.c0.c.a;
import g.c0.d.m;

final class NewSelectionItemStateW extends m<RewardsInteractor> implements a<RewardsInteractor> {
    public static final NewSelectionItemStateW INSTANCE = new NewSelectionItemStateW();

    NewSelectionItemStateW() {
        super(0);
    }

    @Override
    public final RewardsInteractor invoke() {
        // Builds a fresh RewardsInteractor on every call, so no instance is shared between
        // invocations.
        return new RewardsInteractor();
    }
}
