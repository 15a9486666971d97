/*
 * Tests the rewards section: a listed row has a laid-out height, an affordable reward can be
 * claimed, and one that costs too much is refused. Rewards are added through RewardsInteractor
 * before RewardsActivity is built, so the list loads them at start. The claim test gives the hero
 * 100 gold and waits until the two "created" statistics are stored. It then claims the 40-gold
 * reward through the claim dialog and checks the gold, the reward's claim count and the claimed
 * statistic. Finally it tries the 500-gold reward against the remaining 60 gold.
 */
package com.brasaria.liferpgtasks.features.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.RewardsInteractor;
import com.brasaria.liferpgtasks.dao.RealLifeHeroDao;
import com.brasaria.liferpgtasks.dao.RealLifeRewardDao;
import com.brasaria.liferpgtasks.dao.StatisticsDao;
import com.brasaria.liferpgtasks.features.rewards.rewardsSection.RewardsActivity;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.Task;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The rewards section lists rewards; its check button claims one through the claim dialog, or refuses it. */
@RunWith(RobolectricTestRunner.class)
public class RewardsScreenTest {

    /**
     * Runs everything queued on the main looper, so work posted by clicks or the activity start is
     * done before the next step.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Adds a reward with the given price, stored as max points, and returns it so a test can look
     * it up later by UUID.
     */
    private static Task reward(String name, int price) {
        Task reward = new Task(name, UUID.randomUUID());
        reward.setMaxPoints(price);
        new RewardsInteractor().addReward(reward);
        return reward;
    }

    /**
     * Lays out the list, then returns the view holder whose title text equals the title;
     * contentEquals compares against the CharSequence without converting it first.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, String title) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (title.contentEquals(((TextView) holder.itemView.findViewById(R.id.list_item_title)).getText())) {
                return holder;
            }
        }
        // Failing as an AssertionError makes a missing row show up as a test failure that names
        // the title.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void listedRewardRowHasHeightOnA480x800Screen() {
        reward("Cinema", 40);
        RewardsActivity activity = Robolectric.buildActivity(RewardsActivity.class).setup().get();
        idle();
        View screen = activity.getWindow().getDecorView();
        // The decor view is measured at exactly 480x800, a small phone size, so the row height is
        // checked under realistic bounds rather than an unspecified spec.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        // Child 0 exists only if the adapter produced a row and the layout placed it within the
        // 800-pixel height.
        View row = ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(0);
        assertNotNull(row);
        assertTrue(row.getHeight() > 0);
    }

    @Test
    public void claimingAnAffordableRewardTakesGoldAndCountsTheClaimWhileTooDearOneIsRefused() throws Exception {
        // The claim dialog plays the claim sound; the host's media player must know the sound files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Hero hero = RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first();
        hero.setGold(100);
        RealLifeHeroDao.INSTANCE.updateHero(hero);
        // The count is read before adding rewards, so the wait below checks for exactly two more
        // than any earlier value.
        int createdBefore = StatisticsDao.loadStatistics().toBlocking().first().getRewardsCreated();
        Task cinema = reward("Cinema", 40);
        Task holiday = reward("Holiday", 500);
        // Each statistics update reads and writes the row on a background thread; the claim's own
        // update must not overlap the two "created" updates, or one write overwrites the other.
        for (int i = 0; i < 50 && StatisticsDao.loadStatistics().toBlocking().first().getRewardsCreated() < createdBefore + 2; i++) {
            Thread.sleep(100);
        }
        // Claimed is read as a baseline, so the check only needs exactly one more claim, whatever
        // earlier tests left behind.
        int claimedBefore = StatisticsDao.loadStatistics().toBlocking().first().getRewardsClaimed();

        RewardsActivity activity = Robolectric.buildActivity(RewardsActivity.class).setup().get();
        idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The two rewards added above must be the only rows.
        assertEquals(2, list.getAdapter().getItemCount());

        row(list, "Cinema").itemView.findViewById(R.id.check_button).performClick();
        idle();
        // The check button on an affordable row opens the dialog under this tag.
        DialogFragment claim = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ClaimRewardDialog");
        // The date button, touched where it stands at 480x800, opens the claim date picker.
        Screens.touch(claim.getDialog().getWindow().getDecorView(), claim.getDialog().findViewById(R.id.rewardDate));
        ((DialogFragment) claim.getChildFragmentManager().findFragmentByTag("ChangePurchaseDateDialog")).dismiss();
        idle();
        ((AlertDialog) claim.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // 100 gold minus the 40-gold price leaves 60.
        assertEquals(60.0, RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first().getGold(), 0.001);
        // getBase counts the claims: 0 before, 1 after this one claim.
        assertEquals(1, RealLifeRewardDao.INSTANCE.observeById(cinema.getUuid()).toBlocking().first().getBase());
        // The statistics are written on a background thread.
        int claimed = claimedBefore;
        // This waits up to 50 rounds of 100 ms, about 5 seconds, idling the main looper each time,
        // until the claimed count changes.
        for (int i = 0; i < 50 && claimed == claimedBefore; i++) {
            Thread.sleep(100);
            idle();
            claimed = StatisticsDao.loadStatistics().toBlocking().first().getRewardsClaimed();
        }
        assertEquals(claimedBefore + 1, claimed);

        // Holiday costs 500 and only 60 gold is left, so this claim must be refused.
        row(list, "Holiday").itemView.findViewById(R.id.check_button).performClick();
        idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.insuficiend_funds_message),
                ShadowToast.getTextOfLatestToast());
        // A refusal shows the insufficient-funds toast instead of the claim dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ClaimRewardDialog"));
        assertEquals(60.0, RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first().getGold(), 0.001);
        // A refused reward keeps 0 claims, and the gold stays at 60, as checked above.
        assertEquals(0, RealLifeRewardDao.INSTANCE.observeById(holiday.getUuid()).toBlocking().first().getBase());
    }
}
