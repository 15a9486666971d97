/*
 * Assigns the toolbar, recycler view and floating action menu of the task-groups list screen to
 * TasksGroupsListActivity fields, and nulls them again in unbind. No listeners are bound, so those
 * three fields are all unbind clears.
 */
package com.brasaria.liferpgtasks.features.tasksGroups;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionMenu;
import com.brasaria.liferpgtasks.R;

public final class TasksGroupsListActivity_ViewBinding implements Unbinder {
  private TasksGroupsListActivity activity;

  public TasksGroupsListActivity_ViewBinding(TasksGroupsListActivity activity, View source) {
    this.activity = activity;

    activity.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    activity.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    activity.fabMenu = Utils.findRequiredViewAsType(source, R.id.fab_menu, "field 'fabMenu'", FloatingActionMenu.class);
  }

  @Override
  public void unbind() {
    TasksGroupsListActivity target = this.activity;
    // A second call finds activity already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.toolbar = null;
    target.recyclerView = null;
    target.fabMenu = null;
  }
}
