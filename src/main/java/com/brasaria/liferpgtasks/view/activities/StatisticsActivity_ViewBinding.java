/*
 * Binds the statistics screen: the toolbar and each DetailsItem row are found by id under the root
 * view and written into the activity's fields, and four rows also get click listeners. Three task
 * rows (performed, finished, failed) all forward to the same finishedTasksClicked handler, and the
 * rewards claimed row forwards to claimedRewardsClicked; every other row is display only. The four
 * clickable views are also kept in this object's fields so unbind can remove their listeners after
 * the activity's references are nulled. Unbind works once; a second call throws because target is
 * already cleared.
 */
package com.brasaria.liferpgtasks.view.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.view.customViews.DetailsItem;

public final class StatisticsActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, which treats null as already unbound.
   */
  private StatisticsActivity target;

  /**
   * Each of the four view fields below holds a row that has a listener; none of the display-only
   * rows are kept here.
   */
  private View tasksFailedItemView;

  private View tasksPerformedItemView;

  private View tasksFinishedItemView;

  private View rewardsClaimedItemView;

  public StatisticsActivity_ViewBinding(final StatisticsActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Looked up once and then cast to DetailsItem, so the activity field and the listener use the
    // same view; the description string names both the field and the method in any failure
    // message.
    view = Utils.findRequiredView(source, R.id.tasks_performed_item, "field 'tasksPerformedItem' and method 'finishedTasksClicked'");
    target.tasksPerformedItem = Utils.castView(view, R.id.tasks_performed_item, "field 'tasksPerformedItem'", DetailsItem.class);
    tasksPerformedItemView = view;
    // Tapping this row calls finishedTasksClicked, as the finished and failed rows also do, and
    // since that handler takes no view it cannot tell which of the three was tapped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finishedTasksClicked();
      }
    });
    // The added tasks row is display only and gets no listener.
    target.tasksAddedItem = Utils.findRequiredViewAsType(source, R.id.tasks_added_item, "field 'tasksAddedItem'", DetailsItem.class);
    view = Utils.findRequiredView(source, R.id.tasks_finished_item, "field 'tasksFinishedItem' and method 'finishedTasksClicked'");
    target.tasksFinishedItem = Utils.castView(view, R.id.tasks_finished_item, "field 'tasksFinishedItem'", DetailsItem.class);
    tasksFinishedItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finishedTasksClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tasks_failed_item, "field 'tasksFailedItem' and method 'finishedTasksClicked'");
    target.tasksFailedItem = Utils.castView(view, R.id.tasks_failed_item, "field 'tasksFailedItem'", DetailsItem.class);
    tasksFailedItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finishedTasksClicked();
      }
    });
    // The gold, XP, achievement and reward rows from here up to the claimed row are display only;
    // a missing id or a view that is not a DetailsItem throws during construction.
    target.goldTotalItem = Utils.findRequiredViewAsType(source, R.id.gold_total_item, "field 'goldTotalItem'", DetailsItem.class);
    target.goldPerLastWeekItem = Utils.findRequiredViewAsType(source, R.id.gold_per_last_week_item, "field 'goldPerLastWeekItem'", DetailsItem.class);
    target.goldPerLastMonthItem = Utils.findRequiredViewAsType(source, R.id.gold_per_last_month_item, "field 'goldPerLastMonthItem'", DetailsItem.class);
    target.averageGoldPerDayItem = Utils.findRequiredViewAsType(source, R.id.average_gold_per_day_item, "field 'averageGoldPerDayItem'", DetailsItem.class);
    target.averageGoldPerTaskItem = Utils.findRequiredViewAsType(source, R.id.average_gold_per_task_item, "field 'averageGoldPerTaskItem'", DetailsItem.class);
    target.totalHeroXpItem = Utils.findRequiredViewAsType(source, R.id.total_hero_xp_item, "field 'totalHeroXpItem'", DetailsItem.class);
    target.totalSkillsXpItem = Utils.findRequiredViewAsType(source, R.id.total_skills_xp_item, "field 'totalSkillsXpItem'", DetailsItem.class);
    target.xpPerLastWeekItem = Utils.findRequiredViewAsType(source, R.id.xp_per_last_week_item, "field 'xpPerLastWeekItem'", DetailsItem.class);
    target.xpPerLastMonthItem = Utils.findRequiredViewAsType(source, R.id.xp_per_last_month_item, "field 'xpPerLastMonthItem'", DetailsItem.class);
    target.averageXpPerDayItem = Utils.findRequiredViewAsType(source, R.id.average_xp_per_day_item, "field 'averageXpPerDayItem'", DetailsItem.class);
    target.averageXpPerTaskItem = Utils.findRequiredViewAsType(source, R.id.average_xp_per_task_item, "field 'averageXpPerTaskItem'", DetailsItem.class);
    target.achievementsUnlockedItem = Utils.findRequiredViewAsType(source, R.id.achievements_unlocked_item, "field 'achievementsUnlockedItem'", DetailsItem.class);
    target.achievementsCreatedItem = Utils.findRequiredViewAsType(source, R.id.achievements_created_item, "field 'achievementsCreatedItem'", DetailsItem.class);
    target.rewardsCreatedItem = Utils.findRequiredViewAsType(source, R.id.rewards_created_item, "field 'rewardsCreatedItem'", DetailsItem.class);
    // Only the rewards claimed row calls claimedRewardsClicked.
    view = Utils.findRequiredView(source, R.id.rewards_claimed_item, "field 'rewardsClaimedItem' and method 'claimedRewardsClicked'");
    target.rewardsClaimedItem = Utils.castView(view, R.id.rewards_claimed_item, "field 'rewardsClaimedItem'", DetailsItem.class);
    rewardsClaimedItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.claimedRewardsClicked();
      }
    });
    // The item rows and the XP multiplier row are display only.
    target.itemsCreatedItem = Utils.findRequiredViewAsType(source, R.id.items_created_item, "field 'itemsCreatedItem'", DetailsItem.class);
    target.itemsReceivedItem = Utils.findRequiredViewAsType(source, R.id.items_received_item, "field 'itemsReceivedItem'", DetailsItem.class);
    target.itemsConsumedItem = Utils.findRequiredViewAsType(source, R.id.items_consumed_item, "field 'itemsConsumedItem'", DetailsItem.class);
    target.xpMultiplierItem = Utils.findRequiredViewAsType(source, R.id.xp_multiplier_item, "field 'xpMultiplierItem'", DetailsItem.class);
  }

  @Override
  public void unbind() {
    StatisticsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so any later unbind call fails at the guard.
    this.target = null;

    // Every field assigned in the constructor is nulled here, including the display-only rows, so
    // the activity holds no view references after unbind.
    target.toolbar = null;
    target.tasksPerformedItem = null;
    target.tasksAddedItem = null;
    target.tasksFinishedItem = null;
    target.tasksFailedItem = null;
    target.goldTotalItem = null;
    target.goldPerLastWeekItem = null;
    target.goldPerLastMonthItem = null;
    target.averageGoldPerDayItem = null;
    target.averageGoldPerTaskItem = null;
    target.totalHeroXpItem = null;
    target.totalSkillsXpItem = null;
    target.xpPerLastWeekItem = null;
    target.xpPerLastMonthItem = null;
    target.averageXpPerDayItem = null;
    target.averageXpPerTaskItem = null;
    target.achievementsUnlockedItem = null;
    target.achievementsCreatedItem = null;
    target.rewardsCreatedItem = null;
    target.rewardsClaimedItem = null;
    target.itemsCreatedItem = null;
    target.itemsReceivedItem = null;
    target.itemsConsumedItem = null;
    target.xpMultiplierItem = null;

    // Removing the listeners drops the anonymous listeners, each of which captures the activity,
    // from the views.
    tasksPerformedItemView.setOnClickListener(null);
    tasksPerformedItemView = null;
    tasksFinishedItemView.setOnClickListener(null);
    tasksFinishedItemView = null;
    tasksFailedItemView.setOnClickListener(null);
    tasksFailedItemView = null;
    rewardsClaimedItemView.setOnClickListener(null);
    rewardsClaimedItemView = null;
  }
}
