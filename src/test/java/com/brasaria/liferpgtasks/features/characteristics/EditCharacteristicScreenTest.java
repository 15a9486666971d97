/*
 * Starts the characteristic editor through its start method from a bare host activity and drives
 * it by touching its views. The first test types a title, confirms, and polls the store until a
 * characteristic with that title appears. The second test also walks the image picker: it takes
 * the picker's result intent, hands it back to the editor and confirms. It then opens the main
 * screen's second tab and compares the image on the new characteristic's card with the resource
 * named in that result.
 */
package com.brasaria.liferpgtasks.features.characteristics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.dao.RealLifeCharacteristicStore;
import com.brasaria.liferpgtasks.features.itemImages.ItemImageSelectionActivity;
import com.brasaria.liferpgtasks.features.mainSection.MainActivity;
import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.view.activities.EditCharacteristicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The characteristic editor stores a new characteristic under the typed title, with the image picked for it. */
@RunWith(RobolectricTestRunner.class)
public class EditCharacteristicScreenTest {

    /**
     * Scans every stored characteristic and returns the first whose title equals the given one. It
     * returns null otherwise, which the wait condition treats as not yet stored.
     */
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
        // A new characteristic starts at level 1.0, compared exactly.
        assertEquals(1.0, stored("Patience").getLevel(), 0.0);
    }

    @Test
    public void imagePickedInTheEditorIsShownOnTheCharacteristicsCard() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditCharacteristicActivity.start(host);
        EditCharacteristicActivity editor = Screens.startNext(EditCharacteristicActivity.class);
        ((EditText) editor.findViewById(R.id.titleEditText)).setText("Courage");
        Screens.touch(editor, R.id.itemImageView);
        // Peeking keeps the intent queued for startNext and keeps the request for handing the
        // result back.
        Intent request = shadowOf(editor).peekNextStartedActivityForResult().intent;
        ItemImageSelectionActivity picker = Screens.startNext(ItemImageSelectionActivity.class);
        RecyclerView images = picker.findViewById(R.id.recycler_view);
        Screens.shownTexts(images);
        // The loop stops as soon as a click finishes the picker, so only one image is chosen.
        for (int i = 0; i < images.getChildCount() && !picker.isFinishing(); i++) {
            View row = images.getChildAt(i);
            // Rows without an item name are skipped, and an alpha of 1 marks an image that can be
            // picked.
            if (row.findViewById(R.id.itemName) != null && row.findViewById(R.id.task_image).getAlpha() == 1f
                    && !((TextView) row.findViewById(R.id.itemName)).getText().toString().equalsIgnoreCase("brain")) {
                row.performClick(); // the first free image other than the default brain
            }
        }
        Intent result = shadowOf(picker).getResultIntent();
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, result);
        Screens.touch(editor, R.id.ok_button);
        // The result names the picked image by its enum constant, which maps to the drawable
        // resource the card is expected to show.
        int picked = TaskIcon.ItemImage.valueOf(result.getStringExtra("IMAGE_TYPE_EXTRA")).getImageResource();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        RecyclerView cards = main.findViewById(R.id.recycler_view);
        // The card loads asynchronously: the helper returns 0 until the card with this title is
        // bound, and the assertion repeats the check.
        Screens.settle(() -> cardImage(cards, "Courage") == picked);
        assertEquals(picked, cardImage(cards, "Courage"));
    }

    /** The resource of the image on the card with this title, or 0. */
    private static int cardImage(RecyclerView cards, String title) {
        Screens.shows(cards, title);
        for (int i = 0; i < cards.getChildCount(); i++) {
            // Each bound card is matched by its title text; only cards the list currently holds as
            // children are seen.
            View card = cards.getChildAt(i);
            if (title.equals(((TextView) card.findViewById(R.id.titleTextView)).getText().toString())) {
                return shadowOf(((ImageView) card.findViewById(R.id.itemImageImageView)).getDrawable()).getCreatedFromResId();
            }
        }
        return 0;
    }
}
