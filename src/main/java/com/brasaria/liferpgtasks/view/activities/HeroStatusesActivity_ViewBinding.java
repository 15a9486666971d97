/*
 * Stores the hero statuses screen's toolbar, list, progress view and floating action button into
 * the activity's fields, and sets them back to null on unbind.
 */
package com.brasaria.liferpgtasks.view.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brasaria.liferpgtasks.R;

public final class HeroStatusesActivity_ViewBinding implements Unbinder {
  private HeroStatusesActivity target;

  public HeroStatusesActivity_ViewBinding(HeroStatusesActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // Stored as a plain View, so any widget type under this id passes the lookup.
    target.progressView = Utils.findRequiredView(source, R.id.progress, "field 'progressView'");
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    HeroStatusesActivity target = this.target;
    // A second unbind throws here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
    target.progressView = null;
    target.fab = null;
  }
}
