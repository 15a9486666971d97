/*
 * Callback bound to one PerformTaskController; invoking it goes through the static accessor to
 * show that controller's unfinished-subtasks error dialog.
 */
package com.brasaria.liferpgtasks.features.tasks.performTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class UnfinishedSubtasksAction implements Function0<Unit> {
    private final PerformTaskController controller;

    UnfinishedSubtasksAction(PerformTaskController controller) {
        this.controller = controller;
    }

    @Override
    public Unit invoke() {
        PerformTaskController.access$onHaveUnfinishedSubtasks(controller);
        return Unit.INSTANCE;
    }
}
