/*
 * Binds a DateSetupActivity's layout views to its fields and sends taps on six views to its
 * handler methods, then undoes all of it on unbind. The constructor looks up each view by id in
 * the given source view and assigns it to the activity, casting it to Switch or TextView where
 * needed. It also keeps its own reference to every clickable view so that unbind can detach the
 * listeners. Call unbind at most once after construction, because a second call throws.
 */
package com.brasaria.liferpgtasks.view.activities;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public final class DateSetupActivity_ViewBinding implements Unbinder {
  private DateSetupActivity target;

  private View wholeDayContainer;

  private View notifyContainer;

  private View dateTextView;

  private View timeTextView;

  private View termlessContainer;

  private View repeatsContainer;

  public DateSetupActivity_ViewBinding(final DateSetupActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails when the id is absent from source, and the quoted description names the
    // field or method in the error.
    target.termlessSwitch = Utils.findRequiredViewAsType(source, R.id.termless_switch, "field 'termlessSwitch'", Switch.class);
    view = Utils.findRequiredView(source, R.id.whole_day_container, "field 'wholeDayContainer' and method 'onWholeDayClick'");
    target.wholeDayContainer = view;
    wholeDayContainer = view;
    // DebouncingOnClickListener suppresses rapid repeat taps, so a quick double tap reaches
    // onWholeDayClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onWholeDayClick();
      }
    });
    target.wholeDaySwitch = Utils.findRequiredViewAsType(source, R.id.whole_day_switch, "field 'wholeDaySwitch'", Switch.class);
    target.dateTimeContainer = Utils.findRequiredView(source, R.id.date_time_container, "field 'dateTimeContainer'");
    view = Utils.findRequiredView(source, R.id.date_text_view, "field 'dateTextView' and method 'onDateClick'");
    // castView checks that the found view really is a TextView. The uncast view is kept privately
    // so its listener can be removed later.
    target.dateTextView = Utils.castView(view, R.id.date_text_view, "field 'dateTextView'", TextView.class);
    dateTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.time_text_view, "field 'timeTextView' and method 'onTimeClick'");
    target.timeTextView = Utils.castView(view, R.id.time_text_view, "field 'timeTextView'", TextView.class);
    timeTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTimeClick();
      }
    });
    target.repeatsTextView = Utils.findRequiredViewAsType(source, R.id.repeats_text_view, "field 'repeatsTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.notify_container, "field 'notifyContainer' and method 'showReminderSelection'");
    target.notifyContainer = view;
    notifyContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showReminderSelection();
      }
    });
    target.notifyTextView = Utils.findRequiredViewAsType(source, R.id.notify_text_view, "field 'notifyTextView'", TextView.class);
    // The termless and repeats containers are not activity fields. Only their click handlers are
    // bound, so these private references are the only way to clear them.
    view = Utils.findRequiredView(source, R.id.termless_container, "method 'onTermlessClick'");
    termlessContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTermlessClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.repeats_container, "method 'onRepeatsClick'");
    repeatsContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Unlike the other handlers, onRepeatsClick receives the tapped view.
        target.onRepeatsClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    DateSetupActivity target = this.target;
    // Because target is nulled on the first call, a repeated unbind fails here instead of silently
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity no longer holds any of the bound views.
    target.termlessSwitch = null;
    target.wholeDayContainer = null;
    target.wholeDaySwitch = null;
    target.dateTimeContainer = null;
    target.dateTextView = null;
    target.timeTextView = null;
    target.repeatsTextView = null;
    target.notifyContainer = null;
    target.notifyTextView = null;

    // Each anonymous listener captures the activity as target, so listeners are detached before
    // the private view references are dropped.
    wholeDayContainer.setOnClickListener(null);
    wholeDayContainer = null;
    dateTextView.setOnClickListener(null);
    dateTextView = null;
    timeTextView.setOnClickListener(null);
    timeTextView = null;
    notifyContainer.setOnClickListener(null);
    notifyContainer = null;
    termlessContainer.setOnClickListener(null);
    termlessContainer = null;
    repeatsContainer.setOnClickListener(null);
    repeatsContainer = null;
  }
}
