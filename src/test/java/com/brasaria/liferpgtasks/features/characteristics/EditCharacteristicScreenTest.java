package com.brasaria.liferpgtasks.features.characteristics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.dao.RealLifeCharacteristicStore;
import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.view.activities.EditCharacteristicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The characteristic editor stores a new characteristic under the typed title. */
@RunWith(RobolectricTestRunner.class)
public class EditCharacteristicScreenTest {

    private static Characteristic stored(String title) {
        for (Characteristic characteristic : RealLifeCharacteristicStore.INSTANCE.observeAllCharacteristics().toBlocking().first()) {
            if (characteristic.getTitle().equals(title)) return characteristic;
        }
        return null;
    }

    @Test
    public void newCharacteristicIsStored() throws Exception {
        // The app opens the editor from its screens (FAB, selection); any activity serves as the opener here.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditCharacteristicActivity.start(host);
        EditCharacteristicActivity editor = Screens.startNext(EditCharacteristicActivity.class);
        ((EditText) editor.findViewById(R.id.titleEditText)).setText("Patience");
        Screens.touch(editor, R.id.ok_button);

        assertTrue(editor.isFinishing());
        Screens.settle(() -> stored("Patience") != null);
        assertNotNull(stored("Patience"));
        assertEquals(1.0, stored("Patience").getLevel(), 0.0);
    }
}
