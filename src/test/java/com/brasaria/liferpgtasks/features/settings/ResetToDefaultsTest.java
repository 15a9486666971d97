/*
 * Checks that "Reset to defaults" in the settings brings back the first-run hero. The test renames
 * the hero through HeroController and waits until the new name is stored. It then taps the reset
 * row and confirms the dialog. Once the stored name changes again, it must equal the app's default
 * hero name string.
 */
package com.brasaria.liferpgtasks.features.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.HeroController;
import com.brasaria.liferpgtasks.dao.RealLifeHeroDao;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.view.activities.SettingsActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** "Reset to defaults" in the settings recreates the database with the first-run data. */
@RunWith(RobolectricTestRunner.class)
public class ResetToDefaultsTest {

    @Test
    public void resetToDefaultsBringsTheFirstRunHeroBack() throws Exception {
        Hero hero = RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first();
        hero.setName("Changed hero");
        // The name is changed through HeroController, and the test waits until that change is
        // stored, so the reset below is what changes it back.
        new HeroController().updateHero(hero);
        Screens.settle(() -> "Changed hero".equals(RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first().getName()));
        assertEquals("Changed hero", RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first().getName());
        // SettingsActivity is started from a plain host activity and then created by
        // Screens.startNext.
        SettingsActivity.Launcher.start(Robolectric.buildActivity(Activity.class).setup().get());
        SettingsActivity activity = Screens.startNext(SettingsActivity.class);
        // Rows ignore taps in the first 800 ms of uptime (DebouncedClickListener).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The reset row asks for confirmation; the latest dialog's positive button confirms it.
        activity.findViewById(R.id.resetToDefaultsLayout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The reset finishes later, so the test waits until the stored name is no longer the
        // changed one.
        Screens.settle(() -> !"Changed hero".equals(RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first().getName()));

        // After the reset, the stored name is the default hero name from the app's string
        // resources.
        assertEquals(activity.getString(R.string.default_hero_name), RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first().getName());
    }
}
