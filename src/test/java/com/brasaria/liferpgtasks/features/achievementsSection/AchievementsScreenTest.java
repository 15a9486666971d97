/*
 * Opens the achievements activity on fresh data and inspects the pager's pages directly: the first
 * holds custom achievements and the second holds the defaults. Rows are bound by measuring and
 * laying out each list by hand, and titles and images are read from the bound view holders. The
 * second test stores an image for the first default achievement through the item images interactor
 * before the screen opens, so the row must read it back by the achievement's uuid.
 */
package com.brasaria.liferpgtasks.features.achievementsSection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.controllers.AchievementManager;
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor;
import com.brasaria.liferpgtasks.model.Quest;
import com.brasaria.liferpgtasks.model.TaskIcon;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The achievements section's second page lists the first-run default achievements. */
@RunWith(RobolectricTestRunner.class)
public class AchievementsScreenTest {

    @Test
    public void defaultPageListsTheDefaultAchievements() {
        AchievementsActivity activity = Robolectric.buildActivity(AchievementsActivity.class).setup().get();
        // Runs the work posted to the main looper during setup, so the adapters have their data
        // before the pages are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // Pages are added in order: the current (custom) page first, then the default page.
        RecyclerView custom = (RecyclerView) pager.getChildAt(0);
        RecyclerView defaults = (RecyclerView) pager.getChildAt(1);
        // No custom achievement exists yet, so the custom page is empty.
        assertEquals(0, custom.getAdapter().getItemCount());

        defaults.measure(0, 0);
        // A height of 100000 lets every default row be laid out and bound. Rows outside the
        // laid-out area would have no view holder, and the loop would fail on null.
        defaults.layout(0, 0, 1000, 100000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < defaults.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) defaults.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.titleTextView)).getText().toString());
        }
        // At least eight rows are required, and the two formatted titles below are looked up among
        // all of them.
        assertTrue(titles.toString(), titles.size() >= 8);
        assertTrue(titles.toString(), titles.contains(
                RuntimeEnvironment.getApplication().getString(R.string.rewards_claimed_achievement, 10)));
        assertTrue(titles.toString(), titles.contains(
                RuntimeEnvironment.getApplication().getString(R.string.habits_generated_achievement, 5)));
    }

    @Test
    public void aLockedDefaultAchievementShowsItsChosenImage() {
        Quest first = AchievementManager.getInstance().loadAchievements(AchievementManager.AchievementFilter.DEFAULT)
                .toBlocking().first().get(0).getAchievement();
        new ItemImagesInteractor().saveItemImage(new TaskIcon(first.getUuid(), TaskIcon.ItemImage.BUG, TaskIcon.ItemColor.DEFAULT));

        AchievementsActivity activity = Robolectric.buildActivity(AchievementsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView defaults = (RecyclerView) ((ViewPager) activity.findViewById(R.id.viewPager)).getChildAt(1);
        defaults.measure(0, 0);
        defaults.layout(0, 0, 1000, 100000);

        View row = defaults.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(first.getTitle(), ((TextView) row.findViewById(R.id.titleTextView)).getText().toString());
        ImageView image = row.findViewById(R.id.itemImageImageView);
        assertEquals("the stored bug image, not the default achievement icon",
                TaskIcon.ItemImage.BUG.getImageResource(), shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
