/*
 * Sets the hero to level 3 with 50 XP and reads the hero tab's XP percentage. With premium owned,
 * it edits the level curve's two multipliers on the requirements screen, saves, and reads the
 * percentage again. heroTabProgress launches the app through the splash each time, so the tab
 * shows what is stored at that moment. type waits for each edit to reach the adapter before the
 * next one, so the second edit builds on the first.
 */
package com.brasaria.liferpgtasks.features.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.dao.RealLifeHeroDao;
import com.brasaria.liferpgtasks.features.mainSection.MainActivity;
import com.brasaria.liferpgtasks.features.profile.editHeroLevelRequirement.EditHeroLevelRequirementActivity;
import com.brasaria.liferpgtasks.features.profile.editHeroLevelRequirement.LevelRequirementState;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.HeroLevelRequirements;
import com.brasaria.liferpgtasks.view.activities.EditHeroActivity;
import com.brasaria.liferpgtasks.view.activities.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** With premium owned, two edited level requirements are saved and the hero tab's progress follows them. */
@RunWith(RobolectricTestRunner.class)
public class EditLevelRequirementsTest {

    /**
     * Builds the splash, then builds the main activity from the intent the splash started, and
     * waits for the percentage view to exist before reading it.
     */
    private static String heroTabProgress() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Screens.settle(() -> main.findViewById(R.id.xpPercentTextView) != null);
        return ((TextView) main.findViewById(R.id.xpPercentTextView)).getText().toString();
    }

    /** Types into a header field, then waits until the list shows the curve that edit made. */
    private static void type(RecyclerView list, int field, String text, int a, int b) throws InterruptedException {
        // Measuring and laying out at 1000x4000 makes the list create its header row, so the field
        // can be found in it.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        ((EditText) list.findViewById(field)).setText(text);
        // Row 0 is expected to be a Loaded state, and the third curve value stays 10 as in the
        // starting curve. So typing 20 gives (20, 0, 10), and then typing 5 gives (20, 5, 10).
        Screens.settle(() -> new HeroLevelRequirements(a, b, 10).equals(((LevelRequirementState.Loaded) ((androidx.recyclerview.widget.ListAdapter<?, ?>)
                list.getAdapter()).getCurrentList().get(0)).getHeroLevelRequirements()));
        // Lays the list out again after the wait, so later lookups find rows bound to the updated
        // list.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
    }

    @Test
    public void editedRequirementsAreSavedAndChangeTheHerosProgress() throws Exception {
        Screens.ownPremium();
        Hero stored = RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first();
        // Level 3 and 50 XP give easy numbers for the progress checks; the multiplier, name and
        // gold are copied from the stored hero.
        RealLifeHeroDao.INSTANCE.updateHero(new Hero(3, 50, stored.getMultiplier(), stored.getName(), stored.getGold()));
        // 50 / 145 is about 34.5%, which shows as 34%.
        assertEquals("34%", heroTabProgress()); // 50 of 15*3*3 + 10 = 145

        EditHeroActivity.Companion.start(Robolectric.buildActivity(Activity.class).setup().get());
        EditHeroActivity editHero = Screens.startNext(EditHeroActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the click debounce
        assertTrue(editHero.findViewById(R.id.heroLevelRequirementsLayout).performClick());
        EditHeroLevelRequirementActivity requirements = Screens.startNext(EditHeroLevelRequirementActivity.class);
        RecyclerView list = requirements.findViewById(R.id.recyclerView);
        Screens.settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        type(list, R.id.aMultiplierEditText, "20", 20, 0);
        type(list, R.id.bMultiplierEditText, "5", 20, 5);
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // no premium prompt
        Screens.touch(requirements, R.id.ok_menu_item);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(new HeroLevelRequirements(20, 5, 10), RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first().getLevelCurve());
        // 50 / 205 is about 24.4%, which shows as 24%.
        assertEquals("24%", heroTabProgress()); // 50 of 20*3*3 + 5*3 + 10 = 205
    }
}
