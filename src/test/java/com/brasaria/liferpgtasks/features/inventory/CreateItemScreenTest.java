/*
 * Builds an item through the inventory screens and uses it. The inventory FAB opens the item
 * editor, where the item is given a title, marked consumable and given one hero XP effect of 30
 * chosen from the effect-kind dialog; saving finishes the editor. The stored item is then given a
 * quantity of 1 in the DAO, a fresh inventory screen is opened, and the item's use button is
 * pressed and confirmed. The test ends by checking the hero's XP rose by the effect.
 */
package com.brasaria.liferpgtasks.features.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Switch;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.InventoryController;
import com.brasaria.liferpgtasks.dao.InventoryDao;
import com.brasaria.liferpgtasks.dao.RealLifeHeroDao;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.InventoryItem;
import com.brasaria.liferpgtasks.view.activities.EditInventoryItemActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** An item made in the item editor (opened from the inventory FAB) with a hero XP effect raises the hero's XP when used. */
@RunWith(RobolectricTestRunner.class)
public class CreateItemScreenTest {

    @Test
    public void usingAnItemWithAHeroXpEffectRaisesTheHerosXp() throws Exception {
        InventoryActivity inventory = Robolectric.buildActivity(InventoryActivity.class).setup().get();
        // A condition that never holds makes settle run its full course, letting the inventory's
        // first load finish.
        Screens.settle(() -> false);
        // The FAB's click is debounced (800 ms), so the clock moves on first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        inventory.findViewById(R.id.fab).performClick();
        EditInventoryItemActivity editor = Screens.startNext(EditInventoryItemActivity.class);
        ((EditText) editor.findViewById(R.id.itemTitleEditText)).setText("Elixir");
        ((Switch) editor.findViewById(R.id.isConsumableSwitch)).setChecked(true);

        // The new-effect row offers the effect kinds; the first is the hero XP change.
        editor.findViewById(R.id.newEffectView).performClick();
        // The effect-kind list sits in a dialog that Robolectric never lays out; measuring it and
        // laying it out to 1000×2000 creates view holders, so position 0 can be clicked.
        RecyclerView kinds = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        kinds.measure(0, 0);
        kinds.layout(0, 0, 1000, 2000);
        kinds.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Choosing a kind opens an input dialog; the wait ends once the latest dialog has the
        // amount field, so the lookup below does not find the kind dialog instead.
        Screens.settle(() -> ShadowDialog.getLatestDialog().findViewById(R.id.editText) != null);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.editText)).setText("30");
        ((AlertDialog) input).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(() -> true);
        // Pressing OK saves the item; the editor finishing shows the save was accepted.
        Screens.touch(editor, R.id.ok_menu_item);
        assertTrue(editor.isFinishing());

        // Finds the saved item by its title among all stored items; if several share the title,
        // the last one wins.
        InventoryItem stored = null;
        for (InventoryItem item : new InventoryController().observeItems().toBlocking().first()) {
            if (item.getTitle().equals("Elixir")) {
                stored = item;
            }
        }
        assertEquals(1, stored.getConsumptionEffects().size());
        // A new item starts with none held; one is put in the inventory to use it.
        stored.setQuantityInInventory(1);
        InventoryDao.INSTANCE.updateItem(stored);
        Hero before = RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first();

        // A fresh inventory screen shows the updated quantity, so the item has a use button.
        InventoryActivity list = Robolectric.buildActivity(InventoryActivity.class).setup().get();
        Screens.settle(() -> ((RecyclerView) list.findViewById(R.id.inventoryRecyclerView)).getAdapter().getItemCount() > 0);
        RecyclerView items = list.findViewById(R.id.inventoryRecyclerView);
        items.measure(0, 0);
        items.layout(0, 0, 1000, 2000);
        items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.use_button).performClick();
        Screens.settle(() -> list.getSupportFragmentManager().findFragmentByTag("ConsumeItemDialog") != null);
        DialogFragment consume = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("ConsumeItemDialog");
        AlertDialog alert = (AlertDialog) consume.getDialog();
        // The dialog's confirm button stays disabled until it is ready, so the click waits for it
        // to become enabled.
        Screens.settle(() -> alert.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The effect applies asynchronously; the wait ends once the hero's XP has changed at all.
        Screens.settle(() -> RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first().getExp() != before.getExp());
        Hero after = RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first();
        // A level-up can reset XP within the level, so either the level rose or XP grew by at
        // least 30, for example from 10 to 40; 0.001 allows for double rounding.
        assertTrue("xp " + before.getExp() + " -> " + after.getExp(),
                after.getLevel() > before.getLevel() || after.getExp() >= before.getExp() + 30 - 0.001);
    }
}
