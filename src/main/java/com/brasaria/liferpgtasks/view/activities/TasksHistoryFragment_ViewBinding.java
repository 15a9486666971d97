/*
 * Assigns the task history fragment's recycler view and progress view, found by id under the given
 * root, to the fragment's fields; unbind clears both once and throws on a second call.
 */
package com.brasaria.liferpgtasks.view.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public final class TasksHistoryFragment_ViewBinding implements Unbinder {
  private TasksHistoryFragment target;

  public TasksHistoryFragment_ViewBinding(TasksHistoryFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // The progress view is kept as a plain View with no type cast.
    target.progressView = Utils.findRequiredView(source, R.id.progress_view, "field 'progressView'");
  }

  @Override
  public void unbind() {
    TasksHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressView = null;
  }
}
