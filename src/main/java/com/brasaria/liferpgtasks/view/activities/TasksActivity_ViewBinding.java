/*
 * Binds TasksActivity's views from a root view by resource id, among them a group button, a
 * circular progress indicator and a container for the task groups fragment. unbind resets every
 * one of those fields to null. No listeners are attached, so unbinding has only field references
 * to drop.
 */
package com.brasaria.liferpgtasks.view.activities;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.view.BottomNavigationView;
import com.brasaria.liferpgtasks.view.buttons.GroupButton;

public final class TasksActivity_ViewBinding implements Unbinder {
  private TasksActivity boundActivity;

  @UiThread
  public TasksActivity_ViewBinding(TasksActivity boundActivity, View view) {
    this.boundActivity = boundActivity;

    boundActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    boundActivity.tasksGroupButton = Utils.findRequiredViewAsType(view, R.id.tasks_group_button, "field 'tasksGroupButton'", GroupButton.class);
    boundActivity.viewPager = Utils.findRequiredViewAsType(view, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    boundActivity.bottomNavigation = Utils.findRequiredViewAsType(view, R.id.bottom_tabs, "field 'bottomNavigation'", BottomNavigationView.class);
    // progress is typed to CircularProgressView from an external library. The element under
    // R.id.progress must be that class, or the lookup throws.
    boundActivity.progress = Utils.findRequiredViewAsType(view, R.id.progress, "field 'progress'", CircularProgressView.class);
    boundActivity.fab = Utils.findRequiredViewAsType(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    // Typed only as ViewGroup, so any layout container at that id passes the type check.
    boundActivity.tasksGroupsContainer = Utils.findRequiredViewAsType(view, R.id.tasks_groups_fragment_container, "field 'tasksGroupsContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    TasksActivity boundActivity = this.boundActivity;
    // Throws on a repeat call, since the member below is cleared by the first one.
    if (boundActivity == null) throw new IllegalStateException("Bindings already cleared.");

    this.boundActivity = null;
    boundActivity.toolbar = null;
    boundActivity.tasksGroupButton = null;
    boundActivity.viewPager = null;
    boundActivity.bottomNavigation = null;
    boundActivity.progress = null;
    boundActivity.fab = null;
    boundActivity.tasksGroupsContainer = null;
  }
}
