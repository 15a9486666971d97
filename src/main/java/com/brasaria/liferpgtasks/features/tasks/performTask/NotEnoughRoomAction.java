/*
 * Callback bound to one PerformTaskController; invoking it goes through the static accessor to
 * show that controller's inventory-full dialog.
 */
package com.brasaria.liferpgtasks.features.tasks.performTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class NotEnoughRoomAction implements Function0<Unit> {
    private final PerformTaskController controller;

    NotEnoughRoomAction(PerformTaskController controller) {
        this.controller = controller;
    }

    @Override
    public Unit invoke() {
        PerformTaskController.access$onNotEnoughRoomInInventory(controller);
        return Unit.INSTANCE;
    }
}
