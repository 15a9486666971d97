/*
 * Checks what the app does on its next start after a task's auto-fail time and a skill's decay
 * time have both passed. The test edits stored first-run data: it backdates the
 * learn_foreign_language task, and it gives a decay that is already due to a skill that the task
 * does not raise. It then launches the splash screen and moves on to the main screen. It advances
 * the main looper and polls the stored notifications until both event types are present, then
 * starts the transparent host activity that shows them. The assertions cover the executions, the
 * hero's gold, the skill's points and the order of the two dialogs.
 */
package com.brasaria.liferpgtasks.features.tasks.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.NotificationsInteractor;
import com.brasaria.liferpgtasks.controllers.SkillRepository;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.dao.RealLifeHeroDao;
import com.brasaria.liferpgtasks.dao.TaskExecutionsDao;
import com.brasaria.liferpgtasks.features.mainSection.MainActivity;
import com.brasaria.liferpgtasks.model.GameEvent;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.SkillDecay;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskExecution;
import com.brasaria.liferpgtasks.view.activities.SplashActivity;
import com.brasaria.liferpgtasks.view.activities.TransparentActivity;
import com.brasaria.liferpgtasks.view.dialogs.FailedTasksDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A start after a task's auto-fail delay and a skill's decay time have passed fails the task, decays the skill and shows both. */
@RunWith(RobolectricTestRunner.class)
public class AutomaticActionsOnStartTest {

    /**
     * True when the first emission of the stored-notifications stream holds an event of this type;
     * an empty list gives false. The polling loop below calls it on every round.
     */
    private static boolean stored(GameEvent.EventType type) {
        for (GameEvent event : new NotificationsInteractor().observeNotifications().toBlocking().first()) {
            if (event.getEventType() == type) return true;
        }
        return false;
    }

    @Test
    public void theNextStartFailsTheOverdueTaskDecaysTheSkillAndShowsTheDialogs() throws Exception {
        // Gives every data source an empty media info, so a sound the app plays during execution
        // has media info under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
        long day = 24L * 3600 * 1000;
        Task2 task = null;
        // Keeps the last incomplete task whose name matches the localized string; if none matches,
        // task stays null and the setters below throw.
        for (Task2 t : new TaskUseCase().loadIncompleteTasks().toBlocking().first()) {
            if (t.getName().equals(Screens.app().getString(R.string.learn_foreign_language))) task = t;
        }
        // Due two days ago, failed automatically an hour after its date (the first reminder offset).
        task.setEndDate(new Date(System.currentTimeMillis() - 2 * day));
        // 3600 × 1000 = 3,600,000 ms, one hour; with the end date two days back, the auto-fail
        // time is already long past.
        task.setFirstReminderOffset(3600 * 1000L);
        new TaskUseCase().updateTask(task);
        SkillRepository skills = new SkillRepository();
        Skill skill = null;
        // Takes the last skill that none of the task's effects point at, so its points change only
        // through decay and not through the failed task.
        for (Skill s : skills.getAllSkills(true).toBlocking().first()) {
            boolean raisedByTheTask = false;
            for (Skill effect : task.getEffectTypes()) raisedByTheTask |= effect.getUuid().equals(s.getUuid());
            if (!raisedByTheTask) skill = s;
        }
        skill.setLevel(5);
        skill.setPoints(3.0);
        // The second argument lies one second in the past, so the decay is due on this start; 3.0
        // points less the 1.0 gives the 2.0 asserted further down.
        skill.setGroup(new SkillDecay(0L, System.currentTimeMillis() - 1000, day, 1.0));
        skills.updateSkills(Collections.singletonList(skill));
        // Snapshot taken before the start, so the gold lost to the failure can be compared.
        Hero before = RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first();

        // The launcher opens the main screen, which runs the automatic actions 2 s after it starts.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Screens.startNext(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Let the background work store its notifications before the main screen checks for them.
        for (int i = 0; i < 100 && !(stored(GameEvent.EventType.SkillDecay) && stored(GameEvent.EventType.AutoFailedTasks)); i++) {
            Thread.sleep(50);
        }
        // Waits until the main screen has asked to start its next activity, which startNext then
        // creates as the dialog host.
        Screens.settle(() -> shadowOf(Screens.app()).peekNextStartedActivity() != null);
        TransparentActivity host = Screens.startNext(TransparentActivity.class);

        // Every stored execution is checked, so any execution besides the auto-fail would break
        // the assertions below.
        List<TaskExecution> executions = TaskExecutionsDao.INSTANCE.loadAllExecutions().toBlocking().first();
        assertTrue(!executions.isEmpty());
        for (TaskExecution execution : executions) {
            // Type 2, not the 1 that a notification-driven perform records, and each execution
            // must carry the failed task's title and negative XP.
            assertEquals(2, execution.getExecutionType());
            assertEquals(task.getName(), execution.getTaskTitle());
            assertTrue(execution.getGainedXp() < 0);
        }
        Hero after = RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first();
        assertTrue(after.getGold() < before.getGold());
        // Only the decayed skill is checked: 3.0 − 1.0 = 2.0, within 0.001.
        for (Skill s : skills.getAllSkills(true).toBlocking().first()) if (s.getUuid().equals(skill.getUuid())) assertEquals(2.0, s.getPoints(), 0.001);

        // The decay dialog comes first; closing it shows the auto-failed summary.
        AlertDialog decay = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(Screens.app().getString(R.string.decay_dialog_title), shadowOf(decay).getTitle().toString());
        // Dismissing the decay dialog is what leads to the auto-failed summary, so the wait below
        // only succeeds after it.
        decay.dismiss();
        Screens.settle(() -> host.getSupportFragmentManager().findFragmentByTag("TasksFailedAutomaticallyDialog") != null);
        // The cast also fails the test if the fragment under that tag is not a FailedTasksDialog.
        assertNotNull((FailedTasksDialog) host.getSupportFragmentManager().findFragmentByTag("TasksFailedAutomaticallyDialog"));
    }
}
