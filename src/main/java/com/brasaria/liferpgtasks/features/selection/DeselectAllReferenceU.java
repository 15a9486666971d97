/*
 * Function0 reference that clears the selection of the TaskSelection it was bound to and returns
 * Unit; the owner class, method name and JVM signature passed to the constructor describe that
 * target.
 */
package com.brasaria.liferpgtasks.features.selection;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class DeselectAllReferenceU extends FunctionReferenceImpl implements Function0 {
    DeselectAllReferenceU(Object selection) {
        super(0, selection, TaskSelection.class, "clearSelection", "clearSelection()V", 0);
    }

    public final void deselectAll() {
        ((TaskSelection) receiver).clearSelection();
    }

    @Override
    public Object invoke() {
        deselectAll();
        return Unit.INSTANCE;
    }
}
