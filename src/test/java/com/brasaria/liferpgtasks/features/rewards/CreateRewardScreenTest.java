package com.brasaria.liferpgtasks.features.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.RewardsInteractor;
import com.brasaria.liferpgtasks.features.rewards.rewardsSection.RewardsActivity;
import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.view.activities.EditRewardActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rewards section's add button opens the reward editor; saving there stores the reward with its gold price. */
@RunWith(RobolectricTestRunner.class)
public class CreateRewardScreenTest {

    @Test
    public void aRewardCreatedInTheEditorIsStoredWithItsPriceAndListed() throws Exception {
        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class).setup().get();
        Screens.settle(() -> false);
        rewards.findViewById(R.id.addRewardFAB).performClick();
        EditRewardActivity editor = Screens.startNext(EditRewardActivity.class);

        ((EditText) editor.findViewById(R.id.titleEditText)).setText("Cinema");
        ((EditText) editor.findViewById(R.id.costEditText)).setText("40");
        shadowOf(editor).clickMenuItem(R.id.ok_menu_item);
        assertTrue(editor.isFinishing());

        List<Task> stored = new RewardsInteractor().observeRewards().toBlocking().first();
        assertEquals(1, stored.size());
        assertEquals("Cinema", stored.get(0).getName());
        assertEquals(40, stored.get(0).getMaxPoints());
        RecyclerView list = rewards.findViewById(R.id.recyclerView);
        assertTrue(Screens.shownTexts(list).toString(), Screens.shownTexts(list).contains("Cinema"));
    }
}
