/*
 * Stores one reward, opens its details and works through the options menu: duplicate first, then
 * delete. After the duplicate, the test renames the original and waits for the details to show the
 * new name, which proves the details still track the original and not the copy. Delete shows a
 * confirmation first, and the reward stays stored until the positive button is clicked. After that
 * only the copy remains, and the details screen finishes.
 */
package com.brasaria.liferpgtasks.features.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.RewardsInteractor;
import com.brasaria.liferpgtasks.features.rewards.rewardDetails.DetailedRewardActivity;
import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.view.activities.EditRewardActivity;

import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The reward details menu: duplicate stores a copy and opens its editor (the details keep following the reward); delete asks first, then removes and closes. */
@RunWith(RobolectricTestRunner.class)
public class RewardMenuScreenTest {

    @Test
    public void duplicateAndDeleteFromTheDetailsMenu() throws Exception {
        Task cinema = new Task("Cinema", UUID.randomUUID());
        cinema.setMaxPoints(40);
        RewardsInteractor rewards = new RewardsInteractor();
        rewards.addReward(cinema);
        DetailedRewardActivity details = Screens.openFirstRewardDetails();
        RecyclerView rows = details.findViewById(R.id.detailedRewardRecyclerView);
        // Called for its effect on the rows before the duplicate; its result is not used.
        Screens.shownTexts(rows);

        shadowOf(details).clickMenuItem(R.id.duplicate);
        Screens.startNext(EditRewardActivity.class);
        List<Task> stored = rewards.observeRewards().toBlocking().first();
        assertEquals(2, stored.size());
        // The list order is not relied on: whichever entry has a different UUID is the copy.
        Task copy = stored.get(0).getUuid().equals(cinema.getUuid()) ? stored.get(1) : stored.get(0);
        // The copy's name is the original's with 1 appended, and its cost of 40 is kept.
        assertEquals("Cinema1", copy.getName());
        assertEquals(40, copy.getMaxPoints());
        // The copy's write lists the details again over their laid-out rows; an edit after it still shows.
        cinema.setName("Theatre");
        rewards.saveReward(cinema);
        Screens.settle(() -> Screens.shows(rows, "Theatre"));
        assertTrue(Screens.shows(rows, "Theatre"));

        shadowOf(details).clickMenuItem(R.id.delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Screens.app().getString(R.string.removing_reward_message), shadowOf(confirm).getMessage().toString());
        // Until the dialog is confirmed, the reward is still stored.
        assertTrue(rewards.rewardExists(cinema.getUuid()));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion reaches the store asynchronously, so the test waits for it before checking that
        // the copy survived.
        Screens.settle(() -> !rewards.rewardExists(cinema.getUuid()));
        assertFalse(rewards.rewardExists(cinema.getUuid()));
        assertTrue(rewards.rewardExists(copy.getUuid()));
        assertTrue(details.isFinishing());
    }
}
