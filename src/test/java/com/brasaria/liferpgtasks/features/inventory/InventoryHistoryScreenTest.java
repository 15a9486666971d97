/*
 * Stores an item carrying a hero XP effect of 30 and a skill effect of 20 on the first stored
 * skill, then uses it from the inventory screen. Snapshots of the hero and skill taken beforehand
 * are the baselines. The test waits until both have changed, checks each, and then opens the
 * consumption history from the inventory menu. The history must list the item's title and a row
 * naming the skill.
 */
package com.brasaria.liferpgtasks.features.inventory;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.InventoryController;
import com.brasaria.liferpgtasks.controllers.SkillRepository;
import com.brasaria.liferpgtasks.dao.RealLifeHeroDao;
import com.brasaria.liferpgtasks.features.inventory.inventoryHistory.InventoryHistoryActivity;
import com.brasaria.liferpgtasks.model.Effect;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.InventoryItem;
import com.brasaria.liferpgtasks.model.Skill;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Using an item with a hero XP and a skill XP effect raises both, and the use is listed in the
 * consumption history the inventory menu opens, with both effects.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryHistoryScreenTest {

    @Test
    public void usingAnItemAppliesBothEffectsAndIsListedInTheHistory() throws Exception {
        SkillRepository skills = new SkillRepository();
        // The skill's points at this moment are the baseline the later checks compare against.
        Skill skill = skills.getAllSkills(false).toBlocking().first().get(0);
        // A quantity of 1 makes the item usable at once; the effects are 30 hero XP and 20 points
        // on the chosen skill.
        new InventoryController().addItem(new InventoryItem(UUID.randomUUID(), "Elixir", "", true, 1, false,
                Arrays.asList(new Effect.PlainEffect(30), new Effect.SkillEffect(20, skill.getUuid()))));
        Hero before = RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first();

        InventoryActivity inventory = Robolectric.buildActivity(InventoryActivity.class).setup().get();
        RecyclerView list = inventory.findViewById(R.id.inventoryRecyclerView);
        Screens.settle(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        // Laying out the unmeasured RecyclerView creates the view holder at position 0, so its use
        // button can be clicked.
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.use_button).performClick();
        Screens.settle(() -> inventory.getSupportFragmentManager().findFragmentByTag("ConsumeItemDialog") != null);
        AlertDialog alert = (AlertDialog) ((DialogFragment) inventory.getSupportFragmentManager()
                .findFragmentByTag("ConsumeItemDialog")).getDialog();
        // The dialog's confirm button stays disabled until it is ready, so the click waits for it
        // to become enabled.
        Screens.settle(() -> alert.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The two effects apply asynchronously and possibly in either order, so the wait covers
        // both changes.
        Screens.settle(() -> skills.getSkill(skill.getUuid(), false).toBlocking().first().getTotalPoints() > skill.getTotalPoints()
                && RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first().getExp() != before.getExp());
        Skill after = skills.getSkill(skill.getUuid(), false).toBlocking().first();
        assertTrue("skill " + skill.getTotalPoints() + " -> " + after.getTotalPoints(),
                after.getTotalPoints() > skill.getTotalPoints());
        Hero hero = RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first();
        // A level-up can reset XP within the level, so either the level rose or XP grew by at
        // least 30 minus 0.001 for double rounding.
        assertTrue("xp " + before.getExp() + " -> " + hero.getExp(),
                hero.getLevel() > before.getLevel() || hero.getExp() >= before.getExp() + 30 - 0.001);

        shadowOf(inventory).clickMenuItem(R.id.history);
        InventoryHistoryActivity history = Screens.startNext(InventoryHistoryActivity.class);
        List<String> shown = Screens.shownTexts(history.findViewById(R.id.recyclerView));
        assertTrue(shown.toString(), shown.contains("Elixir"));
        // The skill's row holds more than its title, so the match uses contains rather than
        // equality.
        assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.contains(skill.getTitle2())));
    }
}
