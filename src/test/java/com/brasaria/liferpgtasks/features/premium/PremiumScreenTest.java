package com.brasaria.liferpgtasks.features.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.billing.PremiumManager;
import com.brasaria.liferpgtasks.features.mainSection.MainActivity;
import com.brasaria.liferpgtasks.features.purchases.PremiumActivity;
import com.brasaria.liferpgtasks.view.activities.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The premium screen, opened from the hero tab's menu, lists the subscriptions; on unpaid billing a purchase leaves the app unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PremiumScreenTest {

    @Test
    public void subscriptionsAreListedAndAPurchaseEndsUnpaid() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity hero = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Screens.settle(() -> hero.findViewById(R.id.heroNameTextView) != null);
        assertTrue(shadowOf(hero).clickMenuItem(R.id.premium));
        PremiumActivity premium = Screens.startNext(PremiumActivity.class);
        TextView subscribe = premium.findViewById(R.id.subscribeButton);
        Screens.settle(() -> subscribe.getText().length() > 0);

        // No store prices arrive, so the plans show the screen's own fallback prices.
        assertEquals("$2", ((TextView) premium.findViewById(R.id.oneMonthPrice)).getText().toString());
        assertEquals("$16", ((TextView) premium.findViewById(R.id.oneYearPrice)).getText().toString());
        assertEquals(View.VISIBLE, premium.findViewById(R.id.oneYearContainer).getVisibility());
        assertEquals(premium.getString(R.string.subscribe_action), subscribe.getText().toString());

        // At 480x800 a plan row takes the touch for its radio, and Subscribe and Close stand where they can be touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.touch(premium, R.id.oneMonthContainer);
        assertTrue(((RadioButton) premium.findViewById(R.id.oneMonthRadio)).isChecked());
        Screens.touch(premium, R.id.subscribeButton);

        assertFalse(PremiumManager.getInstance().isPremium());
        assertEquals(View.VISIBLE, subscribe.getVisibility());
        assertEquals(View.GONE, premium.findViewById(R.id.activeSubscriptionContainer).getVisibility());
        Screens.touch(premium, R.id.closeButton);
        assertTrue(premium.isFinishing());
    }
}
