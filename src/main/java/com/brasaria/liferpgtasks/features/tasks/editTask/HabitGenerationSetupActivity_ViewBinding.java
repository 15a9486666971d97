/*
 * Binds HabitGenerationSetupActivity's day-count input and on/off switch, and sends clicks on both
 * the switch and a separate text view to the same habitGenerationTextClick handler. The switch and
 * text view are also kept here so unbind can detach their listeners after it nulls the activity's
 * two fields. Calling unbind a second time throws.
 */
package com.brasaria.liferpgtasks.features.tasks.editTask;

import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.view.customViews.MultiInputNumberView;

public final class HabitGenerationSetupActivity_ViewBinding implements Unbinder {
  private HabitGenerationSetupActivity activity;

  private View habitGenerationSwitchView;

  private View habitGenerationTextView;

  public HabitGenerationSetupActivity_ViewBinding(final HabitGenerationSetupActivity target, View source) {
    this.activity = target;

    View view;
    target.habitDaysMultiInput = Utils.findRequiredViewAsType(source, R.id.habit_days_multi_input, "field 'habitDaysMultiInput'", MultiInputNumberView.class);
    // The switch's listener calls habitGenerationTextClick rather than a handler of its own.
    // Tapping either the switch or the text view therefore runs the same code.
    view = Utils.findRequiredView(source, R.id.habit_generation_switch, "field 'habitGenerationSwitch' and method 'habitGenerationTextClick'");
    target.habitGenerationSwitch = Utils.castView(view, R.id.habit_generation_switch, "field 'habitGenerationSwitch'", Switch.class);
    habitGenerationSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.habitGenerationTextClick();
      }
    });
    // The text view has no activity field; only its click handler is bound, with the same debounce
    // as the switch.
    view = Utils.findRequiredView(source, R.id.habit_generation_text_view, "method 'habitGenerationTextClick'");
    habitGenerationTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.habitGenerationTextClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Nulling activity first makes any repeated unbind fail with IllegalStateException.
    HabitGenerationSetupActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.habitDaysMultiInput = null;
    target.habitGenerationSwitch = null;

    habitGenerationSwitchView.setOnClickListener(null);
    habitGenerationSwitchView = null;
    habitGenerationTextView.setOnClickListener(null);
    habitGenerationTextView = null;
  }
}
