/*
 * Opens the hero editor from a bare host activity and checks that its name field shows the name
 * read from the hero store. It then types a new name, presses OK and reads the store again to
 * confirm the change. Both checks read the store through the same blocking call, so they compare
 * against stored data and not against the screen.
 */
package com.brasaria.liferpgtasks.features.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.dao.RealLifeHeroDao;
import com.brasaria.liferpgtasks.view.activities.EditHeroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hero editor shows the stored name; its OK button saves a new one. */
@RunWith(RobolectricTestRunner.class)
public class EditHeroScreenTest {

    @Test
    public void okSavesTheTypedHeroName() throws Exception {
        String stored = RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first().getName();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditHeroActivity.Companion.start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        EditHeroActivity activity = Robolectric.buildActivity(EditHeroActivity.class, intent).setup().get();
        EditText name = activity.findViewById(R.id.heroNameEditText);
        // Polls up to 100 times with 50 ms sleeps, about 5 seconds, idling the main looper each
        // round until the name arrives; a field still empty after that fails the next assertion.
        for (int i = 0; i < 100 && name.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(stored, name.getText().toString());

        name.setText("Sir Testalot");
        assertTrue(shadowOf(activity).clickMenuItem(R.id.ok_button));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Sir Testalot", RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first().getName());
    }
}
