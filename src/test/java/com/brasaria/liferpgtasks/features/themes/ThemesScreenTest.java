package com.brasaria.liferpgtasks.features.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The themes grid lists every theme; with billing unpaid a premium theme stays locked and offers the purchase. */
@RunWith(RobolectricTestRunner.class)
public class ThemesScreenTest {

    @Test
    public void themesAreListedAndAPremiumThemeStaysLocked() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ThemesActivity.Companion.start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ThemesActivity activity = Robolectric.buildActivity(ThemesActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < 100 && (grid.getAdapter() == null || grid.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        grid = activity.findViewById(R.id.recycler_view);
        assertEquals(27, grid.getAdapter().getItemCount());
        View window = activity.getWindow().getDecorView();
        Screens.layOut(window);

        // Spring (60, first) is free; the third theme (30) needs a purchase billing never reports.
        assertEquals(1f, grid.findViewHolderForAdapterPosition(0).itemView.getAlpha(), 0.001f);
        RecyclerView.ViewHolder premium = grid.findViewHolderForAdapterPosition(2);
        assertEquals(0.4f, premium.itemView.getAlpha(), 0.001f);
        // A cell is tall enough to touch at 480x800 (it was 1 px high), and a touch on it reaches its handler.
        assertTrue(premium.itemView.getHeight() >= 48 * activity.getResources().getDisplayMetrics().density);
        Screens.touch(window, premium.itemView);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("BuyThemeDialog"));
    }
}
