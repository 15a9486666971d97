/*
 * Binds a TasksGroupsFragment's recycler grid and parent layout to its fields by id through
 * ButterKnife's finder, and nulls both on unbind. findRequiredView fails when either id is
 * missing, so bind needs the inflated layout.
 */
package com.brasaria.liferpgtasks.mvp.tasksGroups.tasksGroups;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.brasaria.liferpgtasks.R;

public class TasksGroupsFragment$$ViewBinder<T extends TasksGroupsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.<RecyclerView>castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.parent_layout, "field 'parentLayout'");
    // parentLayout is declared as a plain View, so no cast step is needed.
    target.parentLayout = view;
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.parentLayout = null;
  }
}
