/*
 * Binds a CustomNotifyDialog's notifyEditText and notifyRadioGroup to the notifyAmountEditText and
 * notifyUnitsRadioGroup views of source, checking their classes, and unbind sets both back to
 * null; onCreateDialog relies on both being set before it uses them.
 */
package com.brasaria.liferpgtasks.view.Dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public class CustomNotifyDialog_ViewBinding implements Unbinder {
  private CustomNotifyDialog target;

  public CustomNotifyDialog_ViewBinding(CustomNotifyDialog target, View source) {
    this.target = target;

    target.notifyEditText = Utils.findRequiredViewAsType(source, R.id.notifyAmountEditText, "field 'notifyEditText'", EditText.class);
    target.notifyRadioGroup = Utils.findRequiredViewAsType(source, R.id.notifyUnitsRadioGroup, "field 'notifyRadioGroup'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    // Clearing this.target first makes any later unbind throw.
    CustomNotifyDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notifyEditText = null;
    target.notifyRadioGroup = null;
  }
}
