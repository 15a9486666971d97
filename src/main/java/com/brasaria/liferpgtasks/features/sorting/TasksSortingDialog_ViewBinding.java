/*
 * Fills fifteen ImageView fields of the tasks sorting dialog from the given root view: one
 * completion icon, plus an ascending and a descending icon for each of name, importance,
 * difficulty, fear, date, gold and popularity. No click listeners are set, so the binding holds
 * only the dialog reference, and unbind nulls the same fifteen fields. Every field assignment in
 * the constructor has a matching clear in unbind, so adding an icon means adding both.
 */
package com.brasaria.liferpgtasks.features.sorting;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public final class TasksSortingDialog_ViewBinding implements Unbinder {
  private TasksSortingDialog target;

  public TasksSortingDialog_ViewBinding(TasksSortingDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is missing from source or its view is not an
    // ImageView, naming the quoted field in the message; lookups stop at the first failure.
    target.completionSortIcon = Utils.findRequiredViewAsType(source, R.id.completion_sorting_icon, "field 'completionSortIcon'", ImageView.class);
    target.nameAscIcon = Utils.findRequiredViewAsType(source, R.id.name_sort_asc_icon, "field 'nameAscIcon'", ImageView.class);
    target.nameDescIcon = Utils.findRequiredViewAsType(source, R.id.name_sort_desc_icon, "field 'nameDescIcon'", ImageView.class);
    target.importanceAscIcon = Utils.findRequiredViewAsType(source, R.id.importance_sort_asc_icon, "field 'importanceAscIcon'", ImageView.class);
    target.importanceDescIcon = Utils.findRequiredViewAsType(source, R.id.importance_sort_desc_icon, "field 'importanceDescIcon'", ImageView.class);
    target.difficultyAscIcon = Utils.findRequiredViewAsType(source, R.id.difficulty_sort_asc_icon, "field 'difficultyAscIcon'", ImageView.class);
    target.difficultyDescIcon = Utils.findRequiredViewAsType(source, R.id.difficulty_sort_desc_icon, "field 'difficultyDescIcon'", ImageView.class);
    target.fearAscIcon = Utils.findRequiredViewAsType(source, R.id.fear_sort_asc_icon, "field 'fearAscIcon'", ImageView.class);
    target.fearDescIcon = Utils.findRequiredViewAsType(source, R.id.fear_sort_desc_icon, "field 'fearDescIcon'", ImageView.class);
    target.dateAscIcon = Utils.findRequiredViewAsType(source, R.id.date_sort_asc_icon, "field 'dateAscIcon'", ImageView.class);
    target.dateDescIcon = Utils.findRequiredViewAsType(source, R.id.date_sort_desc_icon, "field 'dateDescIcon'", ImageView.class);
    target.goldAscIcon = Utils.findRequiredViewAsType(source, R.id.gold_sort_asc_icon, "field 'goldAscIcon'", ImageView.class);
    target.goldDescIcon = Utils.findRequiredViewAsType(source, R.id.gold_sort_desc_icon, "field 'goldDescIcon'", ImageView.class);
    target.popularityAscIcon = Utils.findRequiredViewAsType(source, R.id.popularity_sort_asc_icon, "field 'popularityAscIcon'", ImageView.class);
    target.popularityDescIcon = Utils.findRequiredViewAsType(source, R.id.popularity_sort_desc_icon, "field 'popularityDescIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    TasksSortingDialog target = this.target;
    // target doubles as the bound flag: it is nulled before the fields are cleared, so a repeat
    // call throws rather than running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these drops the dialog's references to the layout's views, so the dialog no longer
    // holds them after unbind.
    target.completionSortIcon = null;
    target.nameAscIcon = null;
    target.nameDescIcon = null;
    target.importanceAscIcon = null;
    target.importanceDescIcon = null;
    target.difficultyAscIcon = null;
    target.difficultyDescIcon = null;
    target.fearAscIcon = null;
    target.fearDescIcon = null;
    target.dateAscIcon = null;
    target.dateDescIcon = null;
    target.goldAscIcon = null;
    target.goldDescIcon = null;
    target.popularityAscIcon = null;
    target.popularityDescIcon = null;
  }
}
