/*
 * Binds an EditTasksGroupsFragment's recycler list and floating action button to its fields by id
 * through ButterKnife's finder, and clears both fields on unbind. findRequiredView fails when
 * either id is missing, so bind needs the inflated layout.
 */
package com.brasaria.liferpgtasks.mvp.tasksGroups.editTasksGroups;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.brasaria.liferpgtasks.R;

public class EditTasksGroupsFragment$$ViewBinder<T extends EditTasksGroupsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.<RecyclerView>castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.fab, "field 'fab'");
    target.fab = finder.<FloatingActionButton>castView(view, R.id.fab, "field 'fab'");
  }

  /**
   * Nulls both view fields so the fragment keeps no views once they are torn down; bind must run
   * again before they are used.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.fab = null;
  }
}
