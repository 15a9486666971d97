/*
 * Binds the executions dialog's recycler view and progress view from an inflated layout; unbind
 * clears both and the target, and throws when called twice.
 */
package com.brasaria.liferpgtasks.view.Dialogs;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public final class TaskExecutionsDialog_ViewBinding implements Unbinder {
  private TaskExecutionsDialog target;

  @UiThread
  public TaskExecutionsDialog_ViewBinding(TaskExecutionsDialog target, View source) {
    this.target = target;

    // Both lookups are required, so a missing id fails construction.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.progressView = Utils.findRequiredView(source, R.id.progress_view, "field 'progressView'");
  }

  @Override
  public void unbind() {
    TaskExecutionsDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressView = null;
  }
}
