/*
 * Opens the task details screen the way a tap in the tasks list does: it invokes the listed item's
 * click and builds the activity from the intent that click starts. It then checks what the details
 * list shows. The four tests cover the shown title, XP and labels, and how the screen stops
 * following task changes once destroyed. They also cover performing from the details menu, a
 * subtask's own subtask shown nested after expanding it, and duplicating, which must store a
 * renamed copy without raising the finished-tasks count.
 */
package com.brasaria.liferpgtasks.features.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.dao.StatisticsDao;
import com.brasaria.liferpgtasks.dao.TaskExecutionsDao;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.features.tasks.editTask.EditTaskActivity;
import com.brasaria.liferpgtasks.features.tasks.taskDetails.DetailedTaskActivity;
import com.brasaria.liferpgtasks.features.tasks.tasksSection.TasksActivity;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskExecution;

import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The task details screen, opened from the tasks list as a tap on a task does. */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailsScreenTest {

    /**
     * Invokes the listed task's click handler, then builds and sets up DetailedTaskActivity from
     * the intent that click started on the application, so the screen gets the same extras the
     * list passes it.
     */
    private static ActivityController<DetailedTaskActivity> openDetails(String title) {
        TasksActivity tasks = Screens.openTasksSection();
        Screens.listedTask(tasks, title).getOnTaskClicked().invoke();
        return Robolectric.buildActivity(DetailedTaskActivity.class, shadowOf(Screens.app()).getNextStartedActivity()).setup();
    }

    @Test
    public void tappingAListedTaskShowsItsTitleXpAndDetails() throws Exception {
        DoItNowApp app = (DoItNowApp) RuntimeEnvironment.getApplication();
        String title = app.getString(R.string.learn_foreign_language);
        ActivityController<DetailedTaskActivity> screen = openDetails(title);
        DetailedTaskActivity details = screen.get();

        List<String> shown = Screens.shownTexts(details.findViewById(R.id.recyclerView));
        assertTrue(shown.toString(), shown.contains(title));
        // The XP row has no fixed text, so any shown line that starts with "+ " and ends with the
        // XP suffix string counts.
        boolean xpShown = false;
        for (String text : shown) {
            xpShown |= text.startsWith("+ ") && text.endsWith(app.getString(R.string.XP_mult));
        }
        assertTrue(shown.toString(), xpShown);
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.difficulty)));
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.repeat)));

        // Once the screen is gone, a change to the task no longer reaches its list.
        screen.pause().stop().destroy();
        // The task id comes back from the screen's own intent extra, the one the tasks list
        // passed.
        UUID taskId = UUID.fromString(details.getIntent().getStringExtra("TASK_ID_TAG"));
        Task2 task = new TaskUseCase().loadTaskById(taskId, false, false).toBlocking().first();
        task.setName("Learn Spanish");
        new TaskUseCase().updateTask(task);
        RecyclerView list = details.findViewById(R.id.recyclerView);
        // The wait ends early only if the renamed title reaches the list; otherwise it gives up
        // without failing, and the assertFalse below shows the destroyed screen kept its old rows.
        Screens.settle(() -> Screens.shows(list, "Learn Spanish"));
        assertFalse(Screens.shows(list, "Learn Spanish"));
        task.setName(title);
        new TaskUseCase().updateTask(task);
    }

    @Test
    public void performingFromTheDetailsMenuRecordsAnExecution() throws Exception {
        // Robolectric's MediaPlayer needs media info for the sounds the app plays on execution.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        DoItNowApp app = (DoItNowApp) RuntimeEnvironment.getApplication();
        String title = app.getString(R.string.learn_foreign_language);
        DetailedTaskActivity details = openDetails(title).get();
        // Reading the shown texts first lets the details list load before the menu item is chosen.
        Screens.shownTexts((RecyclerView) details.findViewById(R.id.recyclerView));

        assertTrue(details.onOptionsItemSelected(new RoboMenuItem(R.id.performTask)));
        Screens.confirmPerformDialog(details);

        Screens.settle(() -> !TaskExecutionsDao.INSTANCE.loadAllExecutions().toBlocking().first().isEmpty());
        List<TaskExecution> executions = TaskExecutionsDao.INSTANCE.loadAllExecutions().toBlocking().first();
        assertEquals(1, executions.size());
        assertEquals(title, executions.get(0).getTaskTitle());
        // Type 1 is the same value the perform test expects for a performance from the tasks list.
        assertEquals(1, executions.get(0).getExecutionType());
    }

    @Test
    public void expandingASubtaskShowsItsOwnSubtaskNested() throws Exception {
        DoItNowApp app = Screens.app();
        String parentTitle = app.getString(R.string.make_the_bed_task_title);
        String subtaskTitle = app.getString(R.string.brush_teeth_task_title);
        String nestedTitle = app.getString(R.string.relax_eyes_task_title);
        TasksActivity tasks = Screens.openTasksSection();
        // Reading the list first lets the tasks load so the three first-run tasks can be found.
        Screens.shownTexts((RecyclerView) tasks.findViewById(R.id.recyclerView));
        Task2 parent = Screens.listedTask(tasks, parentTitle).getData().getTask();
        Task2 subtask = Screens.listedTask(tasks, subtaskTitle).getData().getTask();
        // The nested link is stored and awaited before the subtask is added to the parent, so the
        // parent is saved with a subtask that already has its own. Each wait reloads the task with
        // its subtasks until that list is non-empty.
        subtask.addSubtask(Screens.listedTask(tasks, nestedTitle).getData().getTask());
        new TaskUseCase().updateTask(subtask);
        Screens.settle(() -> !new TaskUseCase().loadTaskById(subtask.getUuid(), true, true).toBlocking().first().getSubtasks().isEmpty());
        parent.addSubtask(subtask);
        new TaskUseCase().updateTask(parent);
        Screens.settle(() -> !new TaskUseCase().loadTaskById(parent.getUuid(), true, true).toBlocking().first().getSubtasks().isEmpty());

        Screens.listedTask(tasks, parentTitle).getOnTaskClicked().invoke();
        DetailedTaskActivity details = Screens.startNext(DetailedTaskActivity.class);
        RecyclerView list = details.findViewById(R.id.recyclerView);
        // Waits for the subtask row to be laid out before its button is clicked.
        Screens.settle(() -> subtaskRow(list, subtaskTitle) != null);
        // The subtasks section starts expanded; the subtask row's subtasks button expands its own subtasks.
        subtaskRow(list, subtaskTitle).findViewById(R.id.subtasksButton).performClick();
        Screens.settle(() -> subtaskRow(list, nestedTitle) != null);
        List<String> shown = Screens.shownTexts(list);
        assertTrue(shown.toString(), shown.contains(nestedTitle));
    }

    @Test
    public void duplicatingFromTheDetailsMenuStoresACopyWithoutCountingAFinishedTask() throws Exception {
        String title = Screens.app().getString(R.string.learn_foreign_language);
        TasksActivity tasks = Screens.openTasksSection();
        Task2 original = Screens.listedTask(tasks, title).getData().getTask();
        Screens.listedTask(tasks, title).getOnTaskClicked().invoke();
        DetailedTaskActivity details = Screens.startNext(DetailedTaskActivity.class);
        Screens.shownTexts((RecyclerView) details.findViewById(R.id.recyclerView));
        // The finished count is read before duplicating so any change the copy causes can be seen.
        int finishedBefore = StatisticsDao.loadStatistics().toBlocking().first().getFinishedTasksNumber();

        assertTrue(details.onOptionsItemSelected(new RoboMenuItem(R.id.duplicate)));
        // The copy, named with a "1" suffix, opens in the editor once stored.
        Screens.settle(() -> shadowOf(Screens.app()).peekNextStartedActivity() != null);
        Screens.startNext(EditTaskActivity.class);
        // The copy is found in the still-open tasks list under the suffixed title and must have
        // its own id.
        Task2 copy = Screens.listedTask(tasks, title + "1").getData().getTask();
        assertNotEquals(original.getUuid(), copy.getUuid());
        assertEquals(title + "1", new TaskUseCase().loadTaskById(copy.getUuid(), true, true).toBlocking().first().getName());
        // A wrongly counted finish is saved in the background: give it the time to show.
        Screens.settle(() -> StatisticsDao.loadStatistics().toBlocking().first().getFinishedTasksNumber() != finishedBefore);
        assertEquals(finishedBefore, StatisticsDao.loadStatistics().toBlocking().first().getFinishedTasksNumber());
    }

    /** The laid-out row of the details list whose title is this text, or null. */
    private static View subtaskRow(RecyclerView list, String title) {
        // measure(0, 0) passes UNSPECIFIED specs, and the 1000x4000 layout leaves room for many
        // rows at once, so rows far down the list get views without scrolling.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // Only the child views now attached are searched, so a row outside the laid-out area
        // yields null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = list.getChildAt(i).findViewById(R.id.list_item_title);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                return list.getChildAt(i);
            }
        }
        // Null lets callers use this as a settle condition while the row is not there yet.
        return null;
    }
}
