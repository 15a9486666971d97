/*
 * Binds the referral info screen's toolbar, its two toolbar text lines and its list into the
 * activity's fields, and clears them on unbind.
 */
package com.brasaria.liferpgtasks.view.activities;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public final class ReferralInfoActivity_ViewBinding implements Unbinder {
  private ReferralInfoActivity target;

  public ReferralInfoActivity_ViewBinding(ReferralInfoActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The two toolbar lines are separate TextViews, and each is type-checked when binding.
    target.toolbarFirstLine = Utils.findRequiredViewAsType(source, R.id.toolbar_first_line, "field 'toolbarFirstLine'", TextView.class);
    target.toolbarSecondLine = Utils.findRequiredViewAsType(source, R.id.toolbar_second_line, "field 'toolbarSecondLine'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ReferralInfoActivity target = this.target;
    // Guards against a second unbind, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarFirstLine = null;
    target.toolbarSecondLine = null;
    target.recyclerView = null;
  }
}
