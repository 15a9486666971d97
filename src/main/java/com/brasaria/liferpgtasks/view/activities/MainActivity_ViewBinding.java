/*
 * Binds MainActivity's toolbar, tab strip, pager, bottom navigation and floating button from the
 * given root view by resource id. unbind nulls the same five fields. A second unbind throws
 * because boundActivity is already cleared.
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

public final class MainActivity_ViewBinding implements Unbinder {
  private MainActivity boundActivity;

  @UiThread
  public MainActivity_ViewBinding(MainActivity boundActivity, View view) {
    this.boundActivity = boundActivity;

    // Each find throws an exception naming the quoted field if the id is absent or the view is not
    // of the listed class. A layout mismatch therefore surfaces at binding time rather than at
    // first use.
    boundActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    boundActivity.tabLayout = Utils.findRequiredViewAsType(view, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    boundActivity.viewPager = Utils.findRequiredViewAsType(view, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    boundActivity.bottomNavigation = Utils.findRequiredViewAsType(view, R.id.bottom_tabs, "field 'bottomNavigation'", BottomNavigationView.class);
    boundActivity.fab = Utils.findRequiredViewAsType(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    MainActivity boundActivity = this.boundActivity;
    if (boundActivity == null) throw new IllegalStateException("Bindings already cleared.");

    // Cleared first so a repeat call is caught by the check above.
    this.boundActivity = null;
    boundActivity.toolbar = null;
    boundActivity.tabLayout = null;
    boundActivity.viewPager = null;
    boundActivity.bottomNavigation = null;
    boundActivity.fab = null;
  }
}
