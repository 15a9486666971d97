/*
 * Fills a CustomDecayIntervalDialog's intervalEditText and typeRadioGroup from the
 * decayAmountEditText and decayUnitsRadioGroup views of source, checking each view's class, and
 * unbind nulls both fields again.
 */
package com.brasaria.liferpgtasks.view.Dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public final class CustomDecayIntervalDialog_ViewBinding implements Unbinder {
  private CustomDecayIntervalDialog target;

  public CustomDecayIntervalDialog_ViewBinding(CustomDecayIntervalDialog target, View source) {
    this.target = target;

    target.intervalEditText = Utils.findRequiredViewAsType(source, R.id.decayAmountEditText, "field 'intervalEditText'", EditText.class);
    target.typeRadioGroup = Utils.findRequiredViewAsType(source, R.id.decayUnitsRadioGroup, "field 'typeRadioGroup'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    // A second unbind finds the target already null and throws rather than clearing twice.
    CustomDecayIntervalDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.intervalEditText = null;
    target.typeRadioGroup = null;
  }
}
