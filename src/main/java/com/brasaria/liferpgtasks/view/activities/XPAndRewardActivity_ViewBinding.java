/*
 * Binds the XP and reward screen by finding its views by id under the root view and assigning them
 * to the activity: a total XP label, an editable XP container with its text field, a bind-XP
 * container with its switch, and four MultiInputNumberView inputs. No listeners are attached, so
 * unbind only nulls the nine activity fields and throws if called a second time.
 */
package com.brasaria.liferpgtasks.view.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.view.customViews.MultiInputNumberView;

public final class XPAndRewardActivity_ViewBinding implements Unbinder {
  private XPAndRewardActivity target;

  public XPAndRewardActivity_ViewBinding(XPAndRewardActivity target, View source) {
    this.target = target;

    target.totalXPTextView = Utils.findRequiredViewAsType(source, R.id.total_xp_text_view, "field 'totalXPTextView'", TextView.class);
    // The two containers are bound as plain Views without a type check, unlike the typed inputs
    // around them.
    target.editableXpContainer = Utils.findRequiredView(source, R.id.editable_xp_layout, "field 'editableXpContainer'");
    target.xpEditText = Utils.findRequiredViewAsType(source, R.id.xp_edit_text, "field 'xpEditText'", EditText.class);
    target.bindXpContainer = Utils.findRequiredView(source, R.id.bind_xp_container, "field 'bindXpContainer'");
    target.bindXpSwitch = Utils.findRequiredViewAsType(source, R.id.bind_xp_switch, "field 'bindXpSwitch'", Switch.class);
    // Each multi input must be a MultiInputNumberView, or binding throws here.
    target.difficultyMultiInput = Utils.findRequiredViewAsType(source, R.id.difficulty_multi_input, "field 'difficultyMultiInput'", MultiInputNumberView.class);
    target.importanceMultiInput = Utils.findRequiredViewAsType(source, R.id.importance_multi_input, "field 'importanceMultiInput'", MultiInputNumberView.class);
    target.fearMultiInput = Utils.findRequiredViewAsType(source, R.id.fear_multi_input, "field 'fearMultiInput'", MultiInputNumberView.class);
    target.goldMultiInput = Utils.findRequiredViewAsType(source, R.id.gold_multi_input, "field 'goldMultiInput'", MultiInputNumberView.class);
  }

  @Override
  public void unbind() {
    XPAndRewardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields so that a repeated unbind is caught by the guard.
    this.target = null;

    target.totalXPTextView = null;
    target.editableXpContainer = null;
    target.xpEditText = null;
    target.bindXpContainer = null;
    target.bindXpSwitch = null;
    target.difficultyMultiInput = null;
    target.importanceMultiInput = null;
    target.fearMultiInput = null;
    target.goldMultiInput = null;
  }
}
