/*
 * Binds every control on the settings screen into the activity's fields, 41 in all. Most settings
 * appear as a row view paired with either a Switch or a TextView showing the current value. There
 * are also a toolbar and standalone rows for language, backup, default values and data removal.
 * The constructor does its lookups in order and stops with an exception at the first missing id or
 * wrong type, which leaves the later fields unset. No listeners are attached here, and unbind
 * nulls the same fields and refuses a second call.
 */
package com.brasaria.liferpgtasks.view.activities;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public final class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    // Type-checked as the AndroidX Toolbar; a view of another class under this id throws.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The language setting is a row plus a TextView holding its current value; the same
    // row-and-value pairing recurs for each sound, the two gold settings and the statistics
    // interval.
    target.languageView = Utils.findRequiredView(source, R.id.language_layout, "field 'languageView'");
    target.languageTextView = Utils.findRequiredViewAsType(source, R.id.language_value, "field 'languageTextView'", TextView.class);
    // The export/import row has no companion widget and is bound only as a plain View.
    target.exportImportDBView = Utils.findRequiredView(source, R.id.export_import_db_layout, "field 'exportImportDBView'");
    // The row and its Switch are stored as separate fields: the row as a plain View and the switch
    // type-checked.
    target.disableSoundsView = Utils.findRequiredView(source, R.id.disable_sounds_layout, "field 'disableSoundsView'");
    target.disableSoundsSwitch = Utils.findRequiredViewAsType(source, R.id.disable_sounds_switch, "field 'disableSoundsSwitch'", Switch.class);
    // Five sound settings follow, each bound as a row and a TextView: task completion, task
    // failure, level up, reward claim and notification.
    target.taskCompletionSoundView = Utils.findRequiredView(source, R.id.task_completion_sound_layout, "field 'taskCompletionSoundView'");
    target.taskCompletionSoundTextView = Utils.findRequiredViewAsType(source, R.id.task_completion_sound_value, "field 'taskCompletionSoundTextView'", TextView.class);
    target.taskFailSoundView = Utils.findRequiredView(source, R.id.task_fail_sound_layout, "field 'taskFailSoundView'");
    target.taskFailSoundTextView = Utils.findRequiredViewAsType(source, R.id.task_fail_sound_value, "field 'taskFailSoundTextView'", TextView.class);
    target.levelUpSoundView = Utils.findRequiredView(source, R.id.level_up_sound_layout, "field 'levelUpSoundView'");
    target.levelUpSoundTextView = Utils.findRequiredViewAsType(source, R.id.level_up_sound_value, "field 'levelUpSoundTextView'", TextView.class);
    target.rewardClaimSoundView = Utils.findRequiredView(source, R.id.reward_claim_sound_layout, "field 'rewardClaimSoundView'");
    target.rewardClaimSoundTextView = Utils.findRequiredViewAsType(source, R.id.reward_claim_sound_value, "field 'rewardClaimSoundTextView'", TextView.class);
    target.notificationSoundView = Utils.findRequiredView(source, R.id.notification_sound_layout, "field 'notificationSoundView'");
    target.notificationSoundTextView = Utils.findRequiredViewAsType(source, R.id.notification_sound_value, "field 'notificationSoundTextView'", TextView.class);
    // A single row with no value view; only its presence in the layout is checked.
    target.defaultValuesView = Utils.findRequiredView(source, R.id.default_values_layout, "field 'defaultValuesView'");
    // From here on, each display option is a row with its own Switch: dailies in done, overdue in
    // today, rewards, XP and subtasks in the task list, and skills progress.
    target.dailiesInDoneView = Utils.findRequiredView(source, R.id.dailies_in_done_layout, "field 'dailiesInDoneView'");
    target.dailiesInDoneSwitch = Utils.findRequiredViewAsType(source, R.id.dailies_in_done_switch, "field 'dailiesInDoneSwitch'", Switch.class);
    target.overdueInTodayView = Utils.findRequiredView(source, R.id.overdue_in_today_layout, "field 'overdueInTodayView'");
    target.overdueInTodaySwitch = Utils.findRequiredViewAsType(source, R.id.overdue_in_today_switch, "field 'overdueInTodaySwitch'", Switch.class);
    target.rewardsInTaskListView = Utils.findRequiredView(source, R.id.rewards_in_task_list_layout, "field 'rewardsInTaskListView'");
    target.rewardsInTaskListSwitch = Utils.findRequiredViewAsType(source, R.id.rewards_in_task_list_switch, "field 'rewardsInTaskListSwitch'", Switch.class);
    target.xpInTaskListView = Utils.findRequiredView(source, R.id.xp_in_task_list_layout, "field 'xpInTaskListView'");
    target.xpInTaskListSwitch = Utils.findRequiredViewAsType(source, R.id.xp_in_task_list_switch, "field 'xpInTaskListSwitch'", Switch.class);
    target.subtasksInTaskListView = Utils.findRequiredView(source, R.id.subtasks_in_task_list_layout, "field 'subtasksInTaskListView'");
    target.subtasksInTaskListSwitch = Utils.findRequiredViewAsType(source, R.id.subtasks_in_task_list_switch, "field 'subtasksInTaskListSwitch'", Switch.class);
    target.skillsProgressView = Utils.findRequiredView(source, R.id.skills_progress_layout, "field 'skillsProgressView'");
    target.skillsProgressSwitch = Utils.findRequiredViewAsType(source, R.id.skills_progress_switch, "field 'skillsProgressSwitch'", Switch.class);
    // The time format setting binds a third view, an example TextView, in addition to its row and
    // switch.
    target.timeFormatView = Utils.findRequiredView(source, R.id.time_format_layout, "field 'timeFormatView'");
    target.timeFormatSwitch = Utils.findRequiredViewAsType(source, R.id.time_format_switch, "field 'timeFormatSwitch'", Switch.class);
    target.timeFormatExampleTextView = Utils.findRequiredViewAsType(source, R.id.time_format_example, "field 'timeFormatExampleTextView'", TextView.class);
    // The double and triple gold settings and the daily statistics interval return to the
    // row-plus-value-text pattern, with each TextView type-checked.
    target.doubleGoldView = Utils.findRequiredView(source, R.id.double_gold_layout, "field 'doubleGoldView'");
    target.doubleGoldTextView = Utils.findRequiredViewAsType(source, R.id.double_gold_value, "field 'doubleGoldTextView'", TextView.class);
    target.tripleGoldView = Utils.findRequiredView(source, R.id.triple_gold_layout, "field 'tripleGoldView'");
    target.tripleGoldTextView = Utils.findRequiredViewAsType(source, R.id.triple_gold_value, "field 'tripleGoldTextView'", TextView.class);
    target.dailyStatisticsIntervalView = Utils.findRequiredView(source, R.id.daily_statistics_interval_layout, "field 'dailyStatisticsIntervalView'");
    target.dailyStatisticsIntervalTextView = Utils.findRequiredViewAsType(source, R.id.daily_statistics_interval_value, "field 'dailyStatisticsIntervalTextView'", TextView.class);
    // The data removal and reset rows are plain Views with no companion widgets.
    target.removeAllDataView = Utils.findRequiredView(source, R.id.remove_all_data_layout, "field 'removeAllDataView'");
    target.removeProgressView = Utils.findRequiredView(source, R.id.remove_all_progress_layout, "field 'removeProgressView'");
    // Unlike the other ids on this screen, this one is camelCase, so the layout must keep exactly
    // this spelling.
    target.resetToDefaultsLayout = Utils.findRequiredView(source, R.id.resetToDefaultsLayout, "field 'resetToDefaultsLayout'");
  }

  @Override
  public void unbind() {
    // Local copy so the field can be nulled before the activity's views are cleared through it.
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the field first marks this binder as used, so any later unbind throws even though
    // the activity still holds its own reference.
    this.target = null;

    // All 41 fields set by the constructor are cleared here in the same order; a binding added
    // above needs a matching line here.
    target.toolbar = null;
    target.languageView = null;
    target.languageTextView = null;
    target.exportImportDBView = null;
    target.disableSoundsView = null;
    target.disableSoundsSwitch = null;
    target.taskCompletionSoundView = null;
    target.taskCompletionSoundTextView = null;
    target.taskFailSoundView = null;
    target.taskFailSoundTextView = null;
    target.levelUpSoundView = null;
    target.levelUpSoundTextView = null;
    target.rewardClaimSoundView = null;
    target.rewardClaimSoundTextView = null;
    target.notificationSoundView = null;
    target.notificationSoundTextView = null;
    target.defaultValuesView = null;
    target.dailiesInDoneView = null;
    target.dailiesInDoneSwitch = null;
    target.overdueInTodayView = null;
    target.overdueInTodaySwitch = null;
    target.rewardsInTaskListView = null;
    target.rewardsInTaskListSwitch = null;
    target.xpInTaskListView = null;
    target.xpInTaskListSwitch = null;
    target.subtasksInTaskListView = null;
    target.subtasksInTaskListSwitch = null;
    target.skillsProgressView = null;
    target.skillsProgressSwitch = null;
    // The time format group clears three fields, matching the three views bound for it.
    target.timeFormatView = null;
    target.timeFormatSwitch = null;
    target.timeFormatExampleTextView = null;
    target.doubleGoldView = null;
    target.doubleGoldTextView = null;
    target.tripleGoldView = null;
    target.tripleGoldTextView = null;
    target.dailyStatisticsIntervalView = null;
    target.dailyStatisticsIntervalTextView = null;
    // The last three rows are cleared the same way as the others, which leaves every bound field
    // on the activity null after unbind.
    target.removeAllDataView = null;
    target.removeProgressView = null;
    target.resetToDefaultsLayout = null;
  }
}
