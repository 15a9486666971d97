/*
 * Exposes the dialog's private result handler to PerformTaskUseCase as a one-argument Kotlin
 * function that carries a TaskExecutionInfo. invoke casts its argument and forwards it through the
 * dialog's public static accessor, which enables the buttons and fills every result section.
 */
package com.brasaria.liferpgtasks.features.tasks.performTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

// Bound reference to the dialog's onTaskExecuted, handed to PerformTaskUseCase.
final class TaskExecutedRef extends FunctionReferenceImpl implements Function1 {
    TaskExecutedRef(Object obj) {
        super(1, obj, TaskPerformDialog.class, "onTaskExecuted", "onTaskExecuted(Lcom/brasaria/liferpgtasks/features/tasks/performTask/PerformTaskUseCase$TaskExecutionInfo;)V", 0);
    }

    public final void invokeTarget(PerformTaskUseCase.TaskExecutionInfo taskExecutionInfo) {
        TaskPerformDialog.onTaskExecutedAction((TaskPerformDialog) this.receiver, taskExecutionInfo);
    }

    @Override
    public Object invoke(Object obj) {
        // The cast throws ClassCastException if anything other than a TaskExecutionInfo is passed
        // in.
        invokeTarget((PerformTaskUseCase.TaskExecutionInfo) obj);
        return Unit.INSTANCE;
    }
}
