/*
 * Stores an inventory item and a reward that gives two of it, and opens the first reward's
 * details. It checks that the name, the cost 40 and the item title appear, then clicks the last
 * row to open the item's own details. Screens.shownTexts collects the texts of each list, and the
 * assertions search them with contains, so their order does not matter.
 */
package com.brasaria.liferpgtasks.features.rewards;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.InventoryController;
import com.brasaria.liferpgtasks.controllers.RewardsInteractor;
import com.brasaria.liferpgtasks.features.common.CountableInventoryItem;
import com.brasaria.liferpgtasks.features.rewards.rewardDetails.DetailedRewardActivity;
import com.brasaria.liferpgtasks.model.InventoryItem;
import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.view.activities.DetailedInventoryItemActivity;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tapping a reward opens its details (name, cost, the item it gives); tapping that item opens the item details. */
@RunWith(RobolectricTestRunner.class)
public class RewardDetailsScreenTest {

    @Test
    public void rewardDetailsShowTheRewardAndOpenItsItem() throws Exception {
        InventoryItem ticket = new InventoryItem(UUID.randomUUID(), "Ticket", "", true, 0, false, Collections.emptyList());
        new InventoryController().addItem(ticket);
        Task cinema = new Task("Cinema", UUID.randomUUID());
        cinema.setMaxPoints(40);
        // Two tickets per reward; the count itself is never asserted, only the ticket's title.
        cinema.setItems(Collections.singletonList(new CountableInventoryItem(ticket, 2)));
        new RewardsInteractor().addReward(cinema);

        DetailedRewardActivity details = Screens.openFirstRewardDetails();

        RecyclerView rows = details.findViewById(R.id.detailedRewardRecyclerView);
        List<String> shown = Screens.shownTexts(rows);
        assertTrue(shown.toString(), shown.contains("Cinema"));
        assertTrue(shown.toString(), shown.contains("40"));
        assertTrue(shown.toString(), shown.contains("Ticket"));

        // The reward's items follow its own rows; the last row is the ticket.
        rows.findViewHolderForAdapterPosition(rows.getAdapter().getItemCount() - 1).itemView.performClick();
        DetailedInventoryItemActivity item = Screens.startNext(DetailedInventoryItemActivity.class);
        List<String> itemShown = Screens.shownTexts(item.findViewById(R.id.recycler_view));
        assertTrue(itemShown.toString(), itemShown.contains("Ticket"));
    }
}
