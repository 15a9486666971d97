/*
 * Opens the achievement editor from the achievements screen and walks the add-condition dialogs
 * for a skill level condition. It records which skill the picker lists first by matching the shown
 * name against the skills loaded from the repository beforehand. After 5 is entered and confirmed,
 * it checks the editor's condition text and then the stored achievement's skill-level map for that
 * skill.
 */
package com.brasaria.liferpgtasks.features.achievementsSection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.AchievementManager;
import com.brasaria.liferpgtasks.controllers.SkillRepository;
import com.brasaria.liferpgtasks.model.Quest;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.view.activities.achievements.EditAchievementActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** In the achievement editor a skill level condition is picked by the skill's name, shown by it and stored. */
@RunWith(RobolectricTestRunner.class)
public class SkillLevelConditionScreenTest {

    @Test
    public void aSkillLevelConditionIsPickedAndShownByTheSkillsName() throws Exception {
        List<Skill> skills = new SkillRepository().getAllSkills(false).toBlocking().first();
        AchievementsActivity achievements = Robolectric.buildActivity(AchievementsActivity.class).setup().get();
        // A condition that never holds leaves the wait no early exit before the add button is
        // pressed.
        Screens.settle(() -> false);
        achievements.findViewById(R.id.fab).performClick();
        EditAchievementActivity editor = Screens.startNext(EditAchievementActivity.class);
        ((EditText) editor.findViewById(R.id.titleEditText)).setText("Scholar");

        // The second condition kind is the skill level; the skills are loaded before the picker opens.
        editor.findViewById(R.id.newAchievementConditionView).performClick();
        RecyclerView kinds = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // Measuring and laying out the kinds list binds its rows, so position 1 can be clicked.
        kinds.measure(0, 0);
        kinds.layout(0, 0, 1000, 2000);
        kinds.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The picker reuses the recycler_view id, so the wait asks for a dialog whose list is not
        // the kinds list.
        Screens.settle(() -> ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view) != kinds
                && ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view) != null);
        RecyclerView picker = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        List<String> names = Screens.shownTexts(picker);
        assertTrue(names.toString(), names.contains(skills.get(0).getTitle2()));
        String first = ((TextView) picker.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.single_choice_item_title)).getText().toString();
        // The skill is matched by its shown name. If two skills share the name, the last one wins;
        // if none matches, skill stays null and the final checks fail.
        Skill skill = null;
        for (Skill candidate : skills) {
            if (candidate.getTitle2().equals(first)) {
                skill = candidate;
            }
        }
        picker.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Waits for the number input dialog that follows the pick.
        Screens.settle(() -> ShadowDialog.getLatestDialog().findViewById(R.id.editText) != null);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.editText)).setText("5");
        ((AlertDialog) input).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(() -> true);

        // The condition text is the localized heading, a colon and a line break, then the skill
        // name and the entered level.
        assertEquals(editor.getString(R.string.skill_level) + ":\n" + skill.getTitle2() + ": 5",
                ((TextView) editor.findViewById(R.id.skillLevelView).findViewById(R.id.content)).getText().toString());
        shadowOf(editor).clickMenuItem(R.id.ok_menu_item);
        List<Quest> stored = AchievementManager.getInstance().loadCustomAchievements().toBlocking().first();
        // The stored map is looked up with the Skill object from the repository, so this check
        // relies on how Skill keys compare.
        assertEquals(Integer.valueOf(5), stored.get(0).getSkillsLevels().get(skill));
    }
}
