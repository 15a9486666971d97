/*
 * Walks through performing a task with a note. The task is performed by id from the tasks screen.
 * The note button in the perform dialog opens a text input whose OK sets the note, and the perform
 * dialog is then confirmed. The stored execution must be the only one, of type 1, carrying the
 * note and positive XP. The hero must gain XP or a level, while gold moves by the execution's own
 * gold.
 */
package com.brasaria.liferpgtasks.features.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.dao.RealLifeHeroDao;
import com.brasaria.liferpgtasks.dao.TaskExecutionsDao;
import com.brasaria.liferpgtasks.features.tasks.tasksSection.TasksActivity;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.TaskExecution;

import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Performing a task from the tasks list: the result dialog's OK gives the hero XP and records an execution. */
@RunWith(RobolectricTestRunner.class)
public class PerformTaskTest {

    @Test
    public void performingATaskFromTheListGivesTheHeroXpAndRecordsAnExecution() throws Exception {
        // Robolectric's MediaPlayer needs media info for the sounds the app plays on execution.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        DoItNowApp app = (DoItNowApp) RuntimeEnvironment.getApplication();
        TasksActivity activity = Screens.openTasksSection();

        // The id is taken from the listed item, so the task the list shows is the one performed.
        UUID taskId = Screens.listedTask(activity, app.getString(R.string.learn_foreign_language)).getData().getTask().getUuid();
        Hero before = RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first();

        activity.performTask(taskId);
        // The note button, touched where it stands in the dialog at 480x800, adds a note to the execution.
        Screens.settle(() -> activity.getSupportFragmentManager().findFragmentByTag("TaskPerformDialog") != null);
        Dialog perform = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TaskPerformDialog")).getDialog();
        Screens.touch(perform.getWindow().getDecorView(), perform.findViewById(R.id.noteButton));
        // The note input is the latest dialog shown, opened by that touch.
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.editText)).setText("Twenty new words");
        // Its positive button stores the typed text as the note before the perform dialog is
        // confirmed.
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.confirmPerformDialog(activity);

        Screens.settle(() -> !TaskExecutionsDao.INSTANCE.loadAllExecutions().toBlocking().first().isEmpty());
        List<TaskExecution> executions = TaskExecutionsDao.INSTANCE.loadAllExecutions().toBlocking().first();
        assertEquals(1, executions.size());
        assertEquals(app.getString(R.string.learn_foreign_language), executions.get(0).getTaskTitle());
        assertEquals(1, executions.get(0).getExecutionType());
        assertEquals("Twenty new words", executions.get(0).getExecutionNote());
        assertTrue(executions.get(0).getGainedXp() > 0);
        Hero after = RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first();
        // A gain may roll over into a new level and lower the XP count, so either a higher level
        // or more XP passes.
        assertTrue(after.getLevel() > before.getLevel() || after.getExp() > before.getExp());
        assertEquals(before.getGold() + executions.get(0).getGainedGold(), after.getGold(), 0.001);
    }
}
