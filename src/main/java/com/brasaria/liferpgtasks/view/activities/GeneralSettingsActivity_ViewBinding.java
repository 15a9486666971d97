/*
 * Connects the general settings layout to fields of GeneralSettingsActivity. The constructor looks
 * up each view by resource id under the given root and assigns it to the activity, and unbind
 * later sets those same fields back to null. After the toolbar, every setting is bound as a pair:
 * a row view plus either its Switch or its value TextView. The constructor must run once the
 * layout exists and before the activity reads the fields. unbind may be called only once.
 */
package com.brasaria.liferpgtasks.view.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public final class GeneralSettingsActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the activity. Its null state after unbind is how a repeat call
   * is detected.
   */
  private GeneralSettingsActivity boundActivity;

  @UiThread
  public GeneralSettingsActivity_ViewBinding(GeneralSettingsActivity boundActivity, View view) {
    this.boundActivity = boundActivity;

    // Every lookup here is required. If the id is missing under view, or the AsType form finds a
    // view of another class, Utils throws, and the quoted text names the field in that error.
    boundActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    boundActivity.disableSoundsView = Utils.findRequiredView(view, R.id.disable_sounds_layout, "field 'disableSoundsView'");
    boundActivity.disableSoundsSwitch = Utils.findRequiredViewAsType(view, R.id.favorite_switch, "field 'disableSoundsSwitch'", Switch.class);
    boundActivity.dailiesInDoneView = Utils.findRequiredView(view, R.id.dailies_in_done_layout, "field 'dailiesInDoneView'");
    boundActivity.dailiesInDoneSwitch = Utils.findRequiredViewAsType(view, R.id.dailies_in_done_switch, "field 'dailiesInDoneSwitch'", Switch.class);
    boundActivity.rewardsInTaskListView = Utils.findRequiredView(view, R.id.rewards_in_task_list_layout, "field 'rewardsInTaskListView'");
    boundActivity.rewardsInTaskListSwitch = Utils.findRequiredViewAsType(view, R.id.rewards_in_task_list_switch, "field 'rewardsInTaskListSwitch'", Switch.class);
    boundActivity.subtasksInTaskListView = Utils.findRequiredView(view, R.id.subtasks_in_task_list_layout, "field 'subtasksInTaskListView'");
    boundActivity.subtasksInTaskListSwitch = Utils.findRequiredViewAsType(view, R.id.subtasks_in_task_list_switch, "field 'subtasksInTaskListSwitch'", Switch.class);
    boundActivity.defaultGroupTextView = Utils.findRequiredViewAsType(view, R.id.default_group_value, "field 'defaultGroupTextView'", TextView.class);
    boundActivity.defaultGroupView = Utils.findRequiredView(view, R.id.default_group_layout, "field 'defaultGroupView'");
    boundActivity.doubleGoldView = Utils.findRequiredView(view, R.id.double_gold_layout, "field 'doubleGoldView'");
    boundActivity.doubleGoldTextView = Utils.findRequiredViewAsType(view, R.id.double_gold_value, "field 'doubleGoldTextView'", TextView.class);
    boundActivity.tripleGoldView = Utils.findRequiredView(view, R.id.triple_gold_layout, "field 'tripleGoldView'");
    boundActivity.tripleGoldTextView = Utils.findRequiredViewAsType(view, R.id.triple_gold_value, "field 'tripleGoldTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the activity fields below can still be nulled after the member is
    // cleared.
    GeneralSettingsActivity boundActivity = this.boundActivity;
    if (boundActivity == null) throw new IllegalStateException("Bindings already cleared.");

    // Cleared before the activity fields, so any later unbind hits the exception above.
    this.boundActivity = null;
    boundActivity.toolbar = null;
    boundActivity.disableSoundsView = null;
    boundActivity.disableSoundsSwitch = null;
    boundActivity.dailiesInDoneView = null;
    boundActivity.dailiesInDoneSwitch = null;
    boundActivity.rewardsInTaskListView = null;
    boundActivity.rewardsInTaskListSwitch = null;
    boundActivity.subtasksInTaskListView = null;
    boundActivity.subtasksInTaskListSwitch = null;
    boundActivity.defaultGroupTextView = null;
    boundActivity.defaultGroupView = null;
    boundActivity.doubleGoldView = null;
    boundActivity.doubleGoldTextView = null;
    boundActivity.tripleGoldView = null;
    boundActivity.tripleGoldTextView = null;
  }
}
