package com.brasaria.liferpgtasks.features.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.HeroStatusManager;
import com.brasaria.liferpgtasks.dao.HeroStatusDao;
import com.brasaria.liferpgtasks.dao.RealLifeHeroDao;
import com.brasaria.liferpgtasks.heroavatar.HeroStatus;
import com.brasaria.liferpgtasks.model.HeroAvatar;
import com.brasaria.liferpgtasks.view.activities.EditHeroActivity;
import com.brasaria.liferpgtasks.view.activities.EditHeroIconActivity;
import com.brasaria.liferpgtasks.view.activities.HeroStatusesActivity;
import com.brasaria.liferpgtasks.view.customViews.LevelWithStatusItem;

import java.time.Duration;

import com.brasaria.liferpgtasks.features.profile.editHeroLevelRequirement.EditHeroLevelRequirementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The screens opened from the hero editor: avatar icons and statuses per level. */
@RunWith(RobolectricTestRunner.class)
public class HeroProfileScreensTest {

    private EditHeroActivity openEditHero() throws InterruptedException {
        EditHeroActivity.Companion.start(Robolectric.buildActivity(Activity.class).setup().get());
        EditHeroActivity activity = Screens.startNext(EditHeroActivity.class);
        EditText name = activity.findViewById(R.id.heroNameEditText);
        Screens.settle(() -> name.getText().length() > 0);
        return activity;
    }

    /** Touches a view where it stands, behind the app's 800 ms click debounce. */
    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.touch(view.getRootView(), view);
    }

    private static HeroStatus currentStatus() {
        return new HeroStatusManager().observeCurrentHeroLevelStatus().toBlocking().first();
    }

    @Test
    public void pickedIconIsStoredOnTheHerosStatus() throws Exception {
        int level = RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first().getLevel();
        HeroStatusDao.INSTANCE.saveStatus(new HeroStatus(level, "Pilgrim", new HeroAvatar(null, 4, null, 5, null)));
        EditHeroActivity editHero = openEditHero();

        tap(editHero.findViewById(R.id.heroIconImageView));
        Screens.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(picker);
        shadowOf(picker).clickOnItem(2);
        EditHeroIconActivity icons = Screens.startNext(EditHeroIconActivity.class);
        RecyclerView grid = icons.findViewById(R.id.recyclerView);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 4000);
        View icon = grid.findViewById(R.id.change_hero_image_item);
        assertNotNull(icon);
        icon.performClick();

        Screens.settle(() -> currentStatus().getHeroIcon().getMode() == 1);
        assertEquals("heroImages/elegant5.png", currentStatus().getHeroIcon().getHeroImagePath());
        assertEquals(1, currentStatus().getHeroIcon().getMode());
        assertTrue(icons.isFinishing());
    }

    @Test
    public void typedAndAddedStatusesAreStoredForTheirLevels() throws Exception {
        HeroStatusDao.INSTANCE.saveStatus(new HeroStatus(0, "Novice", new HeroAvatar()));
        EditHeroActivity editHero = openEditHero();

        tap(editHero.findViewById(R.id.statusesLayout));
        HeroStatusesActivity statuses = Screens.startNext(HeroStatusesActivity.class);
        RecyclerView list = statuses.findViewById(R.id.recycler_view);
        Screens.settle(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            LevelWithStatusItem row = (LevelWithStatusItem) list.getChildAt(i);
            if (row.getLevel() == 0) {
                ((EditText) row.findViewById(R.id.status_edit_text)).setText("Squire");
            }
        }
        // Re-saving level 0 moved its row last; the fab adds the level after the highest (8).
        Screens.touch(statuses, R.id.fab);
        Screens.touch(statuses, R.id.ok_button);

        Screens.settle(() -> "Squire".equals(statusAt(0)));
        assertEquals("Squire", statusAt(0));
        assertEquals("", statusAt(9));
    }

    private static String statusAt(int level) {
        for (HeroStatus status : HeroStatusDao.INSTANCE.observeStatuses().toBlocking().first()) {
            if (status.getLevel() == level) {
                return status.getStatus();
            }
        }
        return null;
    }

    @Test
    public void levelRequirementsListTheCurveAndStayBehindThePremiumGateUnpaid() throws Exception {
        EditHeroActivity editHero = openEditHero();

        tap(editHero.findViewById(R.id.heroLevelRequirementsLayout));
        EditHeroLevelRequirementActivity requirements = Screens.startNext(EditHeroLevelRequirementActivity.class);
        RecyclerView list = requirements.findViewById(R.id.recyclerView);
        Screens.settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        assertNotNull(list.findViewById(R.id.aMultiplierEditText));
        Screens.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(requirements.getString(R.string.premium_feature_dialog_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
