package com.brasaria.liferpgtasks.features.achievementsSection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.AchievementManager;
import com.brasaria.liferpgtasks.features.itemImages.ItemImageSelectionActivity;
import com.brasaria.liferpgtasks.model.Quest;
import com.brasaria.liferpgtasks.view.activities.achievements.EditAchievementActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The achievements section's add button opens the achievement editor; a hero level condition added there is stored, also after the device turns. */
@RunWith(RobolectricTestRunner.class)
public class CreateAchievementScreenTest {

    @Test
    public void anAchievementWithAHeroLevelConditionIsStored() throws Exception {
        AchievementsActivity achievements = Robolectric.buildActivity(AchievementsActivity.class).setup().get();
        Screens.settle(() -> false);
        Screens.touch(achievements, R.id.fab);
        ActivityController<EditAchievementActivity> controller = Robolectric.buildActivity(EditAchievementActivity.class,
                shadowOf(Screens.app()).getNextStartedActivity()).setup();
        EditAchievementActivity editor = controller.get();
        ((EditText) editor.findViewById(R.id.titleEditText)).setText("Veteran");
        // The achievement's image opens the image picker.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.touch(editor, R.id.achievementItemImageView);
        Intent picker = shadowOf(editor).getNextStartedActivity();
        assertEquals(ItemImageSelectionActivity.class.getName(), picker.getComponent().getClassName());

        // The add-condition row offers the condition kinds; the fourth is the hero level.
        editor.findViewById(R.id.newAchievementConditionView).performClick();
        RecyclerView kinds = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        kinds.measure(0, 0);
        kinds.layout(0, 0, 1000, 2000);
        kinds.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The hero is loaded in the background before the level input opens.
        Screens.settle(() -> ShadowDialog.getLatestDialog().findViewById(R.id.editText) != null);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.editText)).setText("5");
        ((AlertDialog) input).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(() -> true);
        // Turning the device rebuilds the editor from its saved state; the condition stays.
        editor = controller.recreate().get();
        Screens.settle(() -> true);

        Screens.touch(editor, R.id.ok_menu_item);
        assertTrue(editor.isFinishing());
        List<Quest> stored = AchievementManager.getInstance().loadCustomAchievements().toBlocking().first();
        assertEquals(1, stored.size());
        assertEquals("Veteran", stored.get(0).getTitle());
        assertEquals(5, stored.get(0).getHeroLevel());
        // The image picked for the achievement is kept under the id the achievement is stored with.
        assertEquals(picker.getStringExtra("ITEM_ID_EXTRA"), stored.get(0).getId().toString());
    }
}
