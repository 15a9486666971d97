/*
 * Looks up the two views of a condition row in the given source view and stores them in the
 * target's fields, failing at once if either id is missing or of another type; unbind clears both
 * fields and may be called only once.
 */
package com.brasaria.liferpgtasks.view.fragments.achievements.editViews;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

/**
 * Binds the text and root of the condition container that every achievement condition view inflates.
 */
public class BaseAchievementEditView_ViewBinding implements Unbinder {
  private BaseAchievementEditView target;

  public BaseAchievementEditView_ViewBinding(BaseAchievementEditView target, View source) {
    this.target = target;

    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentTextView'", TextView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BaseAchievementEditView target = this.target;
    // The first unbind sets target to null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTextView = null;
    target.rootView = null;
  }
}
