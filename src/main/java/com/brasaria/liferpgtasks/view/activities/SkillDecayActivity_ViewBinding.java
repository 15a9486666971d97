/*
 * Finds the skill decay screen's views under a root view by resource id, assigns them to the
 * activity's fields, and wires click listeners that forward taps to the activity's handlers. All
 * lookups happen in the constructor, so a missing or mistyped id fails there rather than later.
 * Unbind reverses this by nulling the activity fields and removing the four listeners. It may run
 * only once, because the held target is cleared and a second call throws.
 */
package com.brasaria.liferpgtasks.view.activities;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.view.customViews.MultiInputNumberView;

public final class SkillDecayActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which treats a null value as a repeated call.
   */
  private SkillDecayActivity target;

  /**
   * Held here so unbind can detach this view's listener after the activity's fields have been
   * cleared.
   */
  private View repeatsContainerView;

  private View dateTextViewView;

  private View timeTextViewView;

  private View decayContainerView;

  public SkillDecayActivity_ViewBinding(final SkillDecayActivity target, View source) {
    this.target = target;

    View view;
    target.decaySwitch = Utils.findRequiredViewAsType(source, R.id.decay_switch, "field 'decaySwitch'", Switch.class);
    target.dateTimeContainer = Utils.findRequiredView(source, R.id.date_time_container, "field 'dateTimeContainer'");
    view = Utils.findRequiredView(source, R.id.date_text_view, "field 'dateTextView' and method 'onDateClick'");
    target.dateTextView = Utils.castView(view, R.id.date_text_view, "field 'dateTextView'", TextView.class);
    dateTextViewView = view;
    // A second tap arriving right after the first is dropped by the debounced listener, so one
    // double tap does not run onDateClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.time_text_view, "field 'timeTextView' and method 'onTimeClick'");
    target.timeTextView = Utils.castView(view, R.id.time_text_view, "field 'timeTextView'", TextView.class);
    timeTextViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTimeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.repeats_container, "field 'repeatsContainer' and method 'repeatsClicked'");
    target.repeatsContainer = view;
    repeatsContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the other handlers, repeatsClicked receives the tapped view.
        target.repeatsClicked(v);
      }
    });
    target.repeatsTextView = Utils.findRequiredViewAsType(source, R.id.repeats_text_view, "field 'repeatsTextView'", TextView.class);
    target.xpMultiInput = Utils.findRequiredViewAsType(source, R.id.xp_multi_input, "field 'xpMultiInput'", MultiInputNumberView.class);
    // The decay container is bound only for its click; the activity gets no field for it, so
    // decayContainerView is its only reference here.
    view = Utils.findRequiredView(source, R.id.decay_container, "method 'onDecayClicked'");
    decayContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDecayClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SkillDecayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.decaySwitch = null;
    target.dateTimeContainer = null;
    target.dateTextView = null;
    target.timeTextView = null;
    target.repeatsContainer = null;
    target.repeatsTextView = null;
    target.xpMultiInput = null;

    dateTextViewView.setOnClickListener(null);
    dateTextViewView = null;
    timeTextViewView.setOnClickListener(null);
    timeTextViewView = null;
    repeatsContainerView.setOnClickListener(null);
    repeatsContainerView = null;
    decayContainerView.setOnClickListener(null);
    decayContainerView = null;
  }
}
