package com.brasaria.liferpgtasks.features.skills;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.dao.RealLifeSkillDao;
import com.brasaria.liferpgtasks.features.skills.details.DetailedSkillActivity;
import com.brasaria.liferpgtasks.model.Skill;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The skill details screen, opened the way the skills list opens it, shows the skill's title. */
@RunWith(RobolectricTestRunner.class)
public class SkillDetailsScreenTest {

    @Test
    public void openingADefaultSkillShowsItsTitle() throws Exception {
        // The app opens details from one of its screens; any activity serves as the opener here.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Skill skill = RealLifeSkillDao.INSTANCE.observeSkills(true).toBlocking().first().get(0);
        DetailedSkillActivity.companion.start(host, skill.getUuid());
        Intent intent = shadowOf(host).getNextStartedActivity();
        DetailedSkillActivity activity = Robolectric.buildActivity(DetailedSkillActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> shown = Screens.shownTexts(list);
        assertTrue(shown + " lacks " + skill.getTitle2(), shown.contains(skill.getTitle2()));
    }
}
