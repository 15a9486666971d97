/*
 * Binds a MultiInputNumberDialog's messageTextView and multiInputView to the message_text_view and
 * multi_input_view views of source, each checked against its class, and unbind clears both fields.
 */
package com.brasaria.liferpgtasks.view.Dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.view.customViews.MultiInputNumberView;

public final class MultiInputNumberDialog_ViewBinding implements Unbinder {
  private MultiInputNumberDialog target;

  public MultiInputNumberDialog_ViewBinding(MultiInputNumberDialog target, View source) {
    this.target = target;

    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.message_text_view, "field 'messageTextView'", TextView.class);
    // The lookup fails if multi_input_view is not a MultiInputNumberView.
    target.multiInputView = Utils.findRequiredViewAsType(source, R.id.multi_input_view, "field 'multiInputView'", MultiInputNumberView.class);
  }

  @Override
  public void unbind() {
    MultiInputNumberDialog target = this.target;
    // A null target means unbind already ran, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageTextView = null;
    target.multiInputView = null;
  }
}
