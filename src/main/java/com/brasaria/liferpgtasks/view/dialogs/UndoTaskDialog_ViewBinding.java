/*
 * Binds an UndoTaskDialog's title, reward and level text views, task image and four section
 * layouts from an inflated view, and clears them on unbind.
 */
package com.brasaria.liferpgtasks.view.Dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public final class UndoTaskDialog_ViewBinding implements Unbinder {
  private UndoTaskDialog target;

  /**
   * Every lookup is required: a missing id, or a typed field whose view is not a TextView or
   * ImageView, throws with the field name; the four section layouts are bound as plain views, so
   * any view type is accepted.
   */
  public UndoTaskDialog_ViewBinding(UndoTaskDialog target, View source) {
    this.target = target;

    target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'dialogTitle'", TextView.class);
    target.gainedXP = Utils.findRequiredViewAsType(source, R.id.gained_xp, "field 'gainedXP'", TextView.class);
    target.gainedGold = Utils.findRequiredViewAsType(source, R.id.gained_gold, "field 'gainedGold'", TextView.class);
    target.heroLevelUp = Utils.findRequiredViewAsType(source, R.id.hero_level_up, "field 'heroLevelUp'", TextView.class);
    target.gainedSkills = Utils.findRequiredViewAsType(source, R.id.gained_skills, "field 'gainedSkills'", TextView.class);
    target.gainedCharacteristics = Utils.findRequiredViewAsType(source, R.id.gained_characteristics, "field 'gainedCharacteristics'", TextView.class);
    target.taskItemImageView = Utils.findRequiredViewAsType(source, R.id.task_item_image, "field 'taskItemImageView'", ImageView.class);
    target.goldView = Utils.findRequiredView(source, R.id.gold_layout, "field 'goldView'");
    target.heroLevelUpView = Utils.findRequiredView(source, R.id.hero_level_up_layout, "field 'heroLevelUpView'");
    target.skillsView = Utils.findRequiredView(source, R.id.skills_layout, "field 'skillsView'");
    target.characteristicsView = Utils.findRequiredView(source, R.id.characteristics_layout, "field 'characteristicsView'");
  }

  /**
   * Nulls the target first so a repeated unbind throws; then clears all eleven view fields of the
   * dialog.
   */
  @Override
  public void unbind() {
    UndoTaskDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogTitle = null;
    target.gainedXP = null;
    target.gainedGold = null;
    target.heroLevelUp = null;
    target.gainedSkills = null;
    target.gainedCharacteristics = null;
    target.taskItemImageView = null;
    target.goldView = null;
    target.heroLevelUpView = null;
    target.skillsView = null;
    target.characteristicsView = null;
  }
}
