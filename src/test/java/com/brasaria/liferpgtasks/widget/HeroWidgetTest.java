/*
 * Creates a hero widget on the shadow AppWidgetManager and runs the main looper for a while. The
 * name in the widget's inflated view is then compared with the stored hero's name.
 */
package com.brasaria.liferpgtasks.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.dao.RealLifeHeroDao;
import com.brasaria.liferpgtasks.model.Hero;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hero widget's onUpdate fills its RemoteViews with the stored hero. */
@RunWith(RobolectricTestRunner.class)
public class HeroWidgetTest {

    @Test
    public void heroWidgetShowsTheStoredHero() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // createWidget inflates the given layout and calls the provider's onUpdate for the new id,
        // so this layout must be the one the provider fills.
        int id = shadowOf(manager).createWidget(HeroWidgetProvider.class, com.brasaria.liferpgtasks.analytics.ThemeManager.Companion.getCurrentHeroLayout());
        // Forty rounds of idling plus 50 ms sleeps allow about two seconds for background work to
        // post back; no condition is polled.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The returned view reflects the RemoteViews last applied to this id.
        View view = shadowOf(manager).getViewFor(id);
        Hero hero = RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first();
        assertEquals(hero.getName(), ((TextView) view.findViewById(R.id.heroNameTextView)).getText().toString());
    }
}
