/*
 * Wires the views of the default-values screen into a DefaultValuesActivity and routes taps to it.
 * The constructor looks up each view in the source hierarchy, stores it on the activity's fields
 * and attaches a click listener to seven of the items, keeping its own reference to each clicked
 * view. unbind() later clears the activity fields and detaches those listeners, so the constructor
 * must run first and unbind() may run only once.
 */
package com.brasaria.liferpgtasks.features.defaultValues;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.view.customViews.DetailsItem;

public final class DefaultValuesActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set to null by unbind(), which is how a second unbind() call is
   * detected.
   */
  private DefaultValuesActivity target;

  /**
   * Each of the seven *ItemView fields keeps the clicked view so unbind() can remove its listener
   * after the activity's own field has been nulled.
   */
  private View taskDateItemView;

  private View taskRepeatsItemView;

  private View taskReminderItemView;

  private View taskRewardItemView;

  private View taskDifficultyItemView;

  private View taskImportanceItemView;

  private View taskFearItemView;

  public DefaultValuesActivity_ViewBinding(final DefaultValuesActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw IllegalStateException, using the quoted description, if the
    // id is absent from the layout or the view is not the expected type, so a layout change fails
    // fast here rather than later.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The lookup and the cast are split so the same raw view can be both cast into the typed field
    // and kept as a plain View for listener removal.
    view = Utils.findRequiredView(source, R.id.default_task_date_item, "field 'taskDateItem' and method 'dateClick'");
    target.taskDateItem = Utils.castView(view, R.id.default_task_date_item, "field 'taskDateItem'", DetailsItem.class);
    taskDateItemView = view;
    // The debouncing listener suppresses rapid repeat taps, so a double tap opens one dialog
    // instead of two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.default_task_repeats_item, "field 'taskRepeatsItem' and method 'repeatsClick'");
    target.taskRepeatsItem = Utils.castView(view, R.id.default_task_repeats_item, "field 'taskRepeatsItem'", DetailsItem.class);
    taskRepeatsItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.repeatsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.default_task_reminder_item, "field 'taskReminderItem' and method 'reminderClick'");
    target.taskReminderItem = Utils.castView(view, R.id.default_task_reminder_item, "field 'taskReminderItem'", DetailsItem.class);
    taskReminderItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reminderClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.default_task_reward_item, "field 'taskRewardItem' and method 'rewardClick'");
    target.taskRewardItem = Utils.castView(view, R.id.default_task_reward_item, "field 'taskRewardItem'", DetailsItem.class);
    taskRewardItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rewardClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.default_task_difficulty_item, "field 'taskDifficultyItem' and method 'difficultyClick'");
    target.taskDifficultyItem = Utils.castView(view, R.id.default_task_difficulty_item, "field 'taskDifficultyItem'", DetailsItem.class);
    taskDifficultyItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.difficultyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.default_task_importance_item, "field 'taskImportanceItem' and method 'importanceClick'");
    target.taskImportanceItem = Utils.castView(view, R.id.default_task_importance_item, "field 'taskImportanceItem'", DetailsItem.class);
    taskImportanceItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.importanceClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.default_task_fear_item, "field 'taskFearItem' and method 'fearClick'");
    target.taskFearItem = Utils.castView(view, R.id.default_task_fear_item, "field 'taskFearItem'", DetailsItem.class);
    taskFearItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fearClick();
      }
    });
    // The group item is bound without a click listener, so unlike the seven items above it needs
    // no stored view to clean up.
    target.defaultTaskGroupItem = Utils.findRequiredViewAsType(source, R.id.default_tasks_group_item, "field 'defaultTaskGroupItem'", DetailsItem.class);
  }

  @Override
  public void unbind() {
    DefaultValuesActivity target = this.target;
    // A second call throws instead of silently passing, because the view fields below would
    // already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind() hit the check above.
    this.target = null;

    // Nulling the activity's fields drops its references to the view hierarchy so the old views
    // can be garbage-collected.
    target.toolbar = null;
    target.taskDateItem = null;
    target.taskRepeatsItem = null;
    target.taskReminderItem = null;
    target.taskRewardItem = null;
    target.taskDifficultyItem = null;
    target.taskImportanceItem = null;
    target.taskFearItem = null;
    target.defaultTaskGroupItem = null;

    // Removing each listener breaks the link from the view back to the anonymous listener, which
    // holds the activity, then the stored view is dropped too.
    taskDateItemView.setOnClickListener(null);
    taskDateItemView = null;
    taskRepeatsItemView.setOnClickListener(null);
    taskRepeatsItemView = null;
    taskReminderItemView.setOnClickListener(null);
    taskReminderItemView = null;
    taskRewardItemView.setOnClickListener(null);
    taskRewardItemView = null;
    taskDifficultyItemView.setOnClickListener(null);
    taskDifficultyItemView = null;
    taskImportanceItemView.setOnClickListener(null);
    taskImportanceItemView = null;
    taskFearItemView.setOnClickListener(null);
    taskFearItemView = null;
  }
}
