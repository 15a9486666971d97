package com.brasaria.liferpgtasks.features.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.features.tasks.performTask.TaskPerformDialog;
import com.brasaria.liferpgtasks.features.tasks.tasksSection.TasksActivity;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.taskexecution.list.TaskListItem;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/** The tasks section opens on a group and its page lists the first-run tasks; the last row's check button can be touched; a selected task is kept off the calendar. */
@RunWith(RobolectricTestRunner.class)
public class TasksSectionTest {

    @Test
    public void tasksSectionListsTheDefaultTasksOfTheGroup() {
        DoItNowApp app = (DoItNowApp) RuntimeEnvironment.getApplication();
        TasksActivity.TasksActivityLauncher.start(app, null, true, true, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TasksActivity.class.getName(), intent.getComponent().getClassName());

        TasksActivity activity = Robolectric.buildActivity(TasksActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Screens.listedTask(activity, app.getString(R.string.learn_foreign_language));
    }

    /**
     * Lays the window out at 480x800 (the test's screen size, so the window's own layout keeps it), scrolls the
     * list to its end and touches the last row's button with this id where it stands.
     */
    private static void touchLastRowButton(Activity activity, RecyclerView list, int buttonId) throws InterruptedException {
        Screens.settle(() -> list.getAdapter().getItemCount() > 0);
        View root = activity.getWindow().getDecorView();
        int last = list.getAdapter().getItemCount() - 1;
        // The first layout makes the rows, the second scrolls to the end.
        for (int i = 0; i < 2; i++) {
            Screens.layOut(root);
            list.scrollToPosition(last);
        }
        Screens.touch(root, list.findViewHolderForAdapterPosition(last).itemView.findViewById(buttonId));
    }

    /** Scrolled to its end at 480x800, the last task's check button is not under the FAB: a touch performs the task. */
    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void theLastTasksCheckButtonIsTouchableAboveTheFab() throws Exception {
        TasksActivity activity = Screens.openTasksSection();
        touchLastRowButton(activity, activity.findViewById(R.id.recyclerView), R.id.check_button);
        Screens.settle(() -> activity.getSupportFragmentManager().findFragmentByTag(TaskPerformDialog.class.getSimpleName()) != null);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(TaskPerformDialog.class.getSimpleName()));
    }

    /** The selection's "do not show in calendar" keeps the task off the calendar, and the task stays unhidden in its list. */
    @Test
    public void doNotShowInCalendarKeepsTheSelectedTaskOffTheCalendar() throws Exception {
        TasksActivity activity = Screens.openTasksSection();
        TaskListItem listed = Screens.listedTask(activity, activity.getString(R.string.learn_foreign_language));
        UUID id = listed.getData().getTask().getId();
        assertTrue(listed.getData().getTask().isRemindersEnabled());

        listed.getOnLongClicked().invoke();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((Toolbar) activity.findViewById(R.id.selectedItemsToolbar)).getMenu().findItem(R.id.doNotShowInCalendar).isVisible());
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.doNotShowInCalendar)));

        Screens.settle(() -> !new TaskUseCase().loadTaskById(id, true, true).toBlocking().first().isRemindersEnabled());
        Task2 stored = new TaskUseCase().loadTaskById(id, true, true).toBlocking().first();
        assertFalse(stored.isRemindersEnabled());
        assertFalse(stored.isFailed());
    }
}
