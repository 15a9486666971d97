/*
 * Sends refresh requests to the app's list, single-task and hero home-screen widgets, using the
 * application instance as context. One instance is created lazily on the first
 * Companion.getInstance() call, through WidgetUpdaterInitializer. It holds no state, so its
 * methods can be called in any order. List and single-task widgets get both a collection-data
 * change notice and an APPWIDGET_UPDATE broadcast, while the hero widget gets only the broadcast.
 */
package com.brasaria.liferpgtasks.analytics;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.widget.HeroWidgetProvider;
import com.brasaria.liferpgtasks.widget.ListWidgetProvider;
import com.brasaria.liferpgtasks.widget.SingleTaskWidgetProvider;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class WidgetUpdater {
    public static final WidgetUpdaterCompanion Companion = new WidgetUpdaterCompanion(null);
    /**
     * Kotlin's lazy defaults to synchronized initialization, so concurrent first calls still build
     * a single WidgetUpdater.
     */
    private static final Lazy<WidgetUpdater> instance = LazyKt.lazy(WidgetUpdaterInitializer.INSTANCE);

    private WidgetUpdater() {
    }

    public WidgetUpdater(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    /**
     * With no list widgets placed, ids is empty: the loop does nothing and the broadcast still
     * goes out with an empty array.
     */
    public final void updateAllWidgets() {
        Application application = DoItNowApp.getInstance();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(application);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(application, ListWidgetProvider.class));
        int length = ids.length;
        int i = 0;
        while (i < length) {
            int appWidgetId = ids[i];
            i++;
            // Makes the collection view in each widget reload its data through its
            // RemoteViewsFactory.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list_view);
        }
        // The appWidgetIds extra matches AppWidgetManager.EXTRA_APPWIDGET_IDS, so the provider's
        // onUpdate receives exactly these ids.
        Intent widgetIntent = new Intent(application, ListWidgetProvider.class).setAction("android.appwidget.action.APPWIDGET_UPDATE").putExtra("appWidgetIds", ids);
        application.sendBroadcast(widgetIntent);
        Intent singleWidgetIntent = new Intent(application, SingleTaskWidgetProvider.class);
        singleWidgetIntent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
        int[] singleWidgetIds = AppWidgetManager.getInstance(application).getAppWidgetIds(new ComponentName(application, SingleTaskWidgetProvider.class));
        singleWidgetIntent.putExtra("appWidgetIds", singleWidgetIds);
        application.sendBroadcast(singleWidgetIntent);
        // Single-task widgets are also told their widget_list_view data changed, all ids in one
        // call.
        appWidgetManager.notifyAppWidgetViewDataChanged(singleWidgetIds, R.id.widget_list_view);
    }

    public final void updateHeroWidget() {
        Application application = DoItNowApp.getInstance();
        Intent intent = new Intent(application, HeroWidgetProvider.class);
        intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
        intent.putExtra("appWidgetIds", AppWidgetManager.getInstance(application).getAppWidgetIds(new ComponentName(application, HeroWidgetProvider.class)));
        application.sendBroadcast(intent);
    }

    public static final class WidgetUpdaterCompanion {
        private WidgetUpdaterCompanion() {
        }

        public WidgetUpdaterCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final WidgetUpdater getInstance() {
            return instance.getValue();
        }
    }
}
