/*
 * Creates a single task widget and sets it up on its config screen by tapping the row for one
 * task, then checks the result and the title shown. It loads the chosen task by the id the config
 * screen stored for that widget. The task is then renamed and saved through TasksDao, and the
 * widget's title must follow the change.
 */
package com.brasaria.liferpgtasks.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.database.dao.TasksDao;
import com.brasaria.liferpgtasks.model.Task2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The single task widget, set up on its config screen, shows the chosen task and follows its changes. */
@RunWith(RobolectricTestRunner.class)
public class SingleTaskWidgetTest {

    @Test
    public void singleTaskWidgetShowsTheChosenTaskAndUpdatesWhenItChanges() throws Exception {
        // Unregisters the other widget providers, so update broadcasts reach only this one.
        ListWidgetTest.keepOnlyProvider(SingleTaskWidgetProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(Screens.app());
        // The layout is given directly here, rather than taken from ThemeManager.
        int id = shadowOf(manager).createWidget(SingleTaskWidgetProvider.class, R.layout.widget_single_task);

        // Opens the config screen the way a home screen does: a configure intent carrying the
        // widget id.
        SingleTaskWidgetConfigActivity config = Robolectric.buildActivity(SingleTaskWidgetConfigActivity.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        String learn = Screens.app().getString(R.string.learn_foreign_language);
        ListWidgetTest.pickRow(config.findViewById(R.id.taskList), learn);
        // RESULT_OK tells the host that set-up finished, so the widget is kept.
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals(learn, ListWidgetTest.text(shadowOf(manager).getViewFor(id), R.id.task_title));

        // A stored change of the task reaches the widget through the app's widget refresh.
        Task2 task = new TaskUseCase().loadTaskById(SingleTaskWidgetConfigActivity.companion.getTaskId(id), true, true).toBlocking().first();
        task.setName("Learn Spanish");
        // The provider is never called here, so any update must come through the app's own refresh
        // after the save.
        TasksDao.INSTANCE.saveTask(task);
        // Polls the rendered title, since the refresh arrives asynchronously.
        Screens.settle(() -> ListWidgetTest.text(shadowOf(manager).getViewFor(id), R.id.task_title).equals("Learn Spanish"));
        assertEquals("Learn Spanish", ListWidgetTest.text(shadowOf(manager).getViewFor(id), R.id.task_title));
    }
}
