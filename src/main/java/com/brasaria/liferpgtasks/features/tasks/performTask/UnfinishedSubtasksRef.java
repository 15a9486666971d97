/*
 * Exposes the dialog's private unfinished-subtasks handler to PerformTaskUseCase as a no-argument
 * Kotlin function. invoke forwards through the public static accessor, which dismisses the dialog
 * before showing the error.
 */
package com.brasaria.liferpgtasks.features.tasks.performTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

// Bound reference to the dialog's showHasUnfinishedSubtasksDialog, handed to PerformTaskUseCase.
final class UnfinishedSubtasksRef extends FunctionReferenceImpl implements Function0 {
    UnfinishedSubtasksRef(Object obj) {
        super(0, obj, TaskPerformDialog.class, "showHasUnfinishedSubtasksDialog", "showHasUnfinishedSubtasksDialog()V", 0);
    }

    public final void invokeTarget() {
        TaskPerformDialog.showHasUnfinishedSubtasksDialogAction((TaskPerformDialog) this.receiver);
    }

    @Override
    public Object invoke() {
        invokeTarget();
        // Function0 callers expect a value, so Unit is returned after the void target runs.
        return Unit.INSTANCE;
    }
}
