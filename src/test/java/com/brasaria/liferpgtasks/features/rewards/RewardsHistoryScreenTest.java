/*
 * Checks that claiming a reward from the rewards list adds an entry to the claim history, which
 * the rewards menu opens. The test gives the hero 100 gold and adds one reward costing 40. It
 * claims the reward through the row's check button and the confirm button of "ClaimRewardDialog",
 * then waits until the stored history is non-empty. Only then does it open RewardsHistoryActivity
 * from the menu. The shown texts must name the reward and show the 40 gold spent.
 */
package com.brasaria.liferpgtasks.features.rewards;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.RewardHistoryInteractor;
import com.brasaria.liferpgtasks.controllers.RewardsInteractor;
import com.brasaria.liferpgtasks.dao.RealLifeHeroDao;
import com.brasaria.liferpgtasks.features.rewards.rewardsSection.RewardsActivity;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.view.activities.RewardsHistoryActivity;

import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A reward claimed from the rewards list shows in the claim history the rewards menu opens, with the gold spent. */
@RunWith(RobolectricTestRunner.class)
public class RewardsHistoryScreenTest {

    @Test
    public void aClaimedRewardIsListedInTheClaimHistory() throws Exception {
        // Robolectric's ShadowMediaPlayer needs media info for any data source it is given, and
        // claiming plays a sound, so every source gets empty info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The hero is read, given 100 gold and written back, so the 40-gold reward below is
        // affordable.
        Hero hero = RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first();
        hero.setGold(100);
        RealLifeHeroDao.INSTANCE.updateHero(hero);
        Task cinema = new Task("Cinema", UUID.randomUUID());
        cinema.setMaxPoints(40);
        // The reward's price is set through setMaxPoints.
        new RewardsInteractor().addReward(cinema);

        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class).setup().get();
        RecyclerView list = rewards.findViewById(R.id.recyclerView);
        Screens.settle(() -> list.getAdapter().getItemCount() > 0);
        // RecyclerView creates view holders only after measure and layout; without this,
        // findViewHolderForAdapterPosition(0) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.check_button).performClick();
        Screens.settle(() -> rewards.getSupportFragmentManager().findFragmentByTag("ClaimRewardDialog") != null);
        // This is the same tag the settle condition above waited on, so the cast works on a
        // fragment that is already attached.
        DialogFragment claim = (DialogFragment) rewards.getSupportFragmentManager().findFragmentByTag("ClaimRewardDialog");
        ((AlertDialog) claim.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The history must be stored before the menu click, or the history screen could open on an
        // empty list.
        Screens.settle(() -> !new RewardHistoryInteractor().observeHistory().toBlocking().first().isEmpty());

        shadowOf(rewards).clickMenuItem(R.id.history);
        // The menu click only requests the activity; Screens.startNext is what creates the history
        // screen here.
        RewardsHistoryActivity history = Screens.startNext(RewardsHistoryActivity.class);
        List<String> shown = Screens.shownTexts(history.findViewById(R.id.recycler_view));
        assertTrue(shown.toString(), shown.contains("Cinema"));
        // The price of 40 appears as a row text ending in ": -40", so the gold spent is shown as a
        // negative amount.
        assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.endsWith(": -40")));
    }
}
