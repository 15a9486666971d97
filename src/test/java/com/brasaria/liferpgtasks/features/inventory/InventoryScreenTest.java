/*
 * Seeds the inventory with one potion of quantity 3 through InventoryController, then opens
 * InventoryActivity under Robolectric and checks that the row shows 3. It then clicks the row's
 * use button and the positive button of the dialog tagged ConsumeItemDialog, and reads the stored
 * quantity back from InventoryDao. idle() drains the main looper after each step that posts work,
 * so the queued main-thread tasks have run before the next lookup.
 */
package com.brasaria.liferpgtasks.features.inventory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.controllers.InventoryController;
import com.brasaria.liferpgtasks.dao.InventoryDao;
import com.brasaria.liferpgtasks.model.InventoryItem;

import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The inventory section lists items with their quantities; the use button of a row consumes one through the consume dialog. */
@RunWith(RobolectricTestRunner.class)
public class InventoryScreenTest {

    /**
     * Runs every task already queued on Robolectric's paused main looper. Without it, posted
     * adapter updates and dialog creation would not yet have happened when the test looks for
     * them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void usingAListedItemLowersItsQuantity() {
        UUID id = UUID.randomUUID();
        new InventoryController().addItem(
                new InventoryItem(id, "Potion", "", true, 3, false, Collections.emptyList()));

        InventoryActivity activity = Robolectric.buildActivity(InventoryActivity.class).setup().get();
        idle();
        RecyclerView list = activity.findViewById(R.id.inventoryRecyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        // A RecyclerView binds view holders only during layout. The measure and the 1000 by 2000
        // layout are needed before findViewHolderForAdapterPosition(0) returns a holder instead of
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("3", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.quantity_text_view)).getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.use_button).performClick();
        idle();
        DialogFragment consume = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConsumeItemDialog");
        ((AlertDialog) consume.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Quantity 3 minus one use gives 2. The value is the first emission of the item's
        // observable, taken in blocking form.
        assertEquals(2, InventoryDao.INSTANCE.observeItem(id).toBlocking().first().getQuantityInInventory());
    }
}
