/*
 * Exposes the dialog's private inventory-full handler to PerformTaskUseCase as a no-argument
 * Kotlin function. invoke forwards through the dialog's public static accessor, which dismisses
 * the dialog before showing the message.
 */
package com.brasaria.liferpgtasks.features.tasks.performTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

// Bound reference to the dialog's showInventoryFullDialog, handed to PerformTaskUseCase.
final class InventoryFullRef extends FunctionReferenceImpl implements Function0 {
    InventoryFullRef(Object obj) {
        super(0, obj, TaskPerformDialog.class, "showInventoryFullDialog", "showInventoryFullDialog()V", 0);
    }

    public final void invokeTarget() {
        TaskPerformDialog.showInventoryFullDialogAction((TaskPerformDialog) this.receiver);
    }

    @Override
    public Object invoke() {
        invokeTarget();
        // Function0 callers expect a value back, so the void target is followed by Unit.
        return Unit.INSTANCE;
    }
}
