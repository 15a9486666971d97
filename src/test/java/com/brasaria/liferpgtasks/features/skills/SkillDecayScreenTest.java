/*
 * Robolectric test of the decay settings reached from the skill editor. It opens the editor for
 * the first stored skill, taps the decay row, turns decay on and sets the XP multiplier input to
 * 3. In the interval dialog it sets 2 of the second unit, confirms, and hands the decay screen's
 * result back to the editor by hand. It then waits until the skill's stored group has a next decay
 * time and checks an interval of two days and a decay XP of 3.
 */
package com.brasaria.liferpgtasks.features.skills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateUtils;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.dao.RealLifeSkillDao;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.SkillDecay;
import com.brasaria.liferpgtasks.view.activities.EditSkillActivity;
import com.brasaria.liferpgtasks.view.activities.SkillDecayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The skill editor's decay row opens the decay settings; what is set there is stored on the skill. */
@RunWith(RobolectricTestRunner.class)
public class SkillDecayScreenTest {

    @Test
    public void decaySetOnTheDecayScreenIsStoredOnTheSkill() throws Exception {
        Skill skill = RealLifeSkillDao.INSTANCE.observeSkills(false).toBlocking().first().get(0);
        // The skill details open the editor; any activity serves as the opener here.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditSkillActivity.start(host, skill.getUuid());
        EditSkillActivity editor = Screens.startNext(EditSkillActivity.class);

        editor.findViewById(R.id.decay_layout).performClick();
        // The request is kept so that the decay result can be returned with receiveResult.
        Intent request = shadowOf(editor).peekNextStartedActivityForResult().intent;
        SkillDecayActivity decay = Screens.startNext(SkillDecayActivity.class);
        decay.findViewById(R.id.decay_container).performClick();
        // Idling lets the decay container's click take effect before the XP input is set.
        shadowOf(Looper.getMainLooper()).idle();
        decay.getXpMultiInput().setCurrentValue(3);

        decay.findViewById(R.id.repeats_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The interval dialog is found by its fragment tag once the looper has run the show.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) decay.getSupportFragmentManager()
                .findFragmentByTag("DecayIntervalDialog")).getDialog();
        ((RadioButton) ((RadioGroup) dialog.findViewById(R.id.decayUnitsRadioGroup)).getChildAt(1)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.decayAmountEditText)).setText("2");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Screens.touch(decay, R.id.ok_button);
        // The decay screen must finish with RESULT_OK; its result intent is what the editor
        // receives next.
        assertEquals(Activity.RESULT_OK, shadowOf(decay).getResultCode());
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf(decay).getResultIntent());

        // No save is pressed on the editor, so receiving the result must be enough for the decay
        // to be stored; the test polls for a positive next decay time.
        Screens.settle(() -> RealLifeSkillDao.INSTANCE.observeSkill(skill.getUuid(), false).toBlocking().first()
                .getGroup().getNextDecayTime() > 0);
        SkillDecay stored = RealLifeSkillDao.INSTANCE.observeSkill(skill.getUuid(), false).toBlocking().first().getGroup();
        // The next decay must lie more than an hour ahead, which a schedule firing at once would
        // fail.
        assertTrue(stored.getNextDecayTime() > System.currentTimeMillis() + DateUtils.HOUR_IN_MILLIS);
        // An amount of 2 with the second unit must give 2 * DAY_IN_MILLIS, that is 172,800,000 ms.
        assertEquals(2 * DateUtils.DAY_IN_MILLIS, stored.getDecayInterval());
        assertEquals(3.0, stored.getDecayXp(), 0.0);
    }
}
