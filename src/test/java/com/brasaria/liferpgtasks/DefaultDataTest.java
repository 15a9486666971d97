/*
 * Checks that starting the application under Robolectric seeds the first-run data. That data is a
 * hero with the default name at level 0, the strength and intelligence characteristics, the
 * foreign language skill and the learn-foreign-language task. Each stream is read blocking for its
 * first emission. Names are compared with the app's string resources, so the expected values
 * follow the test's resource configuration.
 */
package com.brasaria.liferpgtasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.dao.RealLifeCharacteristicStore;
import com.brasaria.liferpgtasks.dao.RealLifeHeroDao;
import com.brasaria.liferpgtasks.dao.RealLifeSkillDao;
import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.Task2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Application's start fills an empty database with the first-run defaults, read back through the DAOs. */
@RunWith(RobolectricTestRunner.class)
public class DefaultDataTest {

    @Test
    public void firstStartCreatesTheDefaultHeroSkillsCharacteristicsAndTasks() {
        // Robolectric has already created and started the application before the test body runs,
        // so the defaults must be in place before the reads below.
        DoItNowApp app = (DoItNowApp) RuntimeEnvironment.getApplication();

        Hero hero = RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first();
        assertEquals(app.getString(R.string.default_hero_name), hero.getName());
        assertEquals(0, hero.getLevel());

        List<String> characteristics = new ArrayList<>();
        for (Characteristic c : RealLifeCharacteristicStore.INSTANCE.observeAllCharacteristics().toBlocking().first()) {
            characteristics.add(c.getTitle());
        }
        assertTrue(characteristics.contains(app.getString(R.string.strength)));
        assertTrue(characteristics.contains(app.getString(R.string.intelligence)));

        List<String> skills = new ArrayList<>();
        for (Skill s : RealLifeSkillDao.INSTANCE.observeSkills(true).toBlocking().first()) {
            skills.add(s.getTitle2());
        }
        // The found list is the assertion message, so a failure shows which skills were present.
        assertTrue(skills.toString(), skills.contains(app.getString(R.string.foreign_language)));

        List<String> tasks = new ArrayList<>();
        // Only incomplete tasks are loaded, so the default task must still be open.
        for (Task2 t : new TaskUseCase().loadIncompleteTasks().toBlocking().first()) {
            tasks.add(t.getName());
        }
        assertTrue(tasks.toString(), tasks.contains(app.getString(R.string.learn_foreign_language)));
    }
}
