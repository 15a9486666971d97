/*
 * Adds an inventory item, opens the rewards section and its add button, fills in the title and
 * cost, picks the item through the multi-selection picker and saves. The picker runs as its own
 * built activity, so its result intent is handed back to the editor by hand, under the request the
 * editor sent. The stored rewards are then read through RewardsInteractor, and the rewards list is
 * checked for the new title.
 */
package com.brasaria.liferpgtasks.features.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.InventoryController;
import com.brasaria.liferpgtasks.controllers.RewardsInteractor;
import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionActivity;
import com.brasaria.liferpgtasks.features.rewards.rewardsSection.RewardsActivity;
import com.brasaria.liferpgtasks.model.InventoryItem;
import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.view.activities.EditRewardActivity;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rewards section's add button opens the reward editor; saving there stores the reward with its gold price and the
 * inventory item picked by touch through the editor's items row and the picker.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateRewardScreenTest {

    @Test
    public void aRewardCreatedInTheEditorIsStoredWithItsPriceAndItemAndListed() throws Exception {
        // The item must exist before the picker opens, because the picker lists stored items and
        // the test picks its first row.
        new InventoryController().addItem(new InventoryItem(UUID.randomUUID(), "Ticket", "", false, 0, false, Collections.emptyList()));
        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class).setup().get();
        // This condition never holds, so the call runs its whole wait, giving the section time to
        // load before the add button is used.
        Screens.settle(() -> false);
        rewards.findViewById(R.id.addRewardFAB).performClick();
        EditRewardActivity editor = Screens.startNext(EditRewardActivity.class);

        ((EditText) editor.findViewById(R.id.titleEditText)).setText("Cinema");
        ((EditText) editor.findViewById(R.id.costEditText)).setText("40");
        // The row's click is debounced (800 ms), so the clock moves on first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.touch(editor, R.id.inventoryItemsLayout);
        // Keeps the request intent so the picker's result can be delivered to the editor against
        // it.
        Intent request = shadowOf(editor).peekNextStartedActivityForResult().intent;
        MultiSelectionActivity picker = Screens.startNext(MultiSelectionActivity.class);
        RecyclerView rows = picker.findViewById(R.id.recyclerView);
        assertTrue(Screens.shownTexts(rows).contains("Ticket"));
        View root = picker.getWindow().getDecorView();
        // Touches the checkbox of row 0 through the picker's window root; as the only stored item,
        // Ticket is expected in that row.
        Screens.touch(root, rows.getChildAt(0).findViewById(R.id.checkbox));
        Screens.touch(picker, R.id.ok_button);
        // The editor receives the picked item only through this result.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Screens.touch(editor, R.id.ok_menu_item);
        assertTrue(editor.isFinishing());

        List<Task> stored = new RewardsInteractor().observeRewards().toBlocking().first();
        assertEquals(1, stored.size());
        assertEquals("Cinema", stored.get(0).getName());
        // The typed cost is stored as the reward's max points: 40 typed, 40 stored.
        assertEquals(40, stored.get(0).getMaxPoints());
        assertEquals(1, stored.get(0).getItems().size());
        assertEquals("Ticket", stored.get(0).getItems().get(0).getInventoryItem().getTitle());
        // The one picked item is stored with a count of 1.
        assertEquals(1, stored.get(0).getItems().get(0).getCount());
        RecyclerView list = rewards.findViewById(R.id.recyclerView);
        assertTrue(Screens.shownTexts(list).toString(), Screens.shownTexts(list).contains("Cinema"));
    }
}
