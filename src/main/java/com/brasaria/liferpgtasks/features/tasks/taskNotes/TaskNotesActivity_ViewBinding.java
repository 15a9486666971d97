/*
 * Assigns seven views of the task-notes screen to TaskNotesActivity fields: a toolbar with two
 * text lines, a progress view, the list, an empty-list label and a floating button. No click
 * listeners are set here, so unbind only has to null those seven fields.
 */
package com.brasaria.liferpgtasks.features.tasks.taskNotes;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brasaria.liferpgtasks.R;

public final class TaskNotesActivity_ViewBinding implements Unbinder {
  private TaskNotesActivity activity;

  public TaskNotesActivity_ViewBinding(TaskNotesActivity activity, View source) {
    this.activity = activity;

    // Each lookup throws IllegalStateException if the ID is absent or the view isn't of the
    // requested class. The layout must provide all seven views.
    activity.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    activity.toolbarFirstLine = Utils.findRequiredViewAsType(source, R.id.toolbar_first_line, "field 'toolbarFirstLine'", TextView.class);
    activity.toolbarSecondLine = Utils.findRequiredViewAsType(source, R.id.toolbar_second_line, "field 'toolbarSecondLine'", TextView.class);
    // progressView is stored as a plain View with no cast, so any view type may carry this ID.
    activity.progressView = Utils.findRequiredView(source, R.id.progress, "field 'progressView'");
    activity.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    activity.emptyListTextView = Utils.findRequiredViewAsType(source, R.id.empty_list, "field 'emptyListTextView'", TextView.class);
    activity.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    // Clearing the stored activity before nulling fields makes a second unbind throw.
    TaskNotesActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.toolbar = null;
    target.toolbarFirstLine = null;
    target.toolbarSecondLine = null;
    target.progressView = null;
    target.recyclerView = null;
    target.emptyListTextView = null;
    target.fab = null;
  }
}
