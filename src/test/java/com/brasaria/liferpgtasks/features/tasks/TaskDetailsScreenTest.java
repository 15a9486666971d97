package com.brasaria.liferpgtasks.features.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.dao.TaskExecutionsDao;
import com.brasaria.liferpgtasks.features.tasks.taskDetails.DetailedTaskActivity;
import com.brasaria.liferpgtasks.features.tasks.tasksSection.TasksActivity;
import com.brasaria.liferpgtasks.model.TaskExecution;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The task details screen, opened from the tasks list as a tap on a task does. */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailsScreenTest {

    private static DetailedTaskActivity openDetails(String title) {
        TasksActivity tasks = Screens.openTasksSection();
        Screens.listedTask(tasks, title).getOnTaskClicked().invoke();
        return Screens.startNext(DetailedTaskActivity.class);
    }

    @Test
    public void tappingAListedTaskShowsItsTitleXpAndDetails() throws Exception {
        DoItNowApp app = (DoItNowApp) RuntimeEnvironment.getApplication();
        String title = app.getString(R.string.learn_foreign_language);
        DetailedTaskActivity details = openDetails(title);

        List<String> shown = Screens.shownTexts(details.findViewById(R.id.recyclerView));
        assertTrue(shown.toString(), shown.contains(title));
        boolean xpShown = false;
        for (String text : shown) {
            xpShown |= text.startsWith("+ ") && text.endsWith(app.getString(R.string.XP_mult));
        }
        assertTrue(shown.toString(), xpShown);
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.difficulty)));
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.repeat)));
    }

    @Test
    public void performingFromTheDetailsMenuRecordsAnExecution() throws Exception {
        // Robolectric's MediaPlayer needs media info for the sounds the app plays on execution.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        DoItNowApp app = (DoItNowApp) RuntimeEnvironment.getApplication();
        String title = app.getString(R.string.learn_foreign_language);
        DetailedTaskActivity details = openDetails(title);
        Screens.shownTexts((RecyclerView) details.findViewById(R.id.recyclerView));

        assertTrue(details.onOptionsItemSelected(new RoboMenuItem(R.id.performTask)));
        Screens.confirmPerformDialog(details);

        Screens.settle(() -> !TaskExecutionsDao.INSTANCE.loadAllExecutions().toBlocking().first().isEmpty());
        List<TaskExecution> executions = TaskExecutionsDao.INSTANCE.loadAllExecutions().toBlocking().first();
        assertEquals(1, executions.size());
        assertEquals(title, executions.get(0).getTaskTitle());
        assertEquals(1, executions.get(0).getExecutionType());
    }
}
