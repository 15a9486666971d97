/*
 * Robolectric tests of the skill details menu, using a title lookup and a helper that opens
 * DetailedSkillActivity through its companion from a plain host. Duplicating the foreign-language
 * skill must store a copy titled with a trailing 1 and the same characteristics. On a related
 * task, the copy must have an effect with the same impact and direction. Duplicating must also
 * open EditSkillActivity showing the copy's title. Deleting another skill must show a confirmation
 * first, remove the skill only after the positive answer, and finish the details screen.
 */
package com.brasaria.liferpgtasks.features.skills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.dao.RealLifeSkillDao;
import com.brasaria.liferpgtasks.features.skills.details.DetailedSkillActivity;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskToSkillRelation;
import com.brasaria.liferpgtasks.view.activities.EditSkillActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The skill details menu: duplicate stores a copy tied to the same tasks and opens it in the editor; delete asks, removes and closes. */
@RunWith(RobolectricTestRunner.class)
public class SkillDuplicateDeleteTest {

    /**
     * Returns the first skill whose title matches exactly, or null, which the waits below read as
     * not stored yet or already removed.
     */
    private static Skill storedSkill(String title) {
        for (Skill skill : RealLifeSkillDao.INSTANCE.observeSkills(true).toBlocking().first()) {
            if (skill.getTitle2().equals(title)) return skill;
        }
        return null;
    }

    private static DetailedSkillActivity openDetails(Skill skill) {
        // The app opens details from the skills list; any activity serves as the opener here.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DetailedSkillActivity.companion.start(host, skill.getUuid());
        return Screens.startNext(DetailedSkillActivity.class);
    }

    @Test
    public void duplicateStoresACopyTiedToTheSameTasksAndOpensItsEditor() throws Exception {
        // The default skill's title is read from resources, so the test does not hard-code its
        // text.
        String title = Screens.app().getString(R.string.foreign_language);
        Skill skill = storedSkill(title);
        List<Task2> related = new TaskUseCase().loadTasksBySkill(skill.getUuid(), true).toBlocking().first();
        // The copy's task links can only be checked if the original has at least one related task.
        assertTrue("no default task tied to " + title, !related.isEmpty());

        shadowOf(openDetails(skill)).clickMenuItem(R.id.duplicate);
        // Waits until the duplicate action has asked for the next activity before that activity is
        // built.
        Screens.settle(() -> shadowOf(Screens.app()).peekNextStartedActivity() != null);
        EditSkillActivity editor = Screens.startNext(EditSkillActivity.class);

        // The copy's title is the original's with 1 appended, e.g. a title X gives X1.
        Skill copy = storedSkill(title + "1");
        assertNotNull(copy);
        assertEquals(skill.getKeyCharacteristicsMap().keySet(), copy.getKeyCharacteristicsMap().keySet());
        // The task is reloaded after duplicating, so the effect added for the copy appears beside
        // the original's.
        Task2 task = new TaskUseCase().loadTaskById(related.get(0).getUuid(), true, true).toBlocking().first();
        TaskToSkillRelation original = null, copied = null;
        // Walks the task's effects and keeps the one for the original skill and the one for the
        // copy.
        for (TaskToSkillRelation effect : task.getEffects()) {
            if (effect.getSkillEntity().getUuid().equals(skill.getUuid())) original = effect;
            if (effect.getSkillEntity().getUuid().equals(copy.getUuid())) copied = effect;
        }
        assertNotNull(copied);
        assertEquals(original.getImpactValue(), copied.getImpactValue());
        assertEquals(original.isIncreasingFlag(), copied.isIncreasingFlag());
        EditText editorTitle = editor.findViewById(R.id.titleEditText);
        // The editor fills its title after loading the copy, so the test waits for it.
        Screens.settle(() -> editorTitle.getText().toString().equals(title + "1"));
        assertEquals(title + "1", editorTitle.getText().toString());
    }

    @Test
    public void deleteAsksThenRemovesTheSkillAndClosesDetails() throws Exception {
        // The tests of this class share one database: the duplicate test keeps the foreign language skill.
        Skill skill = null;
        for (Skill stored : RealLifeSkillDao.INSTANCE.observeSkills(true).toBlocking().first()) {
            // Skips every title starting with the foreign-language title, which also covers its
            // copy X1; the last remaining skill in the list is the one deleted.
            if (!stored.getTitle2().startsWith(Screens.app().getString(R.string.foreign_language))) skill = stored;
        }
        DetailedSkillActivity details = openDetails(skill);

        shadowOf(details).clickMenuItem(R.id.delete);
        Screens.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(storedSkill(skill.getTitle2())); // nothing removed before the answer
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        String title = skill.getTitle2();
        // skill is reassigned in the loop above and so is not effectively final; the lambda
        // captures this copied title instead.
        Screens.settle(() -> storedSkill(title) == null);
        assertNull(storedSkill(title));
        // After the positive answer the details screen finishes as well.
        assertTrue(details.isFinishing());
    }
}
