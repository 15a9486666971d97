/*
 * Binds the single-choice builder's recycler view and title text view from its inflated content
 * view, and clears both on unbind.
 */
package com.brasaria.liferpgtasks.view.Dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public class SingleChoiceAlertBuilder_ViewBinding implements Unbinder {
  private SingleChoiceAlertBuilder target;

  /**
   * Both lookups are required; a missing id or wrong view type throws with the field name.
   */
  public SingleChoiceAlertBuilder_ViewBinding(SingleChoiceAlertBuilder target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'titleTextView'", TextView.class);
  }

  /**
   * Nulls the target first so a repeated unbind throws; then clears the two view fields.
   */
  @Override
  public void unbind() {
    SingleChoiceAlertBuilder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.titleTextView = null;
  }
}
