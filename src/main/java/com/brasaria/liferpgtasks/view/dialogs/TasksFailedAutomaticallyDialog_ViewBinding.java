/*
 * Binds the automatic-failure dialog's progress and content views, its six text views and its four
 * section layouts from an inflated view, and clears them on unbind.
 */
package com.brasaria.liferpgtasks.view.Dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public class TasksFailedAutomaticallyDialog_ViewBinding implements Unbinder {
  private TasksFailedAutomaticallyDialog target;

  /**
   * Every lookup is required: a missing id, or a text field whose view is not a TextView, throws
   * with the field name; the progress, content and section layouts are bound as plain views, so
   * any view type is accepted there.
   */
  public TasksFailedAutomaticallyDialog_ViewBinding(TasksFailedAutomaticallyDialog target,
      View source) {
    this.target = target;

    target.progressView = Utils.findRequiredView(source, R.id.progress, "field 'progressView'");
    target.contentView = Utils.findRequiredView(source, R.id.content, "field 'contentView'");
    target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'dialogTitle'", TextView.class);
    target.gainedXPTV = Utils.findRequiredViewAsType(source, R.id.gained_xp, "field 'gainedXPTV'", TextView.class);
    target.gainedGoldTV = Utils.findRequiredViewAsType(source, R.id.gained_gold, "field 'gainedGoldTV'", TextView.class);
    target.heroLevelUpTV = Utils.findRequiredViewAsType(source, R.id.hero_level_up, "field 'heroLevelUpTV'", TextView.class);
    target.gainedSkillsTV = Utils.findRequiredViewAsType(source, R.id.gained_skills, "field 'gainedSkillsTV'", TextView.class);
    target.gainedCharacteristicsTV = Utils.findRequiredViewAsType(source, R.id.gained_characteristics, "field 'gainedCharacteristicsTV'", TextView.class);
    target.goldView = Utils.findRequiredView(source, R.id.gold_layout, "field 'goldView'");
    target.heroLevelUpView = Utils.findRequiredView(source, R.id.hero_level_up_layout, "field 'heroLevelUpView'");
    target.skillsView = Utils.findRequiredView(source, R.id.skills_layout, "field 'skillsView'");
    target.characteristicsView = Utils.findRequiredView(source, R.id.characteristics_layout, "field 'characteristicsView'");
  }

  /**
   * Nulls the target first so a repeated unbind throws; then clears all twelve view fields of the
   * dialog.
   */
  @Override
  public void unbind() {
    TasksFailedAutomaticallyDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressView = null;
    target.contentView = null;
    target.dialogTitle = null;
    target.gainedXPTV = null;
    target.gainedGoldTV = null;
    target.heroLevelUpTV = null;
    target.gainedSkillsTV = null;
    target.gainedCharacteristicsTV = null;
    target.goldView = null;
    target.heroLevelUpView = null;
    target.skillsView = null;
    target.characteristicsView = null;
  }
}
