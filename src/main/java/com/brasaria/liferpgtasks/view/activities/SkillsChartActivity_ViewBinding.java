/*
 * Looks up the chart screen's toolbar, radar chart and floating action button by id under the
 * given root and stores them in the activity; unbind nulls those fields once and throws if called
 * again.
 */
package com.brasaria.liferpgtasks.view.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.RadarChart;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brasaria.liferpgtasks.R;

public final class SkillsChartActivity_ViewBinding implements Unbinder {
  private SkillsChartActivity target;

  public SkillsChartActivity_ViewBinding(SkillsChartActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.radarChart = Utils.findRequiredViewAsType(source, R.id.radar_chart, "field 'radarChart'", RadarChart.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    SkillsChartActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind call hits the guard above.
    this.target = null;

    target.toolbar = null;
    target.radarChart = null;
    target.fab = null;
  }
}
