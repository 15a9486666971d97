package com.brasaria.liferpgtasks.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RemoteViewsAdapter;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.adapters.SimpleItemAdapter;
import com.brasaria.liferpgtasks.analytics.ThemeManager;
import com.brasaria.liferpgtasks.controllers.TaskGroupRepository;
import com.brasaria.liferpgtasks.dao.RealLifeHeroDao;
import com.brasaria.liferpgtasks.dao.TaskExecutionsDao;
import com.brasaria.liferpgtasks.features.tasks.tasksSection.TasksActivity;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.TaskList;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The task list widget, set up on its config screen, lists the chosen group's tasks and follows a performed task. */
@RunWith(RobolectricTestRunner.class)
public class ListWidgetTest {

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the config screen's row with this title, once the rows are shown. */
    static void pickRow(RecyclerView rows, String title) throws InterruptedException {
        Screens.shownTexts(rows);
        SimpleItemAdapter adapter = (SimpleItemAdapter) rows.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getCurrentList().get(i).getTitle().equals(title)) {
                rows.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Robolectric hands an explicit broadcast to every receiver whose filter matches its action: keep only this provider. */
    static void keepOnlyProvider(Class<? extends AppWidgetProvider> provider) {
        for (ShadowApplication.Wrapper each : shadowOf(Screens.app()).getRegisteredReceivers()) {
            if (each.broadcastReceiver instanceof AppWidgetProvider && !provider.isInstance(each.broadcastReceiver)) {
                each.context.unregisterReceiver(each.broadcastReceiver);
            }
        }
    }

    @Test
    public void listWidgetShowsTheChosenGroupsTasksAndUpdatesAfterATaskIsPerformed() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        keepOnlyProvider(ListWidgetProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(Screens.app());
        int id = shadowOf(manager).createWidget(ListWidgetProvider.class, ThemeManager.Companion.getCurrentTaskListLayout());
        // A home screen holds the widget's views in an AppWidgetHostView; RemoteViews binds a list's service only there.
        new AppWidgetHostView(Screens.app()).addView(shadowOf(manager).getViewFor(id));

        // The home screen opens the config screen when the widget is added.
        ListWidgetConfigActivity config = Robolectric.buildActivity(ListWidgetConfigActivity.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        String all = new TaskGroupRepository().getGroupByType(TaskList.Filter.All, false).toBlocking().first().getName();
        pickRow(config.findViewById(R.id.taskList), all);
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());

        View widget = shadowOf(manager).getViewFor(id);
        assertEquals(all, text(widget, R.id.group_name));
        // The home screen's list binds ListWidgetService with the provider's intent, then asks its factory for the rows.
        Intent serviceIntent = ((RemoteViewsAdapter) ((ListView) widget.findViewById(R.id.widget_list_view)).getAdapter()).getRemoteViewsServiceIntent();
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(ListWidgetService.class, serviceIntent).create().get().onGetViewFactory(serviceIntent);
        factory.onCreate();
        factory.onDataSetChanged();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            titles.add(text(factory.getViewAt(i).apply(Screens.app(), null), R.id.task_title));
        }
        String learn = Screens.app().getString(R.string.learn_foreign_language);
        assertTrue(titles.toString(), titles.contains(learn));

        // Performing a task refreshes the widget with the hero's new state.
        TasksActivity tasks = Screens.openTasksSection();
        tasks.performTask(Screens.listedTask(tasks, learn).getData().getTask().getUuid());
        Screens.confirmPerformDialog(tasks);
        Screens.settle(() -> !TaskExecutionsDao.INSTANCE.loadAllExecutions().toBlocking().first().isEmpty());
        Hero hero = RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first();
        String heroLine = hero.getName() + " " + hero.getLevel() + " (" + (int) hero.getExp() + "/" + (int) hero.getExpForCurrentLevel() + ")";
        Screens.settle(() -> heroLine.equals(text(widget, R.id.hero_name_xp)));
        assertEquals(heroLine, text(widget, R.id.hero_name_xp));
        assertEquals(String.valueOf((int) hero.getGold()), text(widget, R.id.gold));
    }

    /** Adds a list widget and sets it up on its config screen to show this group. */
    static int addWidget(AppWidgetManager manager, String group) throws InterruptedException {
        int id = shadowOf(manager).createWidget(ListWidgetProvider.class, ThemeManager.Companion.getCurrentTaskListLayout());
        new AppWidgetHostView(Screens.app()).addView(shadowOf(manager).getViewFor(id));
        ListWidgetConfigActivity config = Robolectric.buildActivity(ListWidgetConfigActivity.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        pickRow(config.findViewById(R.id.taskList), group);
        return id;
    }

    /** Taps a view of the widget and returns the intent of the screen it opens. */
    static Intent tap(View widget, int id) {
        widget.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(Screens.app()).getNextStartedActivity();
    }

    @Test
    public void eachListWidgetOpensItsOwnConfigAndAddsTasksToItsOwnGroup() throws Exception {
        keepOnlyProvider(ListWidgetProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(Screens.app());
        TaskGroupRepository groups = new TaskGroupRepository();
        TaskList all = groups.getGroupByType(TaskList.Filter.All, false).toBlocking().first();
        TaskList today = groups.getGroupByType(TaskList.Filter.TODAY, false).toBlocking().first();
        int first = addWidget(manager, all.getName());
        int second = addWidget(manager, today.getName());
        View firstWidget = shadowOf(manager).getViewFor(first);
        View secondWidget = shadowOf(manager).getViewFor(second);
        assertEquals(today.getName(), text(secondWidget, R.id.group_name));

        // Tapping the group name opens the config screen of the tapped widget.
        Intent secondConfig = tap(secondWidget, R.id.group_name);
        assertEquals(ListWidgetConfigActivity.class.getName(), secondConfig.getComponent().getClassName());
        assertEquals(second, secondConfig.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertEquals(first, tap(firstWidget, R.id.group_name).getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // The new task button of the first widget still adds to its own group after the second was set up.
        assertEquals(all.getId().toString(), tap(firstWidget, R.id.new_task_button).getStringExtra("GROUP_ID_EXTRA"));
    }
}
