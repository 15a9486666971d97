/*
 * Finds the task history screen's toolbar, its two title lines and the fragment holder by id under
 * the root view and assigns them to the activity. Unbind nulls the four fields and works once; a
 * second call throws.
 */
package com.brasaria.liferpgtasks.view.activities;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public final class TasksHistoryActivity_ViewBinding implements Unbinder {
  private TasksHistoryActivity target;

  public TasksHistoryActivity_ViewBinding(TasksHistoryActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarFirstLine = Utils.findRequiredViewAsType(source, R.id.toolbar_first_line, "field 'toolbarFirstLine'", TextView.class);
    target.toolbarSecondLine = Utils.findRequiredViewAsType(source, R.id.toolbar_second_line, "field 'toolbarSecondLine'", TextView.class);
    // The fragment holder is bound as a plain View, so no type check is made for it.
    target.fragmentHolder = Utils.findRequiredView(source, R.id.fragmentHolder, "field 'fragmentHolder'");
  }

  @Override
  public void unbind() {
    TasksHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarFirstLine = null;
    target.toolbarSecondLine = null;
    target.fragmentHolder = null;
  }
}
