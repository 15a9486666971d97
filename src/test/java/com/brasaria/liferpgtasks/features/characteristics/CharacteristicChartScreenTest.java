/*
 * Raises the last stored characteristic's level by 7.5 and waits until the repository returns the
 * new value. It then opens the chart from the main screen's second tab through the toolbar menu,
 * and checks the chart's radar data for labels, ordering and the raised value. Next, the selection
 * screen is started from the chart's add button, its first row is toggled and confirmed, and its
 * result intent is handed back to the chart. The chart's labels must then match the titles read
 * from that same intent.
 */
package com.brasaria.liferpgtasks.features.characteristics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.CharacteristicRepository;
import com.brasaria.liferpgtasks.features.mainSection.MainActivity;
import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionActivity;
import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionItem;
import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.view.activities.CharacteristicChartActivity;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.RadarData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The characteristics radar chart, opened from the characteristics tab's menu (Show chart): one spoke per
 * characteristic, highest level first, valued by level; the selection screen's answer narrows it to the picked ones.
 */
@RunWith(RobolectricTestRunner.class)
public class CharacteristicChartScreenTest {


    @Test
    public void chartShowsEachCharacteristicsLevelAndNarrowsToThePickedOnes() throws Exception {
        List<Characteristic> all = new CharacteristicRepository().getAllCharacteristics().toBlocking().first();
        Characteristic top = all.get(all.size() - 1);
        // The extra 7.5 must leave this characteristic above all others, since the chart is
        // expected to list it first; a level of 1.0, for example, becomes 8.5.
        top.setLevel(top.getLevel() + 7.5);
        new CharacteristicRepository().updateCharacteristics(Collections.singletonList(top)); // as a performed task does
        Screens.settle(() -> new CharacteristicRepository().getCharacteristic(top.getUuid()).toBlocking().first().getLevel() == top.getLevel());

        // The characteristics tab's menu opens the chart.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Polls until the show_chart item is in the toolbar menu before acting on it.
        Screens.settle(() -> toolbar.getMenu().findItem(R.id.show_chart) != null);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.show_chart, 0));
        CharacteristicChartActivity chart = Screens.startNext(CharacteristicChartActivity.class);
        RadarChart radar = chart.findViewById(R.id.radar_chart);
        Screens.settle(() -> radar.getData() != null);
        RadarData data = radar.getData();
        assertEquals(all.size(), data.getLabels().size());
        assertEquals(top.getTitle(), data.getLabels().get(0));
        // The level is a double while chart entries hold floats, so the value is narrowed and
        // compared with a small tolerance.
        assertEquals((float) top.getLevel(), data.getDataSets().get(0).getEntries().get(0).getValue(), 0.001f);
        assertTrue(Screens.shownAt480x800(chart, radar));

        Screens.touch(chart, R.id.fab);
        // Peeking leaves the started intent queued, so startNext can still build the selection
        // screen from it. The request is kept so the result can be paired with it.
        Intent request = shadowOf(chart).peekNextStartedActivityForResult().intent;
        MultiSelectionActivity selection = Screens.startNext(MultiSelectionActivity.class);
        RecyclerView list = selection.findViewById(R.id.recyclerView);
        // This call is made to bind the rows; the returned texts are not used.
        Screens.shownTexts(list);
        list.getChildAt(0).findViewById(R.id.top_layout).performClick();
        shadowOf(selection).clickMenuItem(R.id.ok_button);
        Intent answer = shadowOf(selection).getResultIntent();
        shadowOf(chart).receiveResult(request, Activity.RESULT_OK, answer);

        List<String> picked = new ArrayList<>();
        for (MultiSelectionItem item : MultiSelectionActivity.LAUNCHER.readItems(answer.getExtras())) {
            picked.add(item.getTitle());
        }
        List<String> shown = radar.getData().getLabels();
        // The chart must show fewer spokes than before and exactly as many as were picked.
        assertTrue(picked + " vs " + shown, shown.size() < all.size() && shown.size() == picked.size());
        assertTrue(picked + " vs " + shown, picked.containsAll(shown));
    }
}
