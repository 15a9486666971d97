/*
 * Stores the level and name sort icons in the skills sorting dialog and gives four views click
 * listeners. The level icon and level title both call levelClick, and the name icon and name title
 * both call nameClick. The four clickable views are kept here so unbind can detach their listeners
 * after it nulls the dialog's two icon fields.
 */
package com.brasaria.liferpgtasks.features.sorting;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

/**
 * Both icon IDs and both title IDs that SkillsSortingDialog's @OnClick names must exist.
 */
public final class SkillsSortingDialog_ViewBinding implements Unbinder {
  /**
   * Cleared at the start of unbind, so a second call throws.
   */
  private SkillsSortingDialog target;

  private View levelIconView;

  private View nameIconView;

  private View levelTitleView;

  private View nameTitleView;

  public SkillsSortingDialog_ViewBinding(SkillsSortingDialog target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler for this ID, and the quoted text
    // names both so the error for a missing view covers each use.
    view = Utils.findRequiredView(source, R.id.level_sorting_icon, "field 'levelIcon' and method 'levelClick'");
    target.levelIcon = Utils.castView(view, R.id.level_sorting_icon, "field 'levelIcon'", ImageView.class);
    levelIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.levelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.name_sorting_icon, "field 'nameIcon' and method 'nameClick'");
    target.nameIcon = Utils.castView(view, R.id.name_sorting_icon, "field 'nameIcon'", ImageView.class);
    nameIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nameClick();
      }
    });
    // The title is looked up without a cast because only its click matters; it is never stored in
    // the dialog.
    view = Utils.findRequiredView(source, R.id.level_sorting_title, "method 'levelClick'");
    levelTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.levelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.name_sorting_title, "method 'nameClick'");
    nameTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nameClick();
      }
    });
  }

  @Override
  public void unbind() {
    SkillsSortingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.levelIcon = null;
    target.nameIcon = null;

    // Each listener holds the dialog through the captured constructor parameter, so removing it is
    // what stops clicks from reaching an unbound dialog.
    levelIconView.setOnClickListener(null);
    levelIconView = null;
    nameIconView.setOnClickListener(null);
    nameIconView = null;
    levelTitleView.setOnClickListener(null);
    levelTitleView = null;
    nameTitleView.setOnClickListener(null);
    nameTitleView = null;
  }
}
