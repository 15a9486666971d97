package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.controllers.InventoryController;

import g.c0.c.a;
import g.c0.d.m;

final class NewSelectionItemStateO extends m<InventoryController> implements a<InventoryController> {
    public static final NewSelectionItemStateO INSTANCE = new NewSelectionItemStateO();

    NewSelectionItemStateO() {
        super(0);
    }

    @Override
    public final InventoryController invoke() {
        // Builds a fresh InventoryController on every call, so no instance is shared between
        // invocations.
        return new InventoryController();
    }
}
