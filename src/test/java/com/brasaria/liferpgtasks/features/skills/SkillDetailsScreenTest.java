/*
 * Robolectric tests of DetailedSkillActivity, built from the intent its companion's start sends
 * from a plain host activity. A shared helper checks that the skill's title is among the list's
 * shown texts and returns the list. Tests use it for the first stored skill, with daily statistics
 * days set to 0, and for a skill with a change recorded today. One test doubles the hero's XP
 * multiplier while the details are open and waits for the first task row's XP text to change.
 * Another touches the add-task row and expects the edit-task screen to be started.
 */
package com.brasaria.liferpgtasks.features.skills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.dao.RealLifeHeroDao;
import com.brasaria.liferpgtasks.dao.RealLifeSkillDao;
import com.brasaria.liferpgtasks.dao.SkillChangeDao;
import com.brasaria.liferpgtasks.features.skills.details.DetailedSkillActivity;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.SkillChange;
import com.brasaria.liferpgtasks.util.AppPreferences2;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The skill details screen, opened the way the skills list opens it, shows the skill's title; its task rows follow the hero's XP multiplier. */
@RunWith(RobolectricTestRunner.class)
public class SkillDetailsScreenTest {

    /**
     * Intercepts the intent that start sends, builds DetailedSkillActivity from it and asserts the
     * title is shown; on failure the message lists every text shown.
     */
    private static RecyclerView assertDetailsShowTheTitle(Skill skill) throws Exception {
        // The app opens details from one of its screens; any activity serves as the opener here.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DetailedSkillActivity.companion.start(host, skill.getUuid());
        Intent intent = shadowOf(host).getNextStartedActivity();
        DetailedSkillActivity activity = Robolectric.buildActivity(DetailedSkillActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> shown = Screens.shownTexts(list);
        assertTrue(shown + " lacks " + skill.getTitle2(), shown.contains(skill.getTitle2()));
        return list;
    }

    @Test
    public void openingADefaultSkillShowsItsTitle() throws Exception {
        assertDetailsShowTheTitle(RealLifeSkillDao.INSTANCE.observeSkills(true).toBlocking().first().get(0));
    }

    /** Daily statistics set to 0 days leave the level chart without values; the details still show. */
    @Test
    public void aSkillShowsItsDetailsWhenNoStatisticsDaysAreShown() throws Exception {
        AppPreferences2.setDailyStatisticsDaysToShow(0);
        assertDetailsShowTheTitle(RealLifeSkillDao.INSTANCE.observeSkills(true).toBlocking().first().get(0));
    }

    /** A new hero XP multiplier, stored while the details are open, shows in the related task rows already bound. */
    @Test
    public void relatedTaskRowsShowTheXpOfANewHeroMultiplier() throws Exception {
        // Turns on XP in task rows so that firstXpShown has an XP text view to read.
        AppPreferences2.setShowXpInTaskList(true);
        Skill skill = null;
        // Picks the first stored skill with at least one related task; if none has one, skill
        // stays null.
        for (Skill candidate : RealLifeSkillDao.INSTANCE.observeSkills(true).toBlocking().first()) {
            if (!new TaskUseCase().loadTasksBySkill(candidate.getUuid(), true).toBlocking().first().isEmpty()) {
                skill = candidate;
                break;
            }
        }
        RecyclerView list = assertDetailsShowTheTitle(skill);
        String before = firstXpShown(list);

        Hero hero = RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first();
        // Doubling changes any nonzero multiplier, e.g. 1.0 to 2.0, so the XP shown in rows
        // already bound should differ.
        hero.setMultiplier(hero.getMultiplier() * 2);
        RealLifeHeroDao.INSTANCE.updateHero(hero);
        // The update goes through the DAO while the screen is open, so the test polls until the
        // bound row's text differs from the one read before.
        Screens.settle(() -> !firstXpShown(list).equals(before));
        assertNotEquals(before, firstXpShown(list));
    }

    /** The XP of the first task row, with the list laid out on a 1000x4000 screen. */
    private static String firstXpShown(RecyclerView list) {
        // measure(0, 0) passes UNSPECIFIED specs, since the mode bits are zero; the fixed
        // 1000x4000 layout then places the rows without an activity window.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // Rows without the XP view are skipped; the first row that has one is read, and if none
        // has one the test fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView xp = list.getChildAt(i).findViewById(R.id.xp_reward_text_view);
            if (xp != null) return xp.getText().toString();
        }
        throw new AssertionError("no task row");
    }

    @Test
    public void aSkillWithCharacteristicsThatLevelledTodayShowsItsDetails() throws Exception {
        Skill skill = null;
        // Keeps the last skill with characteristics, not the first; skill stays null if none has
        // any.
        for (Skill candidate : RealLifeSkillDao.INSTANCE.observeSkills(true).toBlocking().first()) {
            if (!candidate.getKeyCharacteristicsMap().isEmpty()) {
                skill = candidate;
            }
        }
        // Today's XP, as performing a related task records it, is enough for a level.
        UUID id = skill.getUuid();
        // The change carries a random id, the skill's id and title, the current date and the
        // skill's current level.
        new SkillChangeDao().recordChange(new SkillChange(UUID.randomUUID(), id, skill.getTitle2(), new Date(), skill.getLevel()));
        // Waits until the DAO reports the change for this skill before the details are opened.
        Screens.settle(() -> !new SkillChangeDao().observeSkillChanges(id).toBlocking().first().isEmpty());
        assertDetailsShowTheTitle(skill);
    }

    @Test
    public void theAddTaskRowOpensANewTaskByTouchAt480x800() throws Exception {
        Skill skill = RealLifeSkillDao.INSTANCE.observeSkills(true).toBlocking().first().get(0);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DetailedSkillActivity.companion.start(host, skill.getUuid());
        DetailedSkillActivity activity = Robolectric.buildActivity(DetailedSkillActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Called so that the list has laid-out rows to search; the texts are not used.
        Screens.shownTexts(list);
        View addTask = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View first = row instanceof ViewGroup ? ((ViewGroup) row).getChildAt(0) : null;
            // The add-task row is the one whose first child is a TextView with the add_task text;
            // if several match, the last one wins.
            if (first instanceof TextView && activity.getString(R.string.add_task).contentEquals(((TextView) first).getText())) {
                addTask = row;
            }
        }
        // The touch is sent through the decor view, so it reaches the row by its position on
        // screen.
        Screens.touch(activity.getWindow().getDecorView(), addTask);
        // The condition is never true, so settle only gives queued work time to run before the
        // check.
        Screens.settle(() -> false);
        // The started class is compared by name, so the edit-task activity class is not referenced
        // here.
        assertEquals("com.brasaria.liferpgtasks.features.tasks.editTask.EditTaskActivity",
                shadowOf(Screens.app()).getNextStartedActivity().getComponent().getClassName());
    }
}
