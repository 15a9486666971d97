/*
 * Assigns SkillsFragment's recycler view and progress view from views under the given root, and
 * unbind nulls them. A missing or wrongly typed view makes the constructor throw, and a second
 * unbind call throws because target is already null.
 */
package com.brasaria.liferpgtasks.features.skills.skillsList;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public final class SkillsFragment_ViewBinding implements Unbinder {
  private SkillsFragment target;

  public SkillsFragment_ViewBinding(SkillsFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.skills_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.progressView = Utils.findRequiredView(source, R.id.progress, "field 'progressView'");
  }

  @Override
  public void unbind() {
    SkillsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressView = null;
  }
}
