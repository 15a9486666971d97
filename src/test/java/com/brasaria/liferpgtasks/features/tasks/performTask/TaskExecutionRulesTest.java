/*
 * Tests the rules that the perform and fail jobs use. Most tests run PerformTaskUseCase directly
 * and wait on its callbacks. The others call RewardCalculator or DecayManager directly, or go
 * through the tasks section's perform flow and read the stored statistics. Achievement prizes are
 * subtracted from the hero's XP and gold, so each assertion looks at the task's own share. The
 * last test checks, without the database, how skipping and rewinding keep an on-demand task's
 * dates.
 */
package com.brasaria.liferpgtasks.features.tasks.performTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.analytics.DecayManager;
import com.brasaria.liferpgtasks.controllers.SkillRepository;
import com.brasaria.liferpgtasks.controllers.StatisticsRepository;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.dao.RealLifeHeroDao;
import com.brasaria.liferpgtasks.dao.StatisticsDao;
import com.brasaria.liferpgtasks.dao.TaskExecutionsDao;
import com.brasaria.liferpgtasks.features.tasks.tasksSection.TasksActivity;
import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.Quest;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.SkillDecay;
import com.brasaria.liferpgtasks.model.Statistics;
import com.brasaria.liferpgtasks.model.Task2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The rules the perform/fail jobs rest on: rewards, achievements, skill decay and the subtasks check. */
@RunWith(RobolectricTestRunner.class)
public class TaskExecutionRulesTest {
    /**
     * Opened before each test, so the first-run tasks are loaded for task() and the perform flow.
     */
    private TasksActivity tasks;

    @Before
    public void firstRun() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        tasks = Screens.openTasksSection();
    }

    /** The listed first-run task with this title, once the list has loaded it. */
    private Task2 task(int title) throws InterruptedException {
        return Screens.listedTask(tasks, Screens.app().getString(title)).getData().getTask();
    }

    /** Runs the use case as PerformTaskController does; returns the preview, or null if refused. */
    private PerformTaskUseCase.TaskExecutionInfo run(UUID taskId, boolean completed, AtomicBoolean refused) throws Exception {
        // Atomic holders, because the callbacks may run on another thread than the settle loop
        // that reads them.
        AtomicReference<PerformTaskUseCase.TaskExecutionInfo> result = new AtomicReference<>();
        new PerformTaskUseCase(Collections.singletonList(taskId), null, completed,
                () -> Unit.INSTANCE,
                () -> { refused.set(true); return Unit.INSTANCE; },
                info -> { result.set(info); return Unit.INSTANCE; });
        // Ends when either the preview arrives or the refusal callback fires.
        Screens.settle(() -> result.get() != null || refused.get());
        return result.get();
    }

    /** What the achievements this run unlocked add (their XP or gold prize), so the task's own part can be read. */
    private static double prize(PerformTaskUseCase.TaskExecutionInfo info, boolean xp) {
        double sum = 0;
        // With xp true, the XP prizes of every achievement unlocked in this run are summed;
        // otherwise the gold prizes.
        for (Quest achievement : info.getUnlockedAchievements()) sum += xp ? achievement.getXpPrize() : achievement.getGoldPrize();
        return sum;
    }

    @Test
    public void performingGivesXpGoldAndRaisesTheTasksSkills() throws Exception {
        PerformTaskUseCase.TaskExecutionInfo info = run(task(R.string.learn_foreign_language).getUuid(), true, new AtomicBoolean());
        assertNotNull(info);
        // The task's own XP must be positive and its own gold at least 5.
        assertTrue(info.getHeroXp() - prize(info, true) > 0);
        assertTrue(info.getHeroGold() - prize(info, false) >= 5);
        // Both of the task's effects raise their skill.
        assertEquals(2, info.getSkillChangePerSkill().size());
        for (double change : info.getSkillChangePerSkill().values()) assertTrue(change > 0);
        // Every characteristic touched must gain XP.
        for (LevelAndXpChangeData change : info.getCharacteristicsLevelAndXpChanges()) assertTrue(change.getXpDiff() > 0);
    }

    @Test
    public void failingTakesXpAndGoldAndNeverRaisesASkill() throws Exception {
        PerformTaskUseCase.TaskExecutionInfo info = run(task(R.string.learn_foreign_language).getUuid(), false, new AtomicBoolean());
        assertNotNull(info);
        assertTrue(info.getHeroXp() - prize(info, true) < 0);
        // Without the prizes, failing costs exactly 5 gold.
        assertEquals(-5, info.getHeroGold() - prize(info, false), 0.001);
        // Each skill change must be negative, and so must each characteristic's XP change.
        for (double change : info.getSkillChangePerSkill().values()) assertTrue(change < 0);
        for (LevelAndXpChangeData change : info.getCharacteristicsLevelAndXpChanges()) assertTrue(change.getXpDiff() < 0);
    }

    @Test
    public void anAchievementUnlocksWhenThisRunReachesItsThresholdAndGivesItsPrize() {
        Hero hero = RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first();
        Statistics statistics = new StatisticsRepository().getStatistics().toBlocking().first();
        // A run worth 10 XP, measured against the stored total.
        PerformTaskUseCase.TaskExecutionInfo info = new PerformTaskUseCase.TaskExecutionInfo();
        info.setHeroXp(10);
        Quest reached = new Quest("reached");
        reached.setDefault(true);
        // Needs total + 10, which this run reaches exactly; notReached needs total + 11, one more.
        reached.setTotalXp((int) statistics.getTotalHeroXp() + 10);
        reached.setXpPrize(7);
        reached.setGoldPrize(3);
        Quest notReached = new Quest("not reached");
        notReached.setDefault(true);
        notReached.setTotalXp((int) statistics.getTotalHeroXp() + 11);
        // A custom achievement needs the hero level after this run.
        Quest custom = new Quest("custom");
        // Not marked default, and it requires one more hero level than the hero has.
        custom.setHeroLevel(hero.getLevel() + 1);

        PlayerStats stats = RewardCalculator.INSTANCE.calculateRewards(java.util.Arrays.asList(reached, notReached, custom),
                hero, info, statistics, Collections.<Task2>emptyList(), new HashMap<Skill, LevelAndXpItem>(),
                new HashMap<Characteristic, Double>());

        // Only reached unlocks; its XP prize of 7 and gold prize of 3 are the values read back
        // through getExperience and getLevel.
        assertEquals(Collections.singletonList(reached), stats.getUnlockedAchievements());
        assertTrue(reached.isUnlocked());
        assertFalse(custom.isUnlocked());
        assertEquals(7.0, stats.getExperience(), 0.001);
        assertEquals(3, stats.getLevel());
    }

    @Test
    public void aSkillWhoseDecayTimeHasPassedLosesItsDecayXp() throws Exception {
        SkillRepository skills = new SkillRepository();
        // Uses the first skill; level 5 and 3.0 points, with a decay that fell due one second ago.
        Skill skill = skills.getAllSkills(true).toBlocking().first().get(0);
        skill.setLevel(5);
        skill.setPoints(3.0);
        long day = 24L * 3600 * 1000;
        skill.setGroup(new SkillDecay(0L, System.currentTimeMillis() - 1000, day, 1.0));
        skills.updateSkills(Collections.singletonList(skill));

        AtomicBoolean done = new AtomicBoolean();
        // Decay runs in the background; the callback marks the end.
        DecayManager.INSTANCE.decaySkills(() -> { done.set(true); return Unit.INSTANCE; });
        Screens.settle(done::get);

        Skill after = null;
        for (Skill s : skills.getAllSkills(true).toBlocking().first()) if (s.getUuid().equals(skill.getUuid())) after = s;
        // The level stays 5 while the points fall 3.0 − 1.0 = 2.0, and the next decay time moves
        // into the future.
        assertEquals(5, after.getLevel());
        assertEquals(2.0, after.getPoints(), 0.001);
        assertTrue(after.getGroup().getNextDecayTime() > System.currentTimeMillis());
    }

    @Test
    public void performingATaskWithAnUnfinishedSubtaskIsRefused() throws Exception {
        Task2 parent = task(R.string.perform_workout);
        // read_book starts today, before the parent's end tomorrow, and is not finished.
        parent.addSubtask(task(R.string.read_book));
        // Stores the new subtask link, so the use case sees it when it loads the parent.
        new TaskUseCase().updateTask(parent);

        AtomicBoolean refused = new AtomicBoolean();
        // Refused: no preview comes back, and the refusal callback fired.
        assertNull(run(parent.getUuid(), true, refused));
        assertTrue(refused.get());
    }

    @Test
    public void performingATaskWithoutSkillsLeavesTheTotalSkillsXpStatisticAsItWas() throws Exception {
        Task2 task = task(R.string.relax_eyes_task_title);
        task.clearEffects();
        new TaskUseCase().updateTask(task);
        // The effects are removed and saved in the background; the test waits until the stored
        // task has none left.
        Screens.settle(() -> new TaskUseCase().loadTaskById(task.getUuid(), true, true).toBlocking().first().getEffects().isEmpty());
        double before = StatisticsDao.loadStatistics().toBlocking().first().getTotalSkillsXp();

        tasks.performTask(task.getUuid());
        Screens.confirmPerformDialog(tasks);

        // Waits for the first stored execution, which shows the perform finished.
        Screens.settle(() -> !TaskExecutionsDao.INSTANCE.loadAllExecutions().toBlocking().first().isEmpty());
        assertFalse(TaskExecutionsDao.INSTANCE.loadAllExecutions().toBlocking().first().isEmpty());
        // Compared with a delta of 0.0: the total must not change at all.
        assertEquals(before, StatisticsDao.loadStatistics().toBlocking().first().getTotalSkillsXp(), 0.0);
    }

    @Test
    public void skippingOrRewindingAnOnDemandTaskWhoseEndIsASkippedDateReturnsWithItsDatesKept() {
        // periodType 4 keeps its dates on skip, fail and rewind; its end date was skipped as one recurrence.
        Task2 task = new Task2("On demand");
        // The status before the skip; skipPeriod changes it to −2.
        task.setStatus(-1);
        task.setPeriodType(4);
        task.setRepeatInterval(1);
        // A fixed start and an end 3,600,000 ms (one hour) later, so the assertions do not depend
        // on the current time.
        Date start = new Date(1_700_000_000_000L), end = new Date(start.getTime() + 3_600_000L);
        task.setStartDate(start);
        task.setEndDate(end);
        // The skipped list holds a separate Date equal to the end, so a match has to come from
        // equality and not from the same object.
        task.setSkippedDates(new ArrayList<>(Collections.singletonList(new Date(end.getTime()))));

        task.skipPeriod();
        assertEquals(-2, task.getStatus());
        assertEquals(start, task.getStartDate());
        assertEquals(end, task.getEndDate());
        // Rewinding keeps both dates as well.
        task.moveToPreviousPeriod();
        assertEquals(start, task.getStartDate());
        assertEquals(end, task.getEndDate());
    }
}
