/*
 * Binds the task date setup screen: switches, date and time text views, containers and the repeats
 * and notify labels are found by id under the root view and stored in the activity, and four
 * containers get click listeners. The whole-day and notify containers are both stored in the
 * activity and clickable; the termless and repeats containers are clickable only and get no
 * activity field. The four listener views are kept here so unbind can detach them after nulling
 * the activity fields, and unbind can run only once.
 */
package com.brasaria.liferpgtasks.view.activities;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public final class TaskDateSetupActivity_ViewBinding implements Unbinder {
  private TaskDateSetupActivity target;

  /**
   * The termless and repeats containers are referenced only through these fields, since no
   * activity field is assigned for them here.
   */
  private View termlessContainerView;

  private View wholeDayContainerView;

  private View notifyContainerView;

  private View repeatsContainerView;

  public TaskDateSetupActivity_ViewBinding(final TaskDateSetupActivity target, View source) {
    this.target = target;

    View view;
    target.termlessSwitch = Utils.findRequiredViewAsType(source, R.id.termless_switch, "field 'termlessSwitch'", Switch.class);
    // A tap on the whole-day container goes to onWholeDayClick; the whole-day switch itself is
    // bound below without a listener.
    view = Utils.findRequiredView(source, R.id.whole_day_container, "field 'wholeDayContainer' and method 'onWholeDayClick'");
    target.wholeDayContainer = view;
    wholeDayContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWholeDayClick();
      }
    });
    target.wholeDaySwitch = Utils.findRequiredViewAsType(source, R.id.whole_day_switch, "field 'wholeDaySwitch'", Switch.class);
    // The start and end date containers and their text views get no listeners here.
    target.startDateContainer = Utils.findRequiredView(source, R.id.startDateContainer, "field 'startDateContainer'");
    target.startDateTextView = Utils.findRequiredViewAsType(source, R.id.startDateTextView, "field 'startDateTextView'", TextView.class);
    target.startTimeTextView = Utils.findRequiredViewAsType(source, R.id.startTimeTextView, "field 'startTimeTextView'", TextView.class);
    target.endDateContainer = Utils.findRequiredView(source, R.id.endDateContainer, "field 'endDateContainer'");
    target.endDateTextView = Utils.findRequiredViewAsType(source, R.id.endDateTextView, "field 'endDateTextView'", TextView.class);
    target.endTimeTextView = Utils.findRequiredViewAsType(source, R.id.endTimeTextView, "field 'endTimeTextView'", TextView.class);
    target.repeatsTextView = Utils.findRequiredViewAsType(source, R.id.repeats_text_view, "field 'repeatsTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.notify_container, "field 'notifyContainer' and method 'showReminderSelection'");
    target.notifyContainer = view;
    notifyContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showReminderSelection();
      }
    });
    target.notifyTextView = Utils.findRequiredViewAsType(source, R.id.notify_text_view, "field 'notifyTextView'", TextView.class);
    // The termless container is bound for its click only.
    view = Utils.findRequiredView(source, R.id.termless_container, "method 'onTermlessClick'");
    termlessContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTermlessClick();
      }
    });
    // A tap on the repeats container passes the tapped view to onRepeatsClick, while the repeats
    // label bound above is display only.
    view = Utils.findRequiredView(source, R.id.repeats_container, "method 'onRepeatsClick'");
    repeatsContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRepeatsClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    TaskDateSetupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeated unbind throws at the guard instead of nulling the fields twice.
    this.target = null;

    target.termlessSwitch = null;
    target.wholeDayContainer = null;
    target.wholeDaySwitch = null;
    target.startDateContainer = null;
    target.startDateTextView = null;
    target.startTimeTextView = null;
    target.endDateContainer = null;
    target.endDateTextView = null;
    target.endTimeTextView = null;
    target.repeatsTextView = null;
    target.notifyContainer = null;
    target.notifyTextView = null;

    // Detaching the listeners releases the activity that each anonymous listener captures.
    wholeDayContainerView.setOnClickListener(null);
    wholeDayContainerView = null;
    notifyContainerView.setOnClickListener(null);
    notifyContainerView = null;
    termlessContainerView.setOnClickListener(null);
    termlessContainerView = null;
    repeatsContainerView.setOnClickListener(null);
    repeatsContainerView = null;
  }
}
