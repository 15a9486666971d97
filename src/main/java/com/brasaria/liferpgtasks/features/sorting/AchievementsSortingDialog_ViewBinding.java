/*
 * Looks up three ImageViews in the given root view by resource ID and stores them in the target
 * dialog's fields, then clears those fields again on unbind. No click listeners are attached, so
 * the binding keeps only the dialog reference, which also records whether unbind has run.
 */
package com.brasaria.liferpgtasks.features.sorting;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public final class AchievementsSortingDialog_ViewBinding implements Unbinder {
  private AchievementsSortingDialog target;

  public AchievementsSortingDialog_ViewBinding(AchievementsSortingDialog target, View source) {
    this.target = target;

    target.creationSortIcon = Utils.findRequiredViewAsType(source, R.id.completion_sorting_icon, "field 'creationSortIcon'", ImageView.class);
    target.nameAscIcon = Utils.findRequiredViewAsType(source, R.id.name_sort_asc_icon, "field 'nameAscIcon'", ImageView.class);
    target.nameDescIcon = Utils.findRequiredViewAsType(source, R.id.name_sort_desc_icon, "field 'nameDescIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    AchievementsSortingDialog target = this.target;
    // A second unbind finds target already null and fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.creationSortIcon = null;
    target.nameAscIcon = null;
    target.nameDescIcon = null;
  }
}
