/*
 * Takes the first characteristic from the store and lets DetailedCharacteristicActivity.start
 * build its launch intent from a bare host activity. It then starts the details screen with that
 * intent and looks for the title among the texts its list shows.
 */
package com.brasaria.liferpgtasks.features.characteristics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.dao.RealLifeCharacteristicStore;
import com.brasaria.liferpgtasks.features.characteristics.details.DetailedCharacteristicActivity;
import com.brasaria.liferpgtasks.model.Characteristic;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The characteristic details screen, opened the way the app opens it, shows the characteristic's title. */
@RunWith(RobolectricTestRunner.class)
public class CharacteristicDetailsScreenTest {

    @Test
    public void openingADefaultCharacteristicShowsItsTitle() throws Exception {
        // The app opens details from one of its screens; any activity serves as the opener here.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Characteristic characteristic = RealLifeCharacteristicStore.INSTANCE.observeAllCharacteristics().toBlocking().first().get(0);
        DetailedCharacteristicActivity.start(host, characteristic.getUuid());
        // The host only records the start request, so the intent is taken from its shadow and used
        // to build the screen by hand, keeping the intent's extras.
        Intent intent = shadowOf(host).getNextStartedActivity();
        DetailedCharacteristicActivity activity = Robolectric.buildActivity(DetailedCharacteristicActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> shown = Screens.shownTexts(list);
        assertTrue(shown + " lacks " + characteristic.getTitle(), shown.contains(characteristic.getTitle()));
    }
}
