/*
 * Fills the result dialog's fifteen view fields from the inflated result layout and clears them
 * again. The constructor looks up each id in source and assigns the view to the matching field.
 * unbind nulls the same fields and drops the target, and a second call throws
 * IllegalStateException.
 */
package com.brasaria.liferpgtasks.view.Dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public class PerformTaskDialog_ViewBinding implements Unbinder {
  private PerformTaskDialog target;

  /**
   * Every lookup is required, so an id missing from source fails the constructor instead of
   * leaving a field null. Each description string names the field in that failure message.
   */
  @UiThread
  public PerformTaskDialog_ViewBinding(PerformTaskDialog target, View source) {
    this.target = target;

    target.shareButton = Utils.findRequiredViewAsType(source, R.id.share_button, "field 'shareButton'", ImageView.class);
    target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'dialogTitle'", TextView.class);
    target.gainedXP = Utils.findRequiredViewAsType(source, R.id.gained_xp, "field 'gainedXP'", TextView.class);
    target.gainedGold = Utils.findRequiredViewAsType(source, R.id.gained_gold, "field 'gainedGold'", TextView.class);
    target.heroLevelUp = Utils.findRequiredViewAsType(source, R.id.hero_level_up, "field 'heroLevelUp'", TextView.class);
    target.gainedSkills = Utils.findRequiredViewAsType(source, R.id.gained_skills, "field 'gainedSkills'", TextView.class);
    target.gainedCharacteristics = Utils.findRequiredViewAsType(source, R.id.gained_characteristics, "field 'gainedCharacteristics'", TextView.class);
    target.gainedAchievements = Utils.findRequiredViewAsType(source, R.id.gained_achievements, "field 'gainedAchievements'", TextView.class);
    target.taskItemImageView = Utils.findRequiredViewAsType(source, R.id.task_item_image, "field 'taskItemImageView'", ImageView.class);
    // The five layout sections are bound as plain views with no cast, since the dialog only
    // changes their visibility.
    target.goldView = Utils.findRequiredView(source, R.id.gold_layout, "field 'goldView'");
    target.heroLevelUpView = Utils.findRequiredView(source, R.id.hero_level_up_layout, "field 'heroLevelUpView'");
    target.skillsView = Utils.findRequiredView(source, R.id.skills_layout, "field 'skillsView'");
    target.characteristicsView = Utils.findRequiredView(source, R.id.characteristics_layout, "field 'characteristicsView'");
    target.achievementsView = Utils.findRequiredView(source, R.id.achievements_layout, "field 'achievementsView'");
    target.achievementViewsContainer = Utils.findRequiredViewAsType(source, R.id.achievement_views_container, "field 'achievementViewsContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PerformTaskDialog target = this.target;
    // Clearing target first means a repeated call reaches this check instead of nulling the fields
    // a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the dialog's references to the views of the closed layout.
    target.shareButton = null;
    target.dialogTitle = null;
    target.gainedXP = null;
    target.gainedGold = null;
    target.heroLevelUp = null;
    target.gainedSkills = null;
    target.gainedCharacteristics = null;
    target.gainedAchievements = null;
    target.taskItemImageView = null;
    target.goldView = null;
    target.heroLevelUpView = null;
    target.skillsView = null;
    target.characteristicsView = null;
    target.achievementsView = null;
    target.achievementViewsContainer = null;
  }
}
