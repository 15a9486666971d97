/*
 * Assigns the themes screen's toolbar and recycler view, found by id under the root view and
 * checked against their types, to the activity; unbind nulls both and may be called only once.
 */
package com.brasaria.liferpgtasks.view.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public final class ThemesActivity_ViewBinding implements Unbinder {
  private ThemesActivity target;

  public ThemesActivity_ViewBinding(ThemesActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ThemesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeat call fail at the guard.
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
  }
}
