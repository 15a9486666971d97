/*
 * Performs a stock task from the tasks section, opens the history through the tasks menu, and
 * checks that the history list, its date filter and its undo all act on that task's execution.
 * Setup records the task's UUID. Both helpers filter by that UUID: one reads executions from the
 * DAO, the other reads rows from the list adapter. Each assertion therefore targets this task
 * alone, whatever other rows exist. The undo test first sets the task's skill to the start of a
 * level, so the undo dialog must report the skill losing one level.
 */
package com.brasaria.liferpgtasks.features.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.adapters.ItemListAdapter;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.SkillRepository;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.dao.RealLifeHeroDao;
import com.brasaria.liferpgtasks.dao.SkillChangeDao;
import com.brasaria.liferpgtasks.dao.TaskExecutionsDao;
import com.brasaria.liferpgtasks.execution.date.ExecutionFilter;
import com.brasaria.liferpgtasks.execution.date.ExecutionsFilterDialog;
import com.brasaria.liferpgtasks.features.tasks.tasksSection.TasksActivity;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.TaskExecution;
import com.brasaria.liferpgtasks.taskexecution.list.TaskExecutionListItem;
import com.brasaria.liferpgtasks.view.activities.TasksHistoryActivity;
import com.brasaria.liferpgtasks.view.dialogs.UndoTaskDialogFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The tasks history, opened from the tasks menu: it lists a performed task, filters by date and undoes, naming the skills it lowers. */
@RunWith(RobolectricTestRunner.class)
public class TasksHistoryScreenTest {
    private DoItNowApp app;
    private String title;
    private TasksHistoryActivity history;
    private RecyclerView list;
    /**
     * UUID of the task performed in setup; every lookup in this class filters on it.
     */
    private UUID taskId;

    @Before
    public void performATaskAndOpenTheHistory() throws Exception {
        // Gives every media source an empty MediaInfo, so Robolectric's MediaPlayer shadow accepts
        // whatever the performing code prepares.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        app = Screens.app();
        // The task is found in the tasks list by this resource string's text, so the lookup
        // matches whatever the string resolves to.
        title = app.getString(R.string.learn_foreign_language);
        TasksActivity tasks = Screens.openTasksSection();
        taskId = Screens.listedTask(tasks, title).getData().getTask().getUuid();
        // Performing asks for confirmation; the execution exists only after the dialog is
        // confirmed and the write has completed, which the settle waits for.
        tasks.performTask(taskId);
        Screens.confirmPerformDialog(tasks);
        Screens.settle(() -> !executionsOfTheTask().isEmpty());

        // Calls the menu handler directly with a fake item, and startNext returns the history
        // activity that this starts.
        tasks.onOptionsItemSelected(new RoboMenuItem(R.id.history));
        history = Screens.startNext(TasksHistoryActivity.class);
        list = history.findViewById(R.id.recycler_view);
    }

    /**
     * Loads every stored execution and keeps those of the setup task; returns an empty list when
     * it has none.
     */
    private List<TaskExecution> executionsOfTheTask() {
        List<TaskExecution> found = new ArrayList<>();
        for (TaskExecution execution : TaskExecutionsDao.INSTANCE.loadAllExecutions().toBlocking().first()) {
            if (execution.getTaskId().equals(taskId)) found.add(execution);
        }
        return found;
    }

    /** Position of the task's execution among the listed rows, or -1. */
    private int listedPosition() {
        // Reads the adapter's current list rather than the laid-out views, so rows count even when
        // they have no view holder.
        List<TaskExecutionListItem> rows = ((ItemListAdapter) list.getAdapter()).getCurrentList();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getTaskExecution().getTaskId().equals(taskId)) return i;
        }
        return -1;
    }

    @Test
    public void theHistoryListsThePerformedTaskAndTheDateFilterNarrowsIt() throws Exception {
        assertTrue(Screens.shownTexts(list).contains(title));

        // Today's range, chosen in the filter dialog, still holds it.
        shadowOf(history).clickMenuItem(R.id.filter);
        // The filter dialog is a fragment shown asynchronously, so the test waits for its tag
        // before fetching its dialog.
        Screens.settle(() -> history.getSupportFragmentManager().findFragmentByTag("ExecutionsFilterSelectionDialog") != null);
        AlertDialog filter = (AlertDialog) ((ExecutionsFilterDialog) history.getSupportFragmentManager()
                .findFragmentByTag("ExecutionsFilterSelectionDialog")).getDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.touch(filter.getWindow().getDecorView(), filter.findViewById(R.id.today_layout));
        // Touching the today row must switch the dialog to range mode, and today's range must
        // still include the execution performed in setup.
        assertTrue(((RadioButton) filter.findViewById(R.id.range_radio)).isChecked());
        filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A condition that never holds makes settle run its full course, letting the refiltered
        // list arrive without waiting on any specific state.
        Screens.settle(() -> false);
        assertTrue(listedPosition() >= 0);

        // A range that ended yesterday leaves nothing.
        long dayMillis = 24L * 60 * 60 * 1000;
        // Applies the range from three days ago to one day ago directly, bypassing the dialog; an
        // execution made today falls outside it.
        history.onFilterChanged(new ExecutionFilter.DateRange(System.currentTimeMillis() - 3 * dayMillis, System.currentTimeMillis() - dayMillis));
        Screens.settle(() -> listedPosition() < 0);
        assertEquals(-1, listedPosition());
    }

    @Test
    public void undoFromTheHistoryRevertsXpAndGoldAndRemovesTheExecution() throws Exception {
        Hero performed = RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first();
        // The gold the execution recorded is the amount the undo must take back from the hero.
        double gained = executionsOfTheTask().get(0).getGainedGold();
        assertFalse(Screens.shownTexts(list).isEmpty());
        // The task's skill stands at the start of level 2, so the undo takes it a level back.
        UUID skillId = new TaskUseCase().loadTaskById(taskId, true, true).toBlocking().first().getEffects().get(0).getSkillEntity().getUuid();
        Skill skill = new SkillRepository().getSkill(skillId, true).toBlocking().first();
        // Level 2 with 0 points puts the skill at the very start of the level, so losing any
        // points drops it to level 1 and the dialog shows "-1 <title>".
        skill.setLevel(2);
        skill.setPoints(0);
        new SkillRepository().updateSkill(skill);

        list.findViewHolderForAdapterPosition(listedPosition()).itemView.findViewById(R.id.undo_button).performClick();
        Screens.settle(() -> history.getSupportFragmentManager().findFragmentByTag("UndoTaskDialog") != null);
        UndoTaskDialogFragment undo = (UndoTaskDialogFragment) history.getSupportFragmentManager().findFragmentByTag("UndoTaskDialog");
        assertNotNull(undo);
        // The skill change text is filled in after the dialog appears, so settle runs its full
        // course before reading it.
        Screens.settle(() -> false);
        String skillsChange = ((TextView) undo.getDialog().findViewById(R.id.skillsChangeTextView)).getText().toString();
        assertTrue(skillsChange, skillsChange.contains("-1 " + skill.getTitle2()));
        ((AlertDialog) undo.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Screens.settle(() -> executionsOfTheTask().isEmpty());
        assertTrue(executionsOfTheTask().isEmpty());
        Hero undone = RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first();
        // Gold is a double; 0.001 absorbs rounding in the subtraction.
        assertEquals(performed.getGold() - gained, undone.getGold(), 0.001);
        // An XP loss can cross a level boundary, so either the hero's level fell or its XP within
        // the level did.
        assertTrue(undone.getLevel() < performed.getLevel() || undone.getExp() < performed.getExp());
        // The list refreshes asynchronously after the execution is removed.
        Screens.settle(() -> listedPosition() < 0);
        assertEquals(-1, listedPosition());
        // The day's skill change, the undo's summed in, keeps the skill's name.
        assertEquals(skill.getTitle2(), new SkillChangeDao().observeSkillChanges(skillId).toBlocking().first().get(0).getSkillTitle());
    }
}
