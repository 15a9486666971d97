/*
 * Stores a potion with a description, quantity 3 and one hero XP effect of 30. It then opens the
 * inventory, clicks the first row and checks the texts of the DetailedInventoryItemActivity that
 * the click starts. Screens helpers join the steps: settle is given the condition that the adapter
 * has items, startNext is asked for the details activity, and shownTexts collects the texts of its
 * list.
 */
package com.brasaria.liferpgtasks.features.inventory;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.InventoryController;
import com.brasaria.liferpgtasks.model.Effect;
import com.brasaria.liferpgtasks.model.InventoryItem;
import com.brasaria.liferpgtasks.view.activities.DetailedInventoryItemActivity;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Tapping an inventory row opens the item details: title, description, quantity held and what using it does. */
@RunWith(RobolectricTestRunner.class)
public class ItemDetailsScreenTest {

    @Test
    public void tappingAnItemShowsItsDetails() throws Exception {
        Effect.PlainEffect xp = new Effect.PlainEffect(30);
        new InventoryController().addItem(new InventoryItem(UUID.randomUUID(), "Potion", "Heals", true, 3, false,
                Collections.singletonList(xp)));

        InventoryActivity inventory = Robolectric.buildActivity(InventoryActivity.class).setup().get();
        RecyclerView list = inventory.findViewById(R.id.inventoryRecyclerView);
        Screens.settle(() -> list.getAdapter().getItemCount() > 0);
        // Advances the main looper clock by one second, so tasks posted with a delay also run
        // before the row is laid out and clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The click goes to the whole row, not to a button inside it, and that click is what
        // starts the details screen.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        DetailedInventoryItemActivity details = Screens.startNext(DetailedInventoryItemActivity.class);

        List<String> shown = Screens.shownTexts(details.findViewById(R.id.recycler_view));
        assertTrue(shown.toString(), shown.contains("Potion"));
        assertTrue(shown.toString(), shown.contains("Heals"));
        assertTrue(shown.toString(), shown.contains("3"));
        // The expected effect line is built from the item_effect_hero_xp_change_description
        // resource and formatSignedValue of the same effect. The check therefore follows the
        // resource text instead of a fixed phrase.
        assertTrue(shown.toString(), shown.contains(Screens.app().getString(
                R.string.item_effect_hero_xp_change_description, ExtensionsKt.formatSignedValue(xp))));
    }
}
