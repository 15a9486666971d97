/*
 * Adds an item through the controller, then opens the inventory and long-presses the item's row to
 * select it. The selection menu's edit item opens the editor, where the title and description are
 * changed and saved. The test reads the item back by its id and checks the new texts and the
 * unchanged quantity of 3.
 */
package com.brasaria.liferpgtasks.features.inventory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.InventoryController;
import com.brasaria.liferpgtasks.model.InventoryItem;
import com.brasaria.liferpgtasks.view.activities.EditInventoryItemActivity;

import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Long-pressing an inventory row selects it; the selection's edit opens the item editor; saving changes the stored item. */
@RunWith(RobolectricTestRunner.class)
public class EditItemScreenTest {

    @Test
    public void editingASelectedItemChangesTheStoredItem() throws Exception {
        // A fresh random id lets the stored item be read back by id without clashing with other
        // items.
        UUID id = UUID.randomUUID();
        InventoryController inventory = new InventoryController();
        inventory.addItem(new InventoryItem(id, "Potion", "Heals", true, 3, false, Collections.emptyList()));

        InventoryActivity screen = Robolectric.buildActivity(InventoryActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.inventoryRecyclerView);
        // The list fills asynchronously, so the wait ends once the adapter has a row.
        Screens.settle(() -> list.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric does not lay out the RecyclerView; measuring it and laying it out to
        // 1000×2000 creates the view holder at position 0.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // A condition that never holds makes settle run its full course, so the selection menu is
        // in place before its edit item is clicked.
        Screens.settle(() -> false);
        shadowOf(screen).clickMenuItem(R.id.edit);
        EditInventoryItemActivity editor = Screens.startNext(EditInventoryItemActivity.class);

        EditText title = editor.findViewById(R.id.itemTitleEditText);
        // The editor loads the item asynchronously; typing before the title arrives could be
        // overwritten by the load.
        Screens.settle(() -> title.getText().toString().equals("Potion"));
        title.setText("Elixir");
        ((EditText) editor.findViewById(R.id.itemDescriptionEditText)).setText("Heals more");
        shadowOf(editor).clickMenuItem(R.id.ok_menu_item);

        // Saving is asynchronous, so the test waits until the stored title has changed.
        Screens.settle(() -> inventory.requestInventoryItem(id).toBlocking().first().getTitle().equals("Elixir"));
        InventoryItem stored = inventory.requestInventoryItem(id).toBlocking().first();
        assertEquals("Elixir", stored.getTitle());
        assertEquals("Heals more", stored.getDescription());
        // The quantity given when the item was added must survive a save that changed only the
        // texts.
        assertEquals(3, stored.getQuantityInInventory());
    }
}
