/*
 * Assigns the chart screen's radar chart, toolbar and floating button fields from views found by
 * id under source, checking each one's type. unbind sets them back to null.
 */
package com.brasaria.liferpgtasks.view.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.RadarChart;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brasaria.liferpgtasks.R;

/**
 * Binds the radar chart, toolbar and FAB. A missing or mistyped view throws before the later
 * fields are set.
 */
public final class CharacteristicChartActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run.
   */
  private CharacteristicChartActivity target;

  public CharacteristicChartActivity_ViewBinding(CharacteristicChartActivity target, View source) {
    // Kept only so unbind can clear the same activity's fields.
    this.target = target;

    target.radarChart = Utils.findRequiredViewAsType(source, R.id.radar_chart, "field 'radarChart'", RadarChart.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    CharacteristicChartActivity target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radarChart = null;
    target.toolbar = null;
    target.fab = null;
  }
}
