/*
 * Stores a set of referral states, opens the menu, clicks its referral row and checks the referral
 * screen's list and toolbar. The expected list is inventory, calendar and the sport image
 * category, in that order. The toolbar's second line formats the unlocked count, 3, into its
 * string.
 */
package com.brasaria.liferpgtasks.features.referral;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.dao.ReferralInfoDao;
import com.brasaria.liferpgtasks.model.ReferralStoreItemsStates;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.view.activities.MenuActivity;
import com.brasaria.liferpgtasks.view.activities.ReferralInfoActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The menu's referral row opens the referral program, which lists what the referral states unlock. */
@RunWith(RobolectricTestRunner.class)
public class ReferralInfoScreenTest {

    @Test
    public void referralRowListsTheUnlockedItems() throws Exception {
        // These states are expected to unlock exactly the three entries asserted below; the single
        // image category given is SPORT.
        ReferralInfoDao.INSTANCE.saveReferralStates(new ReferralStoreItemsStates(true, false, false, Collections.emptyList(),
                Collections.singletonList(TaskIcon.ImageCategory.SPORT), false, true, false, false, false, false));
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

        menu.findViewById(R.id.referral_layout).performClick();
        ReferralInfoActivity referral = Screens.startNext(ReferralInfoActivity.class);

        List<String> shown = Screens.shownTexts(referral.<RecyclerView>findViewById(R.id.recycler_view));
        // Blank texts are dropped, so only the item titles are compared.
        shown.removeIf(String::isEmpty);
        assertEquals(Arrays.asList(menu.getString(R.string.inventory), menu.getString(R.string.calendar_title),
                menu.getString(R.string.sport_image_category)), shown);
        // The count 3 matches the three titles asserted above.
        assertEquals(menu.getString(R.string.referral_info_unlocked, 3),
                ((TextView) referral.findViewById(R.id.toolbar_second_line)).getText().toString());
    }
}
