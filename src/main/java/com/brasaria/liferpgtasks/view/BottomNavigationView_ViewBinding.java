/*
 * Connects a BottomNavigationView to six tab views and an icon for each, plus a notification icon
 * on the menu tab, by ID lookups in the given source view. Tabs are stored as plain Views and
 * icons as ImageViews. No listeners are attached here, so unbind only nulls the thirteen fields.
 */
package com.brasaria.liferpgtasks.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public final class BottomNavigationView_ViewBinding implements Unbinder {
  private BottomNavigationView bottomNavigationView;

  /**
   * The target is a view rather than an activity, and the root to search is passed separately, so
   * lookups run against whatever root the caller supplies.
   */
  public BottomNavigationView_ViewBinding(BottomNavigationView bottomNavigationView, View source) {
    this.bottomNavigationView = bottomNavigationView;

    bottomNavigationView.heroTab = Utils.findRequiredView(source, R.id.hero_tab, "field 'heroTab'");
    bottomNavigationView.heroImageView = Utils.findRequiredViewAsType(source, R.id.hero_icon, "field 'heroImageView'", ImageView.class);
    bottomNavigationView.tasksTab = Utils.findRequiredView(source, R.id.tasks_tab, "field 'tasksTab'");
    // Icon IDs don't all follow the field names (tasks_list_icon, reward_icon, achievement_icon).
    // Renaming a field means checking its layout ID on its own.
    bottomNavigationView.tasksImageView = Utils.findRequiredViewAsType(source, R.id.tasks_list_icon, "field 'tasksImageView'", ImageView.class);
    bottomNavigationView.calendarTab = Utils.findRequiredView(source, R.id.calendar_tab, "field 'calendarTab'");
    bottomNavigationView.calendarImageView = Utils.findRequiredViewAsType(source, R.id.calendar_icon, "field 'calendarImageView'", ImageView.class);
    bottomNavigationView.rewardsTab = Utils.findRequiredView(source, R.id.rewards_tab, "field 'rewardsTab'");
    bottomNavigationView.rewardsImageView = Utils.findRequiredViewAsType(source, R.id.reward_icon, "field 'rewardsImageView'", ImageView.class);
    bottomNavigationView.achievementsTab = Utils.findRequiredView(source, R.id.achievements_tab, "field 'achievementsTab'");
    bottomNavigationView.achievementsImageView = Utils.findRequiredViewAsType(source, R.id.achievement_icon, "field 'achievementsImageView'", ImageView.class);
    bottomNavigationView.menuTab = Utils.findRequiredView(source, R.id.menu_tab, "field 'menuTab'");
    bottomNavigationView.menuImageView = Utils.findRequiredViewAsType(source, R.id.menu_icon, "field 'menuImageView'", ImageView.class);
    // The notification icon is separate from menuImageView; both must exist in the layout or the
    // constructor throws.
    bottomNavigationView.menuNotificationImageView = Utils.findRequiredViewAsType(source, R.id.menu_notification_icon, "field 'menuNotificationImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Clearing the stored reference first makes a repeated unbind throw rather than silently
    // succeed.
    BottomNavigationView target = this.bottomNavigationView;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.bottomNavigationView = null;

    target.heroTab = null;
    target.heroImageView = null;
    target.tasksTab = null;
    target.tasksImageView = null;
    target.calendarTab = null;
    target.calendarImageView = null;
    target.rewardsTab = null;
    target.rewardsImageView = null;
    target.achievementsTab = null;
    target.achievementsImageView = null;
    target.menuTab = null;
    target.menuImageView = null;
    target.menuNotificationImageView = null;
  }
}
