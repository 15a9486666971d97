/*
 * Reusable factory whose invoke constructs a fresh InventoryController on every call; only the
 * factory itself is shared through INSTANCE, not the controllers it produces.
 */
package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.controllers.InventoryController;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NewSelectionItemStateO extends Lambda<InventoryController> implements Function0<InventoryController> {
    public static final NewSelectionItemStateO INSTANCE = new NewSelectionItemStateO();

    NewSelectionItemStateO() {
        super(0);
    }

    @Override
    public final InventoryController invoke() {
        return new InventoryController();
    }
}
