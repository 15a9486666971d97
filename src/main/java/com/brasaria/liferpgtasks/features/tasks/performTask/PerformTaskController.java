/*
 * Runs a list of tasks and reports completion through a single callback. startExecution builds a
 * PerformTaskUseCase whose hooks send an inventory-full or unfinished-subtasks condition to
 * confirm dialogs, and whose result hook executes the use case and then signals completion.
 * performTasks instead skips the first task's recurrence over a date period, or performs all tasks
 * through TaskPerformer. Each path ends by invoking onExecutionFinished, on the error paths from
 * inside the dialog's callback.
 */
package com.brasaria.liferpgtasks.features.tasks.performTask;

import android.content.Context;

import com.brasaria.liferpgtasks.util.ConfirmDialogs;
import com.brasaria.liferpgtasks.util.DatePeriod;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class PerformTaskController {
    /**
     * Assigned by startExecution and read later by the use case's result hook; null before
     * startExecution runs.
     */
    private PerformTaskUseCase currentTask;
    private final Context context;
    private final List<UUID> taskIdsList;
    private final Function0<Unit> onExecutionFinished;

    public PerformTaskController(Context context, List<UUID> taskIdsList, Function0<Unit> onExecutionFinished) {
        this.context = context;
        this.taskIdsList = taskIdsList;
        this.onExecutionFinished = onExecutionFinished;
    }

    /**
     * Static bridges that let the action classes reach the private dialog handlers.
     */
    public static final void access$onHaveUnfinishedSubtasks(PerformTaskController controller) {
        controller.onHaveUnfinishedSubtasks();
    }

    public static final void access$onNotEnoughRoomInInventory(PerformTaskController controller) {
        controller.onNotEnoughRoomInInventory();
    }

    public final void startExecution(boolean openInventoryIfFull, Date executionDate) {
        currentTask = new PerformTaskUseCase(
                taskIdsList,
                executionDate,
                openInventoryIfFull,
                new NotEnoughRoomAction(this),
                new UnfinishedSubtasksAction(this),
                result -> {
                    // currentTask is read when the hook fires, not when the hook is built, so it
                    // sees the instance assigned here; if it is null, execution is skipped but
                    // completion is still reported.
                    PerformTaskUseCase task = currentTask;
                    if (task != null) {
                        PerformTaskUseCase.executeWithDefaults(task, new Date(), executionDate, null, null, 12, null);
                    }
                    onExecutionFinished.invoke();
                    return Unit.INSTANCE;
                });
    }

    public final void performTasks(DatePeriod datePeriod) {
        if (datePeriod != null) {
            // Only the first id is used, and first throws on an empty list.
            TaskPerformer.Companion.skipRecurrence(CollectionsKt.first(taskIdsList), datePeriod, taskId -> {
                onExecutionFinished.invoke();
                return Unit.INSTANCE;
            });
        } else {
            TaskPerformer.Companion.performTasks(taskIdsList, onExecutionFinished);
        }
    }

    private void onHaveUnfinishedSubtasks() {
        ConfirmDialogs.INSTANCE.showUnfinishedSubtasksError(context, () -> {
            onExecutionFinished.invoke();
            return Unit.INSTANCE;
        });
    }

    private void onNotEnoughRoomInInventory() {
        ConfirmDialogs.INSTANCE.showInventoryFullDialog(context, () -> {
            onExecutionFinished.invoke();
            return Unit.INSTANCE;
        });
    }
}
