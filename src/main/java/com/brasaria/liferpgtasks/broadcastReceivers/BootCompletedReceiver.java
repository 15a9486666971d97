/*
 * Reacts to a broadcast, presumably boot completion, by logging its action, calling the app's
 * onFirstActivityEntered, and loading future incomplete tasks so their notifications can be
 * rescheduled.
 */
package com.brasaria.liferpgtasks.broadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.notifications.TaskNotificationScheduler;

import java.util.List;

public final class BootCompletedReceiver extends BroadcastReceiver {
    private static void rescheduleTasks(List<Task2> tasks) {
        for (Task2 task : tasks) {
            TaskNotificationScheduler.scheduleTaskNotifications(task);
        }
        // Widgets are refreshed once, after every task in the list has been scheduled; an empty
        // list still triggers the refresh.
        DoItNowApp.getInstance().updateAllWidgets();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ExtensionsKt.createLogTag(this).d("Started BootCompletedReceiver, action = " + (intent == null ? null : intent.getAction()));

        DoItNowApp.getInstance().onFirstActivityEntered();

        // take(1) handles only the first emitted list, so later task changes do not reach this
        // receiver again.
        new TaskUseCase()
                .loadFutureIncompleteTasks()
                .take(1)
                .subscribe(tasks -> rescheduleTasks(tasks));
    }
}
