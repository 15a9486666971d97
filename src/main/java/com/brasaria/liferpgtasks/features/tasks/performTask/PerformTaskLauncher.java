/*
 * Singleton entry point for performing, failing and skipping tasks, from the UI and from
 * notifications. A preference read by canUseBackgroundExecution picks the route. When it is on,
 * starts go through TaskPerformDialog or confirm dialogs, and notification intents open
 * TransparentActivity. When it is off, work runs through PerformTaskController, or through
 * TaskExecutionService pending intents. The $default methods fill omitted trailing arguments with
 * a null date or period and a shared no-op callback, then delegate.
 */
package com.brasaria.liferpgtasks.features.tasks.performTask;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.brasaria.liferpgtasks.util.AppPreferences2;
import com.brasaria.liferpgtasks.util.ConfirmDialogs;
import com.brasaria.liferpgtasks.util.DatePeriod;
import com.brasaria.liferpgtasks.view.activities.TransparentActivity;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class PerformTaskLauncher {
    public static final PerformTaskLauncher INSTANCE = new PerformTaskLauncher();

    private PerformTaskLauncher() {}

    public final void startTasksSilently(List<UUID> taskIdsList, Context context, Date date,
            Function0<Unit> onBackgroundExecutionFinished) {
        // Differs from startTasksWithDialog only in passing false for openInventoryIfFull.
        startTasks(taskIdsList, context, date, false, onBackgroundExecutionFinished);
    }

    // Applies the default date and callback for the arguments selected by the bit mask.
    public static void startTasksSilently$default(PerformTaskLauncher launcher, List<UUID> taskIdsList,
            Context context, Date date, Function0<Unit> onBackgroundExecutionFinished, int mask, Object marker) {
        // Bit 4 marks the date as omitted and bit 8 marks the callback; for example, mask 12 gives
        // a null date and NoOpAction, while mask 4 keeps the given callback.
        launcher.startTasksSilently(taskIdsList, context, (mask & 4) != 0 ? null : date,
                (mask & 8) != 0 ? NoOpAction.INSTANCE : onBackgroundExecutionFinished);
    }

    public final void startTasksWithDialog(List<UUID> taskIdsList, Context context, Date date,
            Function0<Unit> onBackgroundExecutionFinished) {
        startTasks(taskIdsList, context, date, true, onBackgroundExecutionFinished);
    }

    // Applies the default date and callback for the arguments selected by the bit mask.
    public static void startTasksWithDialog$default(PerformTaskLauncher launcher, List<UUID> taskIdsList,
            Context context, Date date, Function0<Unit> onBackgroundExecutionFinished, int mask, Object marker) {
        // Uses the same bit meanings as the silent variant, with NoOpActionAlt as the default
        // callback.
        launcher.startTasksWithDialog(taskIdsList, context, (mask & 4) != 0 ? null : date,
                (mask & 8) != 0 ? NoOpActionAlt.INSTANCE : onBackgroundExecutionFinished);
    }

    private final void startTasks(List<UUID> taskIdsList, Context context, Date date, boolean openInventoryIfFull,
            Function0<Unit> onBackgroundExecutionFinished) {
        // When the preference is on, the dialog does the work and onBackgroundExecutionFinished is
        // not passed along on this branch.
        if (canUseBackgroundExecution()) {
            // The context is cast to AppCompatActivity to reach its fragment manager, so this
            // branch needs an activity context; the class's simple name serves as the fragment
            // tag.
            TaskPerformDialog.FACTORY.newInstance(taskIdsList, openInventoryIfFull, date)
                    .show(
                            ((AppCompatActivity) context).getSupportFragmentManager(),
                            TaskPerformDialog.class.getSimpleName());
        } else {
            // The callback is wrapped so that the controller reports completion through it once
            // execution ends.
            new PerformTaskController(context, taskIdsList, new ForwardingAction(onBackgroundExecutionFinished))
                    .startExecution(openInventoryIfFull, date);
        }
    }

    public final void startTasksWithReward(List<UUID> taskIdsList, Context context, DatePeriod datePeriod,
            Function0<Unit> onBackgroundExecutionFinished) {
        // Preference on: confirm dialogs ask the user first. Preference off: the controller
        // performs the tasks or skips the recurrence directly.
        if (canUseBackgroundExecution()) {
            executeTasks(context, taskIdsList, onBackgroundExecutionFinished, datePeriod);
        } else {
            executeInService(context, taskIdsList, onBackgroundExecutionFinished, datePeriod);
        }
    }

    // Applies the default period and callback for the arguments selected by the bit mask.
    public static void startTasksWithReward$default(PerformTaskLauncher launcher, List<UUID> taskIdsList,
            Context context, DatePeriod datePeriod, Function0<Unit> onBackgroundExecutionFinished, int mask,
            Object marker) {
        // Bit 4 sets datePeriod to null and bit 8 substitutes NoOpActionSecond for the callback.
        launcher.startTasksWithReward(taskIdsList, context, (mask & 4) != 0 ? null : datePeriod,
                (mask & 8) != 0 ? NoOpActionSecond.INSTANCE : onBackgroundExecutionFinished);
    }

    private final void executeInService(Context context, List<UUID> taskIdsList, Function0<Unit> onExecutionFinished,
            DatePeriod datePeriod) {
        new PerformTaskController(context, taskIdsList, new ForwardingRewardAction(onExecutionFinished))
                .performTasks(datePeriod);
    }

    private final void executeTasks(Context context, List<UUID> taskIdsList, Function0<Unit> onExecutionFinished,
            DatePeriod datePeriod) {
        // Three cases. With a period, only the first task's recurrence is offered for skipping.
        // With exactly one task, the single-task dialog is shown. Otherwise the multi-task dialog
        // is shown. In the last two cases the argument before the completion action is a lambda
        // that only returns Unit.
        if (datePeriod != null) {
            ConfirmDialogs.INSTANCE.confirmSkipTask(context, CollectionsKt.first(taskIdsList), datePeriod,
                    new ForwardingUuidAction(onExecutionFinished));
        } else if (taskIdsList.size() == 1) {
            ConfirmDialogs.INSTANCE.loadAndShowSkipTaskDialog(context,
                    CollectionsKt.first(taskIdsList), () -> Unit.INSTANCE, new ForwardingTaskAction(onExecutionFinished));
        } else {
            ConfirmDialogs.INSTANCE.showSkipMultipleTasksDialog(context, taskIdsList, () -> Unit.INSTANCE,
                    new ForwardingBatchAction(onExecutionFinished));
        }
    }

    public static final PendingIntent getSkipTaskPendingIntent(UUID taskId, Context context) {
        Intent failTaskIntent = new Intent(context, TransparentActivity.class)
                .putExtra("id_notification_ tag", taskId.toString())
                .setAction("do_it_now_skip_task_from_notification_action");
        // The request code is the task hash plus 3; fail uses plus 2 and perform plus 1, so the
        // three intents for the same task get distinct request codes.
        return PendingIntent.getActivity(context, taskId.hashCode() + 3, failTaskIntent, 0);
    }

    public static final PendingIntent getFailTaskPendingIntent(UUID taskId, Context context) {
        PendingIntent pendingIntent;
        // Unlike skip, fail and perform fall back to a TaskExecutionService pending intent when
        // the preference is off; its boolean is false here and true for perform.
        if (INSTANCE.canUseBackgroundExecution()) {
            Intent failTaskIntent = new Intent(context, TransparentActivity.class)
                    .putExtra("id_notification_ tag", taskId.toString())
                    .setAction("do_it_now_fail_task_from_notification_action");
            pendingIntent = PendingIntent.getActivity(context, taskId.hashCode() + 2, failTaskIntent, 0);
        } else {
            pendingIntent = TaskExecutionService.IntentFactory.createExecutionPendingIntent(context, taskId, false);
        }
        return pendingIntent;
    }

    public static final PendingIntent getPerformTaskPendingIntent(UUID taskId, Context context) {
        PendingIntent pendingIntent;
        if (INSTANCE.canUseBackgroundExecution()) {
            Intent performTaskIntent = new Intent(context, TransparentActivity.class)
                    .putExtra("id_notification_ tag", taskId.toString())
                    .setAction("do_it_now_perform_task_from_notification_action");
            pendingIntent = PendingIntent.getActivity(context, taskId.hashCode() + 1, performTaskIntent, 0);
        } else {
            pendingIntent = TaskExecutionService.IntentFactory.createExecutionPendingIntent(context, taskId, true);
        }
        return pendingIntent;
    }

    /**
     * The preference is queried on every call rather than cached, so each start and intent follows
     * its current value.
     */
    private final boolean canUseBackgroundExecution() {
        return AppPreferences2.isShouldShowExecutionPopup();
    }
}
