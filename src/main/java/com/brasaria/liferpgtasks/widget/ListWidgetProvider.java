/*
 * Draws the task-list widget for one task group. It shows a header with the hero's name, level, XP
 * and gold, the group name, a list filled by ListWidgetService, and a new-task button. onUpdate
 * handles only widgets marked ready: it resolves each widget's group from the id stored by
 * ListWidgetConfigActivity, falls back to the All-filter group, and blocks on the repositories
 * before calling the static updateWidget. The configuration activity also calls updateWidget
 * directly. The method wires four tap targets: list items open TransparentActivity, the header
 * opens the splash screen, the group name reopens configuration, and the new-task button opens the
 * splash screen with a new-task action.
 */
package com.brasaria.liferpgtasks.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.analytics.ThemeManager;
import com.brasaria.liferpgtasks.controllers.HeroController;
import com.brasaria.liferpgtasks.controllers.TaskGroupRepository;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.TaskList;
import com.brasaria.liferpgtasks.util.AppPreferences2;
import com.brasaria.liferpgtasks.view.activities.SplashActivity;
import com.brasaria.liferpgtasks.view.activities.TransparentActivity;

import java.util.UUID;

/**
 * Implementation of App Widget functionality.
 */
public class ListWidgetProvider extends AppWidgetProvider {
    /**
     * The repository used by onUpdate to resolve each widget's group.
     */
    private TaskGroupRepository groupRepository = new TaskGroupRepository();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int widgetId : appWidgetIds) {
            // Widgets whose configuration never completed stay blank until
            // ListWidgetConfigActivity sets this flag.
            if (AppPreferences2.isWidgetReady(widgetId)) {

                final UUID groupId = ListWidgetConfigActivity.getTaskIdForWidget(widgetId);
                TaskList group = null;
                if (groupId != null) {
                    // Blocks the onUpdate thread until the repository emits, and takes the first
                    // value.
                    group = groupRepository.getGroup(groupId, false).toBlocking().first();
                }
                // Reached when no id is stored or the lookup yields null; the group with the All
                // filter is shown instead.
                if (group == null) {
                    group = groupRepository.getGroupByType(TaskList.Filter.All, false).toBlocking().first();
                }

                updateWidget(context, appWidgetManager, widgetId, group);
            }
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Package-private and static so ListWidgetConfigActivity can render a widget immediately
     * without a provider instance.
     */
    static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                             int appWidgetId, TaskList taskList) {
        String taskGroup = taskList.getName();

        Intent serviceIntent = new Intent(context, ListWidgetService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The service reads the group to list from the "group_id_tag" extra.
        serviceIntent.putExtra("group_id_tag", taskList.getId().toString());
        // The intent's own URI becomes its data, so service intents for different widgets are not
        // equal under Intent matching, which ignores extras. Each widget therefore gets its own
        // list factory.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

        RemoteViews views = new RemoteViews(context.getPackageName(), ThemeManager.Companion.getCurrentTaskListLayout());
        // Rows come from ListWidgetService through the remote adapter, and empty_view is shown
        // while the adapter has no items.
        views.setRemoteAdapter(R.id.widget_list_view, serviceIntent);
        views.setEmptyView(R.id.widget_list_view, R.id.empty_view);
        // Each row's fill-in intent is merged into this template. The request code is always 0,
        // but the per-widget data URI keeps each widget's template distinct.
        views.setPendingIntentTemplate(R.id.widget_list_view,
                PendingIntent.getActivity(context, 0,
                        new Intent(context, TransparentActivity.class)
                                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                                .setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME))), 0));

        // The three helpers attach the header, new-task and group-name tap targets in turn.
        setHeaderClickIntent(context, appWidgetId, serviceIntent, views);
        setNewTaskClickIntent(context, views, taskList);
        setConfigClickIntent(context, appWidgetId, views);

        // Blocks for the hero's first emission.
        final Hero hero = new HeroController().observeHeroes().toBlocking().first();
        // For example, a level 5 hero with 45.7 of 100 XP shows the name followed by " 5
        // (45/100)".
        views.setTextViewText(R.id.hero_name_xp, hero.getName() + " " + hero.getLevel() + " (" + (int) hero.getExp() + "/" + (int) hero.getExpForCurrentLevel() + ")");
        // Gold is truncated to a whole number.
        views.setTextViewText(R.id.gold, String.valueOf((int) hero.getGold()));
        views.setTextViewText(R.id.group_name, taskGroup);

        // Applied last so it covers the texts just set.
        applyTextColors(context, views);

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Only the three header texts are recolored; list rows are drawn by the service.
     */
    private static void applyTextColors(Context context, RemoteViews views) {
        int color = ContextCompat.getColor(context, ThemeManager.Companion.getCurrentTextColor());

        views.setTextColor(R.id.hero_name_xp, color);
        views.setTextColor(R.id.gold, color);
        views.setTextColor(R.id.group_name, color);
    }

    /**
     * The widget id is the request code, because these intents differ only in extras, which
     * PendingIntent matching ignores.
     */
    private static void setConfigClickIntent(Context context, int appWidgetId, RemoteViews views) {
        views.setOnClickPendingIntent(R.id.group_name,
                PendingIntent.getActivity(context, appWidgetId,
                        new Intent(context, ListWidgetConfigActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId), 0));
    }

    /**
     * Request code 0 is shared, but the service URI as data makes each widget's intent distinct.
     */
    private static void setHeaderClickIntent(Context context, int appWidgetId, Intent serviceIntent, RemoteViews views) {
        views.setOnClickPendingIntent(R.id.header,
                PendingIntent.getActivity(context, 0,
                        new Intent(context, SplashActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                                .setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME))), 0));
    }

    /**
     * The request code is the group id's hash and FLAG_UPDATE_CURRENT refreshes the extras of a
     * matching PendingIntent, so widgets showing the same group share one intent with identical
     * extras.
     */
    private static void setNewTaskClickIntent(Context context, RemoteViews views, TaskList taskList) {
        final Intent intent = new Intent(context, SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .setAction("do_it_now_show_new_task_dialog_action");
        // The filter name and group id let the splash screen open the new-task dialog already set
        // to this group.
        intent.putExtra("GROUP_TYPE_EXTRA", taskList.getFilter().name());
        intent.putExtra("GROUP_ID_EXTRA", taskList.getId().toString());
        views.setOnClickPendingIntent(R.id.new_task_button, PendingIntent.getActivity(context, taskList.getId().hashCode(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

}
