/*
 * Binds the rewards sorting dialog for name and gold, each ascending and descending. For each of
 * these it finds an icon ImageView and stores it in the dialog, then finds a separate row view and
 * routes that row's clicks to the matching handler. Only the four row views are kept here, because
 * they carry the listeners that unbind must detach; the icons get no listener. Unbind clears the
 * dialog's four icon fields, then each row's listener and reference.
 */
package com.brasaria.liferpgtasks.features.sorting;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

/**
 * Four icon fields, and a click handler on each of the four rows that hold them.
 */
public final class RewardsSortingDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind, which relies on the null value to reject a
   * repeat call.
   */
  private RewardsSortingDialog target;

  private View nameAscRowView;

  private View nameDescRowView;

  private View goldAscRowView;

  private View goldDescRowView;

  public RewardsSortingDialog_ViewBinding(RewardsSortingDialog target, View source) {
    this.target = target;

    View view;
    // Lookups run in order, so a missing ID stops the constructor at that step. Earlier fields
    // stay assigned and earlier listeners stay attached, and no binding is returned.
    view = Utils.findRequiredView(source, R.id.name_sort_asc_icon, "field 'nameAscIcon'");
    target.nameAscIcon = Utils.castView(view, R.id.name_sort_asc_icon, "field 'nameAscIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.name_sort_asc, "method 'nameAscClick'");
    nameAscRowView = view;
    // DebouncingOnClickListener ignores further clicks that arrive in quick succession, so a fast
    // double tap does not run nameAscClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nameAscClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.name_sort_desc_icon, "field 'nameDescIcon'");
    target.nameDescIcon = Utils.castView(view, R.id.name_sort_desc_icon, "field 'nameDescIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.name_sort_desc, "method 'nameDescClick'");
    nameDescRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nameDescClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.gold_sort_asc_icon, "field 'goldAscIcon'");
    target.goldAscIcon = Utils.castView(view, R.id.gold_sort_asc_icon, "field 'goldAscIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.gold_sort_asc, "method 'goldAscClick'");
    goldAscRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goldAscClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.gold_sort_desc_icon, "field 'goldDescIcon'");
    target.goldDescIcon = Utils.castView(view, R.id.gold_sort_desc_icon, "field 'goldDescIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.gold_sort_desc, "method 'goldDescClick'");
    goldDescRowView = view;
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
    this.target = null;

    target.nameAscIcon = null;
    target.nameDescIcon = null;
    target.goldAscIcon = null;
    target.goldDescIcon = null;

    // The listener holds the dialog, so a row left with it would keep the dialog reachable and
    // still call its handlers.
    nameAscRowView.setOnClickListener(null);
    nameAscRowView = null;
    nameDescRowView.setOnClickListener(null);
    nameDescRowView = null;
    goldAscRowView.setOnClickListener(null);
    goldAscRowView = null;
    goldDescRowView.setOnClickListener(null);
    goldDescRowView = null;
  }
}
