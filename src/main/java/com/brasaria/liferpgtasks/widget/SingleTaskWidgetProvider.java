/*
 * Shows the name of one chosen task on the home screen and opens the app at that task when tapped.
 * For each widget marked ready, onUpdate reads the task id stored by
 * SingleTaskWidgetConfigActivity's Companion, blocks to load the task, and calls updateWidget,
 * which also serves the configuration activity. A tap is a broadcast back to this provider.
 * onReceive then launches the splash screen, adding the task id and an open-task action when an id
 * is stored.
 */
package com.brasaria.liferpgtasks.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.util.AppPreferences2;
import com.brasaria.liferpgtasks.view.activities.SplashActivity;

import java.util.UUID;

/**
 * Implementation of App Widget functionality.
 */
public class SingleTaskWidgetProvider extends AppWidgetProvider {

    static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                                    int appWidgetId, Task2 task) {
        String taskText;
        // A null task is shown with fixed fallback text instead of a name.
        if (task != null) {
            taskText = task.getName();
        } else {
            taskText = "Task was deleted";
        }

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_single_task);
        views.setTextViewText(R.id.task_title, taskText);
        // The whole layout is the tap target.
        views.setOnClickPendingIntent(R.id.widget_layout, createPendingIntent(context, appWidgetId));

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    public static PendingIntent createPendingIntent(Context context, int appWidgetId) {
        Intent intent = new Intent(context, SingleTaskWidgetProvider.class);
        intent.setAction("action_task_widget_clicked");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The widget id as request code keeps one PendingIntent per widget, since extras do not
        // distinguish them.
        return PendingIntent.getBroadcast(context, appWidgetId, intent, 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras() != null) {
            // -1 marks a broadcast without a widget id, which skips click handling.
            int widgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            if (widgetId != -1){
                // Only tap broadcasts are handled here; everything else is left to
                // super.onReceive.
                if (intent.getAction().equals("action_task_widget_clicked")) {
                    final UUID taskId = SingleTaskWidgetConfigActivity.companion.getTaskId(widgetId);
                    final Intent activityIntent = new Intent(context, SplashActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // With no stored id, the splash screen opens plainly, with no task and no
                    // action.
                    if (taskId != null) {
                        // The key text is used exactly as written; the reading side must use the
                        // same string.
                        activityIntent.putExtra("id_notification_ tag", taskId.toString())
                                .setAction("do_it_now_open_task_from_widget_action");
                    }
                    // NEW_TASK is needed to start an activity from a receiver, and CLEAR_TASK
                    // restarts the app at the splash screen.
                    context.startActivity(activityIntent);
                }
            }
        }

        // Always called so update and delete broadcasts still reach onUpdate and the other
        // callbacks.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            if (AppPreferences2.isWidgetReady(appWidgetId)) {
                final UUID taskFromPref = SingleTaskWidgetConfigActivity.companion.getTaskId(appWidgetId);
                // Blocks until the first emission. The result, which may be null, goes straight to
                // updateWidget, which handles null.
                final Task2 task = new TaskUseCase().loadTaskById(taskFromPref, true, true).toBlocking().first();
                updateWidget(context, appWidgetManager, appWidgetId, task);
            }
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
