/*
 * Looks up each view of the repeat dialog's inflated layout by id and stores it in the matching
 * package-private field of a CustomRepeatDialog, then clears those fields again in unbind. Each
 * lookup uses findRequiredView, so every id must exist in the layout passed as source; the quoted
 * field name is the label ButterKnife uses if a lookup fails. Fields declared as a concrete widget
 * type go through castView, while the three declared as plain View are assigned the found view
 * directly. bind has to run before the dialog touches any of these fields, and unbind leaves them
 * all null.
 */
package com.brasaria.liferpgtasks.view.Dialogs;

import android.view.View;

import butterknife.ButterKnife;

import com.brasaria.liferpgtasks.R;

/**
 * The type parameter lets the same binder fill the fields of a CustomRepeatDialog or of any
 * subclass of it.
 */
public class CustomRepeatDialog$$ViewBinder<T extends com.brasaria.liferpgtasks.view.Dialogs.CustomRepeatDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup: each step first finds the view in source by id, then
    // casts it to the field's declared type.
    View view;
    view = finder.findRequiredView(source, R.id.turn_off_repeat_button, "field 'onOffButton'");
    target.onOffButton = finder.castView(view, R.id.turn_off_repeat_button, "field 'onOffButton'");
    view = finder.findRequiredView(source, R.id.repeat_mode_spinner, "field 'modeSpinner'");
    target.modeSpinner = finder.castView(view, R.id.repeat_mode_spinner, "field 'modeSpinner'");
    view = finder.findRequiredView(source, R.id.repeatability_spinner, "field 'repeatabilitySpinner'");
    target.repeatabilitySpinner = finder.castView(view, R.id.repeatability_spinner, "field 'repeatabilitySpinner'");
    view = finder.findRequiredView(source, R.id.specific_repeat_group, "field 'repeatGroup'");
    // repeatGroup, daysOfWeek and repeatFrequencyView are declared as plain View, so the found
    // view is stored without a cast.
    target.repeatGroup = view;
    view = finder.findRequiredView(source, R.id.days_of_week, "field 'daysOfWeek'");
    target.daysOfWeek = view;
    view = finder.findRequiredView(source, R.id.repeat_every_layout, "field 'repeatFrequencyView'");
    target.repeatFrequencyView = view;
    view = finder.findRequiredView(source, R.id.time_unit, "field 'timeUnit'");
    target.timeUnit = finder.castView(view, R.id.time_unit, "field 'timeUnit'");
    view = finder.findRequiredView(source, R.id.repeat_times, "field 'repeatTimesEditText'");
    target.repeatTimesEditText = finder.castView(view, R.id.repeat_times, "field 'repeatTimesEditText'");
    view = finder.findRequiredView(source, R.id.repeat_index_edit_text, "field 'repeatIndexEditText'");
    target.repeatIndexEditText = finder.castView(view, R.id.repeat_index_edit_text, "field 'repeatIndexEditText'");
    // The seven checkboxes are bound Sunday through Saturday, the same order the dialog uses for
    // weekDays indices 0 to 6.
    view = finder.findRequiredView(source, R.id.sunday_checkbox, "field 'sundayCheckbox'");
    target.sundayCheckbox = finder.castView(view, R.id.sunday_checkbox, "field 'sundayCheckbox'");
    view = finder.findRequiredView(source, R.id.monday_checkbox, "field 'mondayCheckbox'");
    target.mondayCheckbox = finder.castView(view, R.id.monday_checkbox, "field 'mondayCheckbox'");
    view = finder.findRequiredView(source, R.id.tuesday_checkbox, "field 'tuesdayCheckbox'");
    target.tuesdayCheckbox = finder.castView(view, R.id.tuesday_checkbox, "field 'tuesdayCheckbox'");
    view = finder.findRequiredView(source, R.id.wednesday_checkbox, "field 'wednesdayCheckbox'");
    target.wednesdayCheckbox = finder.castView(view, R.id.wednesday_checkbox, "field 'wednesdayCheckbox'");
    view = finder.findRequiredView(source, R.id.thursday_checkbox, "field 'thursdayCheckbox'");
    target.thursdayCheckbox = finder.castView(view, R.id.thursday_checkbox, "field 'thursdayCheckbox'");
    view = finder.findRequiredView(source, R.id.friday_checkbox, "field 'fridayCheckbox'");
    target.fridayCheckbox = finder.castView(view, R.id.friday_checkbox, "field 'fridayCheckbox'");
    view = finder.findRequiredView(source, R.id.saturday_checkbox, "field 'saturdayCheckbox'");
    target.saturdayCheckbox = finder.castView(view, R.id.saturday_checkbox, "field 'saturdayCheckbox'");
  }

  @Override
  public void unbind(T target) {
    // Every field set in bind is nulled here, and no view is read or changed, so the dialog must
    // not use these fields after unbind until bind runs again.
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
  }
}
