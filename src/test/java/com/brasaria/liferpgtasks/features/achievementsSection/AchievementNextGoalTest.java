package com.brasaria.liferpgtasks.features.achievementsSection;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.AchievementManager;
import com.brasaria.liferpgtasks.controllers.SkillRepository;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.model.Quest;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.Task2;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The achievements section's custom page shows each locked achievement's next goal by the task's or skill's name. */
@RunWith(RobolectricTestRunner.class)
public class AchievementNextGoalTest {

    @Test
    public void nextGoalsNameTheTaskAndTheSkill() throws Exception {
        Task2 task = new TaskUseCase().loadIncompleteTasks().toBlocking().first().get(0);
        Skill skill = new SkillRepository().getAllSkills(false).toBlocking().first().get(0);
        Quest polyglot = new Quest("Polyglot");
        polyglot.getTaskExecutions().put(task, 1);
        AchievementManager.getInstance().addAchievement(polyglot);
        Quest scholar = new Quest("Scholar");
        scholar.getSkillsLevels().put(skill, 5);
        AchievementManager.getInstance().addAchievement(scholar);

        AchievementsActivity activity = Robolectric.buildActivity(AchievementsActivity.class).setup().get();
        List<String> shown = Screens.shownTexts((RecyclerView) ((ViewPager) activity.findViewById(R.id.viewPager)).getChildAt(0));
        assertTrue(shown.toString(), shown.contains(task.getName() + ": 0 -> 1"));
        assertTrue(shown.toString(), shown.contains(skill.getTitle2() + ": " + skill.getLevel() + " -> 5"));
    }
}
