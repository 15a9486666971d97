/*
 * Robolectric tests of the skill editor, each opened by EditSkillActivity.start from a plain host
 * activity. A new skill is titled, given one characteristic through MultiSelectionActivity, saved,
 * and then found in RealLifeSkillDao by title with that characteristic at 100. The selection's
 * result intent is handed back to the editor by hand. An existing skill is renamed and keeps its
 * characteristics map. An empty title shows the empty-title toast, keeps the editor open and adds
 * no skill.
 */
package com.brasaria.liferpgtasks.features.skills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.dao.RealLifeSkillDao;
import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionActivity;
import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.view.activities.EditSkillActivity;

import java.util.Map;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The skill editor: a new skill with a related characteristic is stored, an edited title is stored, an empty title is refused. */
@RunWith(RobolectricTestRunner.class)
public class EditSkillScreenTest {

    /**
     * A null id is what the new-skill test passes; the other tests pass the id of a stored skill.
     */
    private static EditSkillActivity openEditor(java.util.UUID skillId) {
        // The app opens the editor from its screens (FAB, details); any activity serves as the opener here.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditSkillActivity.start(host, skillId);
        return Screens.startNext(EditSkillActivity.class);
    }

    /**
     * Scans the skills the DAO emits for an exact title match and returns null when there is none,
     * which the settle below reads as not stored yet.
     */
    private static Skill storedSkill(String title) {
        for (Skill skill : RealLifeSkillDao.INSTANCE.observeSkills(true).toBlocking().first()) {
            if (skill.getTitle2().equals(title)) return skill;
        }
        return null;
    }

    @Test
    public void newSkillIsStoredWithThePickedCharacteristic() throws Exception {
        EditSkillActivity editor = openEditor(null);
        ((EditText) editor.findViewById(R.id.titleEditText)).setText("Juggling");

        editor.findViewById(R.id.relatedCharacteristicsContainer).performClick();
        // The request is kept so that the selection's result can be delivered back with
        // receiveResult, because here the result only reaches the editor when the test hands it
        // over.
        Intent request = shadowOf(editor).peekNextStartedActivityForResult().intent;
        MultiSelectionActivity selection = Screens.startNext(MultiSelectionActivity.class);
        RecyclerView list = selection.findViewById(R.id.recyclerView);
        // Called so the list has child rows before getChildAt(0); the returned texts are not used.
        Screens.shownTexts(list);
        String picked = ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString();
        list.getChildAt(0).findViewById(R.id.top_layout).performClick();
        Screens.touch(selection, R.id.ok_button);
        // The selection screen's result intent is delivered to the editor as an OK answer to the
        // request kept above.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf(selection).getResultIntent());

        Screens.touch(editor, R.id.ok_menu_item);
        // The editor finishes on save, while the stored skill may show up only later, hence the
        // settle below.
        assertTrue(editor.isFinishing());
        Screens.settle(() -> storedSkill("Juggling") != null);
        Skill stored = storedSkill("Juggling");
        assertEquals(1, stored.getKeyCharacteristicsMap().size());
        Map.Entry<Characteristic, Integer> perk = stored.getKeyCharacteristicsMap().firstEntry();
        assertEquals(picked, perk.getKey().getTitle());
        // The one picked characteristic is stored with a value of 100.
        assertEquals(100, (int) perk.getValue());
    }

    @Test
    public void editedTitleIsStoredAndCharacteristicsKept() throws Exception {
        Skill skill = RealLifeSkillDao.INSTANCE.observeSkills(true).toBlocking().first().get(0);
        EditSkillActivity editor = openEditor(skill.getUuid());
        EditText title = editor.findViewById(R.id.titleEditText);
        // The editor fills the title after loading the skill, so the test waits for that first;
        // otherwise the load could overwrite the new text set below.
        Screens.settle(() -> title.getText().toString().equals(skill.getTitle2()));
        assertEquals(skill.getTitle2(), title.getText().toString());

        title.setText("Renamed skill");
        shadowOf(editor).clickMenuItem(R.id.ok_menu_item);
        Supplier<Skill> stored = () -> RealLifeSkillDao.INSTANCE.observeSkill(skill.getUuid(), true).toBlocking().first();
        Screens.settle(() -> stored.get().getTitle2().equals("Renamed skill"));
        assertEquals("Renamed skill", stored.get().getTitle2());
        // Renaming must leave the characteristics map equal to the one read before editing.
        assertEquals(skill.getKeyCharacteristicsMap(), stored.get().getKeyCharacteristicsMap());
    }

    @Test
    public void emptyTitleIsRefused() throws Exception {
        EditSkillActivity editor = openEditor(null);
        // The count is taken with the same observeSkills(false) call before and after, so a
        // refused save must leave it unchanged.
        int before = RealLifeSkillDao.INSTANCE.observeSkills(false).toBlocking().first().size();
        shadowOf(editor).clickMenuItem(R.id.ok_menu_item);
        Screens.settle(() -> ShadowToast.getLatestToast() != null);
        // A refused save shows a toast and leaves the editor open.
        assertFalse(editor.isFinishing());
        assertEquals(editor.getString(R.string.empty_title_error), ShadowToast.getTextOfLatestToast());
        assertEquals(before, RealLifeSkillDao.INSTANCE.observeSkills(false).toBlocking().first().size());
    }
}
