/*
 * Saves a characteristic or skill at level 50 whose name sorts late, opens MainActivity on the
 * matching tab and checks that the item is listed first. It then picks name sorting in the tab's
 * sorting dialog and compares the new first title with the alphabetically least title in storage.
 * sortTabByName holds the shared steps, and each test supplies the tab index, list id, title id,
 * dialog tag and name choice id. firstTitle reads the shown first row after forcing a layout.
 */
package com.brasaria.liferpgtasks.features.mainSection;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.dao.RealLifeCharacteristicStore;
import com.brasaria.liferpgtasks.dao.RealLifeSkillDao;
import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.model.Skill;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The characteristics and skills tabs list the highest level first until their sorting dialog asks for names. */
@RunWith(RobolectricTestRunner.class)
public class HeroTabsSortingScreenTest {

    private static String firstTitle(RecyclerView list, int titleId) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        // Returns null instead of throwing while no row is bound, so it can be used inside a
        // settle condition before the list fills.
        return first == null ? null : ((TextView) first.itemView.findViewById(titleId)).getText().toString();
    }

    /** Opens the tab, sees the top-level item first, picks sorting by name and returns the first title then shown. */
    private static String sortTabByName(int tab, int listId, int titleId, String top, String dialogTag, int nameChoice) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(tab);
        RecyclerView list = main.findViewById(listId);
        // The condition holds once the level-50 item is first, and the assert confirms it.
        Screens.settle(() -> top.equals(firstTitle(list, titleId)));
        assertEquals(top, firstTitle(list, titleId));

        // Screens.openSorting is given the activity and the dialog tag and returns the sorting
        // AlertDialog.
        android.app.AlertDialog sorting = Screens.openSorting(main, dialogTag);
        sorting.findViewById(nameChoice).performClick();
        sorting.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition holds once the former top item is no longer first, so the read below sees
        // the reordered list.
        Screens.settle(() -> !top.equals(firstTitle(list, titleId)));
        return firstTitle(list, titleId);
    }

    @Test
    public void characteristicsTabReordersByName() throws Exception {
        RealLifeCharacteristicStore.INSTANCE.saveCharacteristic(new Characteristic("Zeal", 50));
        String first = sortTabByName(1, R.id.recycler_view, R.id.titleTextView, "Zeal",
                "CharacteristicsSortingDialog", R.id.nameSortingText);
        // The expected first title is the least by String.compareTo, which orders by UTF-16 code
        // units, so uppercase letters sort before lowercase ones.
        String expected = null;
        for (Characteristic c : RealLifeCharacteristicStore.INSTANCE.observeAllCharacteristics().toBlocking().first()) {
            if (expected == null || c.getTitle().compareTo(expected) < 0) expected = c.getTitle();
        }
        assertEquals(expected, first);
    }

    @Test
    public void skillsTabReordersByName() throws Exception {
        Skill zymurgy = new Skill("Zymurgy");
        // Level 50 is set so that Zymurgy is the first row before sorting, as sortTabByName
        // asserts.
        zymurgy.setLevel(50);
        RealLifeSkillDao.INSTANCE.saveSkill(zymurgy);
        String first = sortTabByName(2, R.id.skills_recycler_view, R.id.skillTitleTextView, "Zymurgy",
                "SkillsSortingDialog", R.id.name_sorting_title);
        String expected = null;
        for (Skill s : RealLifeSkillDao.INSTANCE.observeSkills(false).toBlocking().first()) {
            if (expected == null || s.getTitle2().compareTo(expected) < 0) expected = s.getTitle2();
        }
        assertEquals(expected, first);
    }
}
