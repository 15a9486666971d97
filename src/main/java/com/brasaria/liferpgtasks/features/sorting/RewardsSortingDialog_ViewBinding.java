package com.brasaria.liferpgtasks.features.sorting;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

/**
 * Four icons, each both a field and its own click handler. This dialog has no separate text
 * labels.
 */
public final class RewardsSortingDialog_ViewBinding implements Unbinder {
  private RewardsSortingDialog target;

  private View nameAscIconView;

  private View nameDescIconView;

  private View goldAscIconView;

  private View goldDescIconView;

  public RewardsSortingDialog_ViewBinding(RewardsSortingDialog target, View source) {
    this.target = target;

    View view;
    // This throws when the ID is missing, and castView throws when the view is not an ImageView. A
    // layout change therefore fails at bind time rather than on click.
    view = Utils.findRequiredView(source, R.id.name_sort_asc_icon, "field 'nameAscIcon' and method 'nameAscClick'");
    target.nameAscIcon = Utils.castView(view, R.id.name_sort_asc_icon, "field 'nameAscIcon'", ImageView.class);
    nameAscIconView = view;
    // The debouncing listener ignores a repeat click that arrives before the main thread's next
    // pass.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nameAscClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.name_sort_desc_icon, "field 'nameDescIcon' and method 'nameDescClick'");
    target.nameDescIcon = Utils.castView(view, R.id.name_sort_desc_icon, "field 'nameDescIcon'", ImageView.class);
    nameDescIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nameDescClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.gold_sort_asc_icon, "field 'goldAscIcon' and method 'goldAscClick'");
    target.goldAscIcon = Utils.castView(view, R.id.gold_sort_asc_icon, "field 'goldAscIcon'", ImageView.class);
    goldAscIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goldAscClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.gold_sort_desc_icon, "field 'goldDescIcon' and method 'goldDescClick'");
    target.goldDescIcon = Utils.castView(view, R.id.gold_sort_desc_icon, "field 'goldDescIcon'", ImageView.class);
    goldDescIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goldDescClick();
      }
    });
  }

  @Override
  public void unbind() {
    RewardsSortingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so a second unbind throws instead of running twice.
    this.target = null;

    target.nameAscIcon = null;
    target.nameDescIcon = null;
    target.goldAscIcon = null;
    target.goldDescIcon = null;

    // Each listener holds the dialog. Detaching it lets the dialog be collected even if the views
    // outlive it.
    nameAscIconView.setOnClickListener(null);
    nameAscIconView = null;
    nameDescIconView.setOnClickListener(null);
    nameDescIconView = null;
    goldAscIconView.setOnClickListener(null);
    goldAscIconView = null;
    goldDescIconView.setOnClickListener(null);
    goldDescIconView = null;
  }
}
