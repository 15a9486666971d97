/*
 * Binds the rating dialog's five star images and its high and low rating containers from an
 * inflated view, and clears them again on unbind.
 */
package com.brasaria.liferpgtasks.view.Dialogs;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public class RateAppDialog_ViewBinding implements Unbinder {
  private RateAppDialog target;

  /**
   * Every lookup is required: a missing id or a view of the wrong type makes the library throw,
   * naming the field in its message.
   */
  public RateAppDialog_ViewBinding(RateAppDialog target, View source) {
    this.target = target;

    target.star1 = Utils.findRequiredViewAsType(source, R.id.star1, "field 'star1'", ImageView.class);
    target.star2 = Utils.findRequiredViewAsType(source, R.id.star2, "field 'star2'", ImageView.class);
    target.star3 = Utils.findRequiredViewAsType(source, R.id.star3, "field 'star3'", ImageView.class);
    target.star4 = Utils.findRequiredViewAsType(source, R.id.star4, "field 'star4'", ImageView.class);
    target.star5 = Utils.findRequiredViewAsType(source, R.id.star5, "field 'star5'", ImageView.class);
    target.ratedHighView = Utils.findRequiredView(source, R.id.rated_high_container, "field 'ratedHighView'");
    target.ratedLowView = Utils.findRequiredView(source, R.id.rated_low_container, "field 'ratedLowView'");
  }

  /**
   * Clears the target reference first, so a second unbind throws instead of running again;
   * afterwards all seven view fields of the dialog are null.
   */
  @Override
  public void unbind() {
    RateAppDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.star1 = null;
    target.star2 = null;
    target.star3 = null;
    target.star4 = null;
    target.star5 = null;
    target.ratedHighView = null;
    target.ratedLowView = null;
  }
}
