/*
 * Fills a HabitGenerationSetupDialog's habitSwitch, habitEditText and habitDaysLayout from source
 * by id and nulls all three in unbind.
 */
package com.brasaria.liferpgtasks.view.Dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public class HabitGenerationSetupDialog_ViewBinding implements Unbinder {
  private HabitGenerationSetupDialog target;

  public HabitGenerationSetupDialog_ViewBinding(HabitGenerationSetupDialog target, View source) {
    this.target = target;

    target.habitSwitch = Utils.findRequiredViewAsType(source, R.id.habit_generation_switch, "field 'habitSwitch'", Switch.class);
    target.habitEditText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'habitEditText'", EditText.class);
    // habitDaysLayout is only checked for presence, not class, since its field is a plain View.
    target.habitDaysLayout = Utils.findRequiredView(source, R.id.habit_days_multi_input, "field 'habitDaysLayout'");
  }

  @Override
  public void unbind() {
    // target doubles as the bound flag: once unbind nulls it, a second call throws
    // IllegalStateException.
    HabitGenerationSetupDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.habitSwitch = null;
    target.habitEditText = null;
    target.habitDaysLayout = null;
  }
}
