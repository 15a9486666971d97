/*
 * Stores two custom achievements and reads which one the custom page shows first. It then opens
 * the sorting dialog through the screen helper, picks the name-descending option and confirms. The
 * list is re-read until Zenith leads.
 */
package com.brasaria.liferpgtasks.features.achievementsSection;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.AchievementManager;
import com.brasaria.liferpgtasks.model.Quest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Custom achievements keep their order until the sorting dialog, opened from the menu, asks for names from Z to A. */
@RunWith(RobolectricTestRunner.class)
public class AchievementsSortingScreenTest {

    /**
     * Lays the list out so row 0 is bound and returns its title. It returns null while the list
     * has no rows, which lets the wait conditions poll it before data arrives.
     */
    private static String firstTitle(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        return first == null ? null : ((TextView) first.itemView.findViewById(R.id.titleTextView)).getText().toString();
    }

    @Test
    public void theSortingChosenInTheDialogOrdersTheList() throws Exception {
        AchievementManager.getInstance().addAchievement(new Quest("Alpha"));
        AchievementManager.getInstance().addAchievement(new Quest("Zenith"));
        AchievementsActivity achievements = Robolectric.buildActivity(AchievementsActivity.class).setup().get();
        RecyclerView custom = (RecyclerView) ((ViewPager) achievements.findViewById(R.id.viewPager)).getChildAt(0);
        // Waits until both stored achievements are in the adapter.
        Screens.settle(() -> custom.getAdapter().getItemCount() == 2);
        assertEquals("Alpha", firstTitle(custom));

        android.app.AlertDialog sorting = Screens.openSorting(achievements, "AchievementsSortingDialog");
        sorting.findViewById(R.id.nameDescIcon).performClick();
        sorting.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Re-sorting happens asynchronously, so the title is polled until Zenith is first, and the
        // assertion repeats the check.
        Screens.settle(() -> "Zenith".equals(firstTitle(custom)));
        assertEquals("Zenith", firstTitle(custom));
    }
}
