/*
 * Binds two ImageView fields of the characteristics sorting dialog and wires four views to its two
 * sort actions: the level icon and the level text both call levelClick, and the name icon and the
 * name text both call nameClick. Each clickable view is also kept in a private field so unbind can
 * detach its listener. Unbind then nulls the dialog's fields and those references. Construction
 * happens once per inflated view, and unbind at most once afterwards.
 */
package com.brasaria.liferpgtasks.features.sorting;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public final class CharacteristicsSortingDialog_ViewBinding implements Unbinder {
  private CharacteristicsSortingDialog target;

  private View levelIconView;

  private View nameIconView;

  private View levelTextView;

  private View nameTextView;

  public CharacteristicsSortingDialog_ViewBinding(CharacteristicsSortingDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the ID is absent from source and uses the quoted text in its
    // message; castView then checks that the same view is an ImageView.
    view = Utils.findRequiredView(source, R.id.level_sorting_icon, "field 'levelIcon' and method 'levelClick'");
    target.levelIcon = Utils.castView(view, R.id.level_sorting_icon, "field 'levelIcon'", ImageView.class);
    levelIconView = view;
    // The anonymous listener captures the constructor's target parameter, not this.target, so it
    // keeps calling the dialog until unbind removes it.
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
    view = Utils.findRequiredView(source, R.id.sort_by_level_value, "method 'levelClick'");
    levelTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.levelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sort_by_name_value, "method 'nameClick'");
    nameTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nameClick();
      }
    });
  }

  @Override
  public void unbind() {
    CharacteristicsSortingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.levelIcon = null;
    target.nameIcon = null;

    levelIconView.setOnClickListener(null);
    levelIconView = null;
    nameIconView.setOnClickListener(null);
    nameIconView = null;
    levelTextView.setOnClickListener(null);
    levelTextView = null;
    nameTextView.setOnClickListener(null);
    nameTextView = null;
  }
}
