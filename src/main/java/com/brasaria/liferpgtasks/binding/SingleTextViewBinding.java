/*
 * Wraps a root that must itself be a TextView: bind rejects null with a NullPointerException, then
 * casts the root, so rootView and textView hold one object and any other view type throws
 * ClassCastException.
 */
package com.brasaria.liferpgtasks.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class SingleTextViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textView;

  private SingleTextViewBinding(@NonNull TextView rootView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @NonNull
  public static SingleTextViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView textView = (TextView) rootView;

    return new SingleTextViewBinding((TextView) rootView, textView);
  }
}
