/*
 * Serves the rows of a home-screen list widget. Each request builds a factory that keeps the
 * widget id and group id from its intent. onDataSetChanged reloads that group's tasks into a fresh
 * list, and getCount and getViewAt read only that list. Each row is styled from the current theme
 * and carries a fill-in intent naming its task and the widget.
 */
package com.brasaria.liferpgtasks.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.analytics.ThemeManager;
import com.brasaria.liferpgtasks.controllers.TaskGroupRepository;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskList;
import com.brasaria.liferpgtasks.view.activities.SplashActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds the list widget: one row per task of the group that ListWidgetProvider passes in the
 * "group_id_tag" extra. A tap on a row fills in the provider's TransparentActivity template so
 * that the task opens.
 */
public class ListWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Each call gets its own factory, built with the application context rather than the
        // service itself.
        return new ListRemoteViewsFactory(getApplicationContext(), intent);
    }

    private static class ListRemoteViewsFactory implements RemoteViewsFactory {
        private final TaskGroupRepository groupRepository = new TaskGroupRepository();
        private final Context context;
        private final int widgetId;
        private final String groupId;
        private List<Task2> tasks = new ArrayList<>();

        ListRemoteViewsFactory(Context context, Intent intent) {
            this.context = context;
            // If the extra is missing, this is INVALID_APPWIDGET_ID, and that value still goes
            // into each row's fill-in intent.
            this.widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            // May be null, in which case onDataSetChanged leaves the list empty.
            this.groupId = intent.getStringExtra("group_id_tag");
        }

        @Override
        public void onCreate() {
        }

        /**
         * Called on a binder thread, so the group is read blocking. A group that is gone leaves the
         * list empty and the widget shows its empty view.
         */
        @Override
        public void onDataSetChanged() {
            TaskList group = groupId != null
                    ? groupRepository.getGroup(ExtensionsKt.parseUuid(groupId), false).toBlocking().first()
                    : null;
            // The tasks are copied into a new list, so later changes to the group's own list do
            // not alter what getCount and getViewAt see between refreshes.
            tasks = group != null ? new ArrayList<>(group.getTasks()) : new ArrayList<>();
        }

        @Override
        public void onDestroy() {
            tasks.clear();
        }

        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // position runs from 0 to getCount() - 1 over the list loaded by the last
            // onDataSetChanged.
            Task2 task = tasks.get(position);
            RemoteViews views = new RemoteViews(context.getPackageName(), ThemeManager.Companion.getCurrentTaskListItemLayout());
            views.setTextViewText(R.id.task_title, task.getName());
            views.setTextColor(R.id.task_title, ContextCompat.getColor(context, ThemeManager.Companion.getCurrentTextColor()));

            Intent fillInIntent = new Intent()
                    .setAction(SplashActivity.DO_IT_NOW_OPEN_TASK_FROM_WIDGET_ACTION)
                    .putExtra(SplashActivity.TASK_ID_NOTIFICATION_TAG, task.getUuid().toString())
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // Only the title takes taps. On a tap, these extras are merged into the provider's
            // pending-intent template.
            views.setOnClickFillInIntent(R.id.task_title, fillInIntent);
            return views;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the host show its default loading row.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions and are not stable, since a reload can change both the order and
            // the content of the list.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
