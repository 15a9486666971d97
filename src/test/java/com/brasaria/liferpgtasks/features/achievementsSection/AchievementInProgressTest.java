/*
 * Sets up from the default data: a task found in the tasks section by its localized name, and the
 * first stored skill. It stores two custom achievements, one needing that task once and one
 * needing the skill at level 5. Goal lines are read from a first achievements screen. The task is
 * then performed through the tasks section and its confirmation dialog, and the unlock states are
 * read back from the achievement manager. A second achievements screen is checked row by row, and
 * its remaining row is clicked through to the details screen.
 */
package com.brasaria.liferpgtasks.features.achievementsSection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.AchievementManager;
import com.brasaria.liferpgtasks.controllers.SkillRepository;
import com.brasaria.liferpgtasks.features.tasks.tasksSection.TasksActivity;
import com.brasaria.liferpgtasks.model.Quest;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.view.activities.achievements.DetailedAchievementActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Of two achievements, the one for a task execution unlocks when the task is performed while the
 * one for a skill level stays in progress; its details, opened from the list, show the skill's
 * level against the goal.
 */
@RunWith(RobolectricTestRunner.class)
public class AchievementInProgressTest {

    @Test
    public void aSkillLevelAchievementStaysInProgressWhileATaskOneUnlocks() throws Exception {
        // Robolectric's media player needs media info for each data source it is given; answering
        // every source with an empty one keeps any sound these screens play from failing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        TasksActivity tasks = Screens.openTasksSection();
        Task2 task = Screens.listedTask(tasks, Screens.app().getString(R.string.learn_foreign_language)).getData().getTask();
        Skill skill = new SkillRepository().getAllSkills(false).toBlocking().first().get(0);

        Quest polyglot = new Quest("Polyglot");
        polyglot.getTaskExecutions().put(task, 1);
        AchievementManager.getInstance().addAchievement(polyglot);
        Quest scholar = new Quest("Scholar");
        scholar.getSkillsLevels().put(skill, 5);
        AchievementManager.getInstance().addAchievement(scholar);

        // While locked, each row names its next goal: the task and the skill by their names.
        AchievementsActivity before = Robolectric.buildActivity(AchievementsActivity.class).setup().get();
        // Page 0 of the pager holds the custom achievements, and its shown texts include each
        // row's goal line.
        List<String> goals = Screens.shownTexts((RecyclerView) ((ViewPager) before.findViewById(R.id.viewPager)).getChildAt(0));
        assertTrue(goals.toString(), goals.contains(task.getName() + ": 0 -> 1"));
        assertTrue(goals.toString(), goals.contains(skill.getTitle2() + ": " + skill.getLevel() + " -> 5"));

        tasks.performTask(task.getUuid());
        Screens.confirmPerformDialog(tasks);
        // Unlocking happens asynchronously after the confirmation. The assertion that follows
        // repeats the same check, so the test still fails there if the wait gives up.
        Screens.settle(() -> AchievementManager.getInstance().loadAchievement(polyglot.getId()).toBlocking().first().isUnlocked());
        assertTrue(AchievementManager.getInstance().loadAchievement(polyglot.getId()).toBlocking().first().isUnlocked());
        assertFalse(AchievementManager.getInstance().loadAchievement(scholar.getId()).toBlocking().first().isUnlocked());

        // The skill may have risen with the task; each of its levels is a fifth of the goal.
        int level = new SkillRepository().getSkill(skill.getUuid(), false).toBlocking().first().getLevel();
        // A level below 5 keeps Scholar locked, so it is still listed as in progress.
        assertTrue(level < 5);

        AchievementsActivity achievements = Robolectric.buildActivity(AchievementsActivity.class).setup().get();
        RecyclerView custom = (RecyclerView) ((ViewPager) achievements.findViewById(R.id.viewPager)).getChildAt(0);
        Screens.settle(() -> custom.getAdapter().getItemCount() > 0);
        assertEquals(1, custom.getAdapter().getItemCount());
        // Measuring and laying out the list binds its rows; without this,
        // findViewHolderForAdapterPosition has nothing to return.
        custom.measure(0, 0);
        custom.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder row = custom.findViewHolderForAdapterPosition(0);
        assertEquals("Scholar", ((TextView) row.itemView.findViewById(R.id.titleTextView)).getText().toString());
        // With the skill at level 3, the row shows 3 * 20 = 60%.
        assertEquals(level * 20 + "%", ((TextView) row.itemView.findViewById(R.id.unlockPercentTextView)).getText().toString());

        row.itemView.performClick();
        DetailedAchievementActivity details = Screens.startNext(DetailedAchievementActivity.class);
        Screens.settle(() -> ((TextView) details.findViewById(R.id.skillsLevelsItem).findViewById(R.id.second_line_text)).length() > 0);
        // The text is trimmed before comparing, so surrounding whitespace in the detail line does
        // not matter.
        String skillLine = ((TextView) details.findViewById(R.id.skillsLevelsItem).findViewById(R.id.second_line_text)).getText().toString().trim();
        assertEquals(skill.getTitle2() + ": " + level + " -> 5", skillLine);
    }
}
