/*
 * Fills five view fields of RewardsActivity (toolbar, tabs, pager, bottom navigation and floating
 * button) from a root view by id, and releases them in unbind. No click listeners are attached, so
 * unbinding only drops field references.
 */
package com.brasaria.liferpgtasks.view.activities;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.view.BottomNavigationView;

public final class RewardsActivity_ViewBinding implements Unbinder {
  private RewardsActivity boundActivity;

  @UiThread
  public RewardsActivity_ViewBinding(RewardsActivity boundActivity, View view) {
    this.boundActivity = boundActivity;

    // Lookups go in order, and the first missing or wrongly typed view throws. The remaining
    // fields stay unassigned in that case.
    boundActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    boundActivity.tabLayout = Utils.findRequiredViewAsType(view, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    boundActivity.viewPager = Utils.findRequiredViewAsType(view, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    boundActivity.bottomNavigation = Utils.findRequiredViewAsType(view, R.id.bottom_tabs, "field 'bottomNavigation'", BottomNavigationView.class);
    boundActivity.fab = Utils.findRequiredViewAsType(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    RewardsActivity boundActivity = this.boundActivity;
    // Guards against unbinding twice, which would otherwise silently null fields again.
    if (boundActivity == null) throw new IllegalStateException("Bindings already cleared.");

    this.boundActivity = null;
    boundActivity.toolbar = null;
    boundActivity.tabLayout = null;
    boundActivity.viewPager = null;
    boundActivity.bottomNavigation = null;
    boundActivity.fab = null;
  }
}
