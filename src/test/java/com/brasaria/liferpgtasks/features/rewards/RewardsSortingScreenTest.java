/*
 * Checks the rewards list order: by default the cheaper reward comes first, and choosing
 * descending gold in the sorting dialog puts the dearer one first. The test adds "Cinema" for 40
 * and "Book" for 10, then reads the first row before and after the menu's sorting dialog is
 * confirmed.
 */
package com.brasaria.liferpgtasks.features.rewards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.RewardsInteractor;
import com.brasaria.liferpgtasks.features.rewards.rewardsSection.RewardsActivity;
import com.brasaria.liferpgtasks.model.Task;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rewards are listed cheapest first until the sorting dialog, opened from the menu, asks for the dearest first. */
@RunWith(RobolectricTestRunner.class)
public class RewardsSortingScreenTest {

    /**
     * Lays the list out so that position 0 has a view holder, then returns that row's title text.
     */
    private static String firstTitle(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_item_title)).getText().toString();
    }

    @Test
    public void theSortingChosenInTheDialogOrdersTheList() throws Exception {
        for (String name : new String[] {"Cinema", "Book"}) {
            Task reward = new Task(name, UUID.randomUUID());
            // Cinema costs 40 and Book costs 10, so an ascending sort puts Book first.
            reward.setMaxPoints(name.equals("Cinema") ? 40 : 10);
            new RewardsInteractor().addReward(reward);
        }
        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class).setup().get();
        RecyclerView list = rewards.findViewById(R.id.recyclerView);
        Screens.settle(() -> list.getAdapter().getItemCount() == 2);
        // Book at 10 gold is the first row before any sorting is chosen.
        assertEquals("Book", firstTitle(list));

        shadowOf(rewards).clickMenuItem(R.id.sorting);
        Screens.settle(() -> rewards.getSupportFragmentManager().findFragmentByTag("RewardsSortingDialog") != null);
        AlertDialog sorting = (AlertDialog) ((DialogFragment) rewards.getSupportFragmentManager()
                .findFragmentByTag("RewardsSortingDialog")).getDialog();
        // The descending-gold icon is clicked before the positive button; the dialog applies its
        // chosen order on confirm.
        sorting.findViewById(R.id.goldSortingDescIcon).performClick();
        sorting.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list reorders after the dialog closes, so the test waits until Cinema, at 40 gold,
        // is the first title.
        Screens.settle(() -> "Cinema".equals(firstTitle(list)));
        assertEquals("Cinema", firstTitle(list));
    }
}
