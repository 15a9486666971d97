/*
 * Binds the repeat-setup screen to its activity. The constructor stores 16 views in the activity's
 * fields: an on/off switch, two spinners, three grouping views, a time unit label, two number
 * inputs and seven weekday checkboxes. It then attaches a click listener to the "do not repeat"
 * row that calls the activity's handler. That row is kept in this class rather than on the
 * activity, because unbind must remove its listener. unbind first nulls the activity fields, then
 * detaches and drops the row, and it throws if run twice.
 */
package com.brasaria.liferpgtasks.view.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public final class RepeatsSetupActivity_ViewBinding implements Unbinder {
  private RepeatsSetupActivity target;

  /**
   * Held only so unbind can clear the click listener attached to this view.
   */
  private View doNotRepeatContainerView;

  /**
   * target is declared final so the anonymous click listener below can capture it.
   */
  public RepeatsSetupActivity_ViewBinding(final RepeatsSetupActivity target, View source) {
    this.target = target;

    View view;
    // Looked up as a Switch; if a view of another type sits under this id, the call throws an
    // exception naming the field.
    target.onOffButton = Utils.findRequiredViewAsType(source, R.id.do_not_repeat_switch, "field 'onOffButton'", Switch.class);
    target.modeSpinner = Utils.findRequiredViewAsType(source, R.id.repeat_mode_spinner, "field 'modeSpinner'", Spinner.class);
    target.repeatabilitySpinner = Utils.findRequiredViewAsType(source, R.id.repeatability_spinner, "field 'repeatabilitySpinner'", Spinner.class);
    // The group, days-of-week and frequency views are plain Views, so only their presence is
    // checked.
    target.repeatGroup = Utils.findRequiredView(source, R.id.specific_repeat_group, "field 'repeatGroup'");
    target.daysOfWeek = Utils.findRequiredView(source, R.id.days_of_week, "field 'daysOfWeek'");
    target.repeatFrequencyView = Utils.findRequiredView(source, R.id.repeat_every_layout, "field 'repeatFrequencyView'");
    target.timeUnit = Utils.findRequiredViewAsType(source, R.id.time_unit, "field 'timeUnit'", TextView.class);
    target.repeatTimesEditText = Utils.findRequiredViewAsType(source, R.id.repeat_times, "field 'repeatTimesEditText'", EditText.class);
    target.repeatIndexEditText = Utils.findRequiredViewAsType(source, R.id.repeat_index_edit_text, "field 'repeatIndexEditText'", EditText.class);
    // The seven weekday checkboxes are bound one at a time, from Sunday to Saturday, and every one
    // of their ids must exist in the layout.
    target.sundayCheckbox = Utils.findRequiredViewAsType(source, R.id.sunday_checkbox, "field 'sundayCheckbox'", CheckBox.class);
    target.mondayCheckbox = Utils.findRequiredViewAsType(source, R.id.monday_checkbox, "field 'mondayCheckbox'", CheckBox.class);
    target.tuesdayCheckbox = Utils.findRequiredViewAsType(source, R.id.tuesday_checkbox, "field 'tuesdayCheckbox'", CheckBox.class);
    target.wednesdayCheckbox = Utils.findRequiredViewAsType(source, R.id.wednesday_checkbox, "field 'wednesdayCheckbox'", CheckBox.class);
    target.thursdayCheckbox = Utils.findRequiredViewAsType(source, R.id.thursday_checkbox, "field 'thursdayCheckbox'", CheckBox.class);
    target.fridayCheckbox = Utils.findRequiredViewAsType(source, R.id.friday_checkbox, "field 'fridayCheckbox'", CheckBox.class);
    target.saturdayCheckbox = Utils.findRequiredViewAsType(source, R.id.saturday_checkbox, "field 'saturdayCheckbox'", CheckBox.class);
    // The container and the switch are different views: a tap on the surrounding row goes to
    // doNotRepeatClicked, while the switch is only stored.
    view = Utils.findRequiredView(source, R.id.do_not_repeat_container, "method 'doNotRepeatClicked'");
    doNotRepeatContainerView = view;
    // Debounced, so a second tap that arrives while the first is still being handled does not call
    // the handler again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.doNotRepeatClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RepeatsSetupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Activity fields are cleared in the same order they were bound; each field set in the
    // constructor needs a matching line here.
    target.onOffButton = null;
    target.modeSpinner = null;
    target.repeatabilitySpinner = null;
    target.repeatGroup = null;
    target.daysOfWeek = null;
    target.repeatFrequencyView = null;
    target.timeUnit = null;
    target.repeatTimesEditText = null;
    target.repeatIndexEditText = null;
    target.sundayCheckbox = null;
    target.mondayCheckbox = null;
    target.tuesdayCheckbox = null;
    target.wednesdayCheckbox = null;
    target.thursdayCheckbox = null;
    target.fridayCheckbox = null;
    target.saturdayCheckbox = null;

    // The listener is removed before the reference is dropped, so the view no longer holds a
    // listener that captures the activity.
    doNotRepeatContainerView.setOnClickListener(null);
    doNotRepeatContainerView = null;
  }
}
