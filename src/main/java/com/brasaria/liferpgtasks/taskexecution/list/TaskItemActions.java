/*
 * Turns a chosen Action on a task into app flows scoped to one recurrence period. FAIL and SKIP
 * start the perform-task launcher directly for the task's id. DUPLICATE, EDIT and DELETE first
 * show a confirmation dialog that is given two callbacks. Each dialog's first callback works on
 * the task as a whole: it duplicates the task, opens its editor or asks to delete it. The second
 * works on the given period: it copies the task for the period, duplicates it for the period and
 * edits it, or moves past or skips the period. The task, activity and period are captured by these
 * callbacks and used only once a choice is made.
 */
package com.brasaria.liferpgtasks.taskexecution.list;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.features.tasks.editTask.EditTaskActivity;
import com.brasaria.liferpgtasks.features.tasks.performTask.PerformTaskLauncher;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.util.ConfirmDialogs;
import com.brasaria.liferpgtasks.util.DatePeriod;
import com.brasaria.liferpgtasks.view.activities.ThemedActivity;

import java.util.UUID;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class TaskItemActions {
    private final ThemedActivity activity;
    /**
     * Shared by the DUPLICATE copy callback and the DELETE period callback, which both save a
     * changed task through updateTask.
     */
    private final TaskUseCase repository = new TaskUseCase();

    public TaskItemActions(ThemedActivity activity) {
        this.activity = activity;
    }

    public enum Action {
        FAIL, SKIP, DUPLICATE, EDIT, DELETE
    }

    public final void performAction(Action action, Task2 currentTask, DatePeriod recurrenceDatePeriod) {
        switch (action) {
            case FAIL: {
                // FAIL passes only the period's end date, not the whole period, and hands the
                // launcher a function that calls activity.onPerformFinished.
                PerformTaskLauncher.INSTANCE.startTasksSilently(
                        CollectionsKt.listOf(currentTask.getId()),
                        activity,
                        recurrenceDatePeriod.getEndDate(),
                        new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                activity.onPerformFinished();
                                return Unit.INSTANCE;
                            }
                        }
                );
                break;
            }
            case SKIP: {
                // Kotlin default-arguments bridge: mask 8 sets bit 3, so the fourth argument (the
                // null after the period) is replaced by that parameter's default; the trailing
                // null is the unused marker.
                PerformTaskLauncher.startTasksWithReward$default(
                        PerformTaskLauncher.INSTANCE,
                        CollectionsKt.listOf(currentTask.getId()),
                        activity,
                        recurrenceDatePeriod,
                        null,
                        8,
                        null
                );
                break;
            }
            case DUPLICATE: {
                ConfirmDialogs.INSTANCE.confirmDuplicateRecurrenceSelection(
                        activity,
                        new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                ThemedActivity themedActivity = activity;
                                UUID uuid = currentTask.getId();
                                ExtensionsKt.duplicateTask(themedActivity, uuid);
                                return Unit.INSTANCE;
                            }
                        },
                        new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                ThemedActivity themedActivity = activity;
                                UUID uuid = currentTask.getId();
                                // The copy for this period is created from the task id; its
                                // callback saves the new task, then opens the editor for the new
                                // id.
                                ExtensionsKt.createRecurrentTaskCopy(
                                        themedActivity,
                                        uuid,
                                        recurrenceDatePeriod,
                                        new Function1<Task2, Unit>() {
                                            @Override
                                            public Unit invoke(Task2 task) {
                                                repository.updateTask(task);
                                                EditTaskActivity.Companion.
                                                        startForTask(activity, task.getId());
                                                return Unit.INSTANCE;
                                            }
                                        }
                                );
                                return Unit.INSTANCE;
                            }
                        }
                );
                break;
            }
            case EDIT: {
                ConfirmDialogs.INSTANCE.confirmEditRecurrenceSelection(
                        activity,
                        new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                EditTaskActivity.Companion.
                                        startForTask(activity, currentTask.getId());
                                return Unit.INSTANCE;
                            }
                        },
                        new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                // Unlike the DUPLICATE path, this callback gets the task object
                                // itself and opens the editor for the resulting task without
                                // calling updateTask here.
                                ExtensionsKt.duplicateForPeriod(
                                        currentTask,
                                        recurrenceDatePeriod,
                                        new Function1<Task2, Unit>() {
                                            @Override
                                            public Unit invoke(Task2 task) {
                                                EditTaskActivity.Companion.
                                                        startForTask(activity, task.getId());
                                                return Unit.INSTANCE;
                                            }
                                        });
                                return Unit.INSTANCE;
                            }
                        }
                );
                break;
            }
            case DELETE: {
                ConfirmDialogs.INSTANCE.confirmDeleteRecurrenceSelection(
                        activity,
                        new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                // Deleting the whole task goes through a second confirmation whose
                                // completion function does nothing.
                                ConfirmDialogs.INSTANCE.confirmDeleteTask(
                                        currentTask,
                                        activity,
                                        () -> Unit.INSTANCE
                                );
                                return Unit.INSTANCE;
                            }
                        },
                        new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                // Intrinsics.areEqual treats two null dates as equal. If the
                                // period ends when the task currently ends, the task advances to
                                // its next period; otherwise the period's end date is added to the
                                // skipped dates. For a task ending on day D, choosing the period
                                // ending on D moves it forward, while a period ending on another
                                // day C adds C. The task is saved in both cases.
                                if (Intrinsics.areEqual(currentTask.getEndDate(), recurrenceDatePeriod.getEndDate())) {
                                    currentTask.moveToNextPeriod();
                                } else {
                                    currentTask.getSkippedDates().add(recurrenceDatePeriod.getEndDate());
                                }
                                repository.updateTask(currentTask);
                                return Unit.INSTANCE;
                            }
                        }
                );
                break;
            }
        }
    }
}
