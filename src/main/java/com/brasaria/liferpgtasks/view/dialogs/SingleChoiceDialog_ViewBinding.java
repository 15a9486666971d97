/*
 * Binds a SingleChoiceDialog's message text view and recycler view from an inflated view, and
 * nulls both on unbind.
 */
package com.brasaria.liferpgtasks.view.Dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public final class SingleChoiceDialog_ViewBinding implements Unbinder {
  private SingleChoiceDialog target;

  /**
   * Both lookups are required; a missing id or wrong view type throws with the field name.
   */
  public SingleChoiceDialog_ViewBinding(SingleChoiceDialog target, View source) {
    this.target = target;

    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.message_text_view, "field 'messageTextView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  /**
   * Nulls the target first so a repeated unbind throws; then clears the two view fields.
   */
  @Override
  public void unbind() {
    SingleChoiceDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageTextView = null;
    target.recyclerView = null;
  }
}
