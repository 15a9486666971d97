/*
 * Stores one reward named Cinema that costs 40, opens its details, presses edit, changes the title
 * and cost, touches the favourite row and saves. The test first waits until the editor shows the
 * stored title, so the edits go over loaded values. The stored reward is then read back by its
 * UUID. The count check shows that the save changed that reward instead of adding another.
 */
package com.brasaria.liferpgtasks.features.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.RewardsInteractor;
import com.brasaria.liferpgtasks.features.rewards.rewardDetails.DetailedRewardActivity;
import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.view.activities.EditRewardActivity;

import java.time.Duration;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The reward details' (opened from the rewards section) edit button opens the editor on that reward; saving there
 * changes the stored reward, and a touch on the Favorite row stores it as a favourite.
 */
@RunWith(RobolectricTestRunner.class)
public class EditRewardScreenTest {

    @Test
    public void editingFromTheDetailsChangesTheStoredReward() throws Exception {
        Task cinema = new Task("Cinema", UUID.randomUUID());
        cinema.setMaxPoints(40);
        new RewardsInteractor().addReward(cinema);
        DetailedRewardActivity details = Screens.openFirstRewardDetails();

        details.findViewById(R.id.editButton).performClick();
        EditRewardActivity editor = Screens.startNext(EditRewardActivity.class);
        EditText title = editor.findViewById(R.id.titleEditText);
        // After this wait, the cost assertion below compares against the loaded reward.
        Screens.settle(() -> title.getText().toString().equals("Cinema"));
        assertEquals("40", ((EditText) editor.findViewById(R.id.costEditText)).getText().toString());
        title.setText("Theatre");
        ((EditText) editor.findViewById(R.id.costEditText)).setText("55");
        // The row's click is debounced (800 ms), so the clock moves on first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.touch(editor, R.id.favoriteLayout);
        Screens.touch(editor, R.id.ok_menu_item);

        RewardsInteractor rewards = new RewardsInteractor();
        // Waits on the stored reward, because the saved change reaches the store asynchronously.
        Screens.settle(() -> rewards.observeReward(cinema.getUuid()).toBlocking().first().getName().equals("Theatre"));
        Task stored = rewards.observeReward(cinema.getUuid()).toBlocking().first();
        assertEquals("Theatre", stored.getName());
        assertEquals(55, stored.getMaxPoints());
        // The favourite touch is read back through isCompleted.
        assertTrue("stored as favourite", stored.isCompleted());
        // There is still one reward, so the save updated Cinema and did not add a new one.
        assertEquals(1, rewards.observeRewards().toBlocking().first().size());
    }
}
