/*
 * Robolectric test of the skills chart. It raises the first stored skill to level 7, launches from
 * SplashActivity, moves MainActivity's pager to page 2 and uses the show_chart menu item to start
 * SkillsChartActivity. The radar chart's labels and entry values are compared with all skills
 * sorted by Skill.byName and their levels. The test then reads the items offered by the FAB's
 * selection request and hands back a result that picks only the first. The chart must then show
 * that single label.
 */
package com.brasaria.liferpgtasks.features.skills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.dao.RealLifeSkillDao;
import com.brasaria.liferpgtasks.features.mainSection.MainActivity;
import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionActivity;
import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionItem;
import com.brasaria.liferpgtasks.features.skills.chart.SkillsChartActivity;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.view.activities.SplashActivity;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarEntry;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The skills tab's chart item opens the skills chart, which shows each skill's level by name, for the skills picked. */
@RunWith(RobolectricTestRunner.class)
public class SkillsChartScreenTest {


    @Test
    public void skillsTabMenuOpensAChartOfTheSkillsLevels() throws Exception {
        List<Skill> skills = new ArrayList<>(RealLifeSkillDao.INSTANCE.observeSkills(false).toBlocking().first());
        Skill raised = skills.get(0);
        // The same Skill object stays in the expected list, so the levels compared below include
        // this 7.
        raised.setLevel(7);
        RealLifeSkillDao.INSTANCE.updateSkill(raised);

        // The splash screen is set up so that the app goes on to MainActivity as at launch, which
        // startNext then picks up.
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = Screens.startNext(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Idling lets the page switch run before the skills page's chart menu item is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clickMenuItem(R.id.show_chart);
        SkillsChartActivity chart = Screens.startNext(SkillsChartActivity.class);

        RadarChart radarChart = chart.findViewById(R.id.radarChart);
        // The chart gets its data only after the skills load, so the test waits for it.
        Screens.settle(() -> radarChart.getData() != null);
        RadarData data = radarChart.getData();
        // The chart is expected to order skills by name, so the expected list is sorted the same
        // way.
        Collections.sort(skills, Skill.byName);
        List<String> names = new ArrayList<>();
        List<Float> levels = new ArrayList<>();
        for (Skill skill : skills) {
            names.add(skill.getTitle2());
            // Levels are cast to float so that they compare equal to RadarEntry values.
            levels.add((float) skill.getLevel());
        }
        List<Float> shownLevels = new ArrayList<>();
        for (RadarEntry entry : data.getDataSets().get(0).getEntries()) {
            shownLevels.add(entry.getValue());
        }
        assertEquals(names, data.getLabels());
        assertEquals(levels, shownLevels);
        assertTrue(Screens.shownAt480x800(chart, radarChart));

        // The button offers the shown skills for selection; the skills not picked are hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.touch(chart, R.id.fab);
        Intent selection = shadowOf(chart).getNextStartedActivityForResult().intent;
        // The offered items are read from the request's extras, and there must be one for each
        // skill.
        ArrayList<MultiSelectionItem> offered = MultiSelectionActivity.LAUNCHER.readItems(selection.getExtras());
        assertEquals(names.size(), offered.size());
        ArrayList<MultiSelectionItem> picked = new ArrayList<>(offered.subList(0, 1));
        // The result carries only the first offered item, under the IMPACT_ITEM_LIST_TAG extra.
        shadowOf(chart).receiveResult(selection, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("IMPACT_ITEM_LIST_TAG", picked));
        // Waits until the chart shows one label, which must be the first name in sorted order.
        Screens.settle(() -> radarChart.getData().getLabels().size() == 1);
        assertEquals(Collections.singletonList(names.get(0)), radarChart.getData().getLabels());
    }
}
