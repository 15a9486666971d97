/*
 * Finds a default task in the tasks section and stores a custom achievement that needs one
 * execution of it and pays a 1000 gold prize. The hero is read before the task is performed
 * through the activity and its confirmation dialog. The test then waits until the manager reports
 * the achievement unlocked and compares the hero's gold with the earlier reading.
 */
package com.brasaria.liferpgtasks.features.achievementsSection;

import static org.junit.Assert.assertTrue;


import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.AchievementManager;
import com.brasaria.liferpgtasks.dao.RealLifeHeroDao;
import com.brasaria.liferpgtasks.features.tasks.tasksSection.TasksActivity;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.Quest;
import com.brasaria.liferpgtasks.model.Task2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A custom achievement asking for one execution of a task unlocks when that task is performed, and pays its gold. */
@RunWith(RobolectricTestRunner.class)
public class AchievementUnlockTest {

    @Test
    public void performingTheTaskUnlocksTheAchievementAndPaysItsReward() throws Exception {
        // Gives Robolectric's media player empty media info for any source, so sound playback
        // calls do not fail.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        TasksActivity activity = Screens.openTasksSection();
        Task2 task = Screens.listedTask(activity, Screens.app().getString(R.string.learn_foreign_language)).getData().getTask();

        // Stored as the achievement editor stores it: one execution of the task, 1000 gold as the prize.
        Quest achievement = new Quest("Polyglot");
        achievement.getTaskExecutions().put(task, 1);
        achievement.setGoldPrize(1000);
        AchievementManager.getInstance().addAchievement(achievement);
        Hero before = RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first();

        activity.performTask(task.getUuid());
        Screens.confirmPerformDialog(activity);

        Screens.settle(() -> AchievementManager.getInstance().loadAchievement(achievement.getId()).toBlocking().first().isUnlocked());
        assertTrue(AchievementManager.getInstance().loadAchievement(achievement.getId()).toBlocking().first().isUnlocked());
        Hero after = RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first();
        // The check asks for at least 1000 more rather than exactly 1000, since performing the
        // task may pay gold of its own.
        assertTrue("gold " + before.getGold() + " -> " + after.getGold(), after.getGold() >= before.getGold() + 1000);
    }
}
