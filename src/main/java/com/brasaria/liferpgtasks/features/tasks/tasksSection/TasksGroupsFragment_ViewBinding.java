/*
 * Connects a TasksGroupsFragment to its inflated views. The constructor finds the parent layout,
 * the list and the fab in source, writes them into the fragment's fields and sends fab clicks to
 * onFabClicked. unbind undoes all of this once: it clears the fields and the click listener, and a
 * second call throws.
 */
package com.brasaria.liferpgtasks.features.tasks.tasksSection;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Binds the groups overlay's views and the fab's click handler. Each required view that is absent
 * throws while binding.
 */
public final class TasksGroupsFragment_ViewBinding implements Unbinder {
  private TasksGroupsFragment target;

  /**
   * Kept apart from target.fab so that unbind can still remove the listener after the fragment's
   * field is cleared.
   */
  private View fabView;

  public TasksGroupsFragment_ViewBinding(final TasksGroupsFragment target, View source) {
    this.target = target;

    View view;
    target.parentLayout = Utils.findRequiredView(source, R.id.parent_layout, "field 'parentLayout'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tasks_groups_fab, "field 'fab' and method 'onFabClicked'");
    target.fab = Utils.castView(view, R.id.tasks_groups_fab, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap reaches onFabClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFabClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TasksGroupsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here is what makes a second unbind throw.
    this.target = null;

    target.parentLayout = null;
    target.recyclerView = null;
    target.fab = null;

    // Removes the listener so that the view no longer calls into the fragment after unbinding.
    fabView.setOnClickListener(null);
    fabView = null;
  }
}
