package com.brasaria.liferpgtasks.features.characteristics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.dao.RealLifeCharacteristicStore;
import com.brasaria.liferpgtasks.features.characteristics.details.DetailedCharacteristicActivity;
import com.brasaria.liferpgtasks.model.Characteristic;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The characteristic details screen, opened the way the app opens it, shows the characteristic's title. */
@RunWith(RobolectricTestRunner.class)
public class CharacteristicDetailsScreenTest {

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void openingADefaultCharacteristicShowsItsTitle() throws Exception {
        // The app opens details from one of its screens; any activity serves as the opener here.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Characteristic characteristic = RealLifeCharacteristicStore.INSTANCE.observeAllCharacteristics().toBlocking().first().get(0);
        DetailedCharacteristicActivity.start(host, characteristic.getUuid());
        Intent intent = shadowOf(host).getNextStartedActivity();
        DetailedCharacteristicActivity activity = Robolectric.buildActivity(DetailedCharacteristicActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 4000);
            texts(list, shown);
        }
        assertTrue(shown + " lacks " + characteristic.getTitle(), shown.contains(characteristic.getTitle()));
    }
}
