package com.brasaria.liferpgtasks.features.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.util.AppPreferences2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The themes grid lists every theme; with billing unpaid a premium theme stays locked and offers the purchase. */
@RunWith(RobolectricTestRunner.class)
public class ThemesScreenTest {

    @Test
    public void themesAreListedAndAPremiumThemeStaysLocked() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ThemesActivity.Companion.start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<ThemesActivity> controller = Robolectric.buildActivity(ThemesActivity.class, intent).setup();
        ThemesActivity activity = controller.get();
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

        // After the device turns, the offer's preview still shows the theme that was touched.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment offer = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BuyThemeDialog");
        ((AlertDialog) offer.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, AppPreferences2.getAppTheme());
    }
}
