/*
 * Binds the single TextView of the date_selection_weekday_label layout under a FrameLayout root.
 * inflate builds the layout and passes the root to bind, which looks up one ID and throws
 * NullPointerException naming it if absent. getRoot returns the FrameLayout.
 */
package com.brasaria.liferpgtasks.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brasaria.liferpgtasks.R;

public final class WeekdayLabelBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView labelTextView;

  private WeekdayLabelBinding(@NonNull FrameLayout rootView, @NonNull TextView labelTextView) {
    this.rootView = rootView;
    this.labelTextView = labelTextView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeekdayLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the FrameLayout root rather than parent; parent, if given, still
    // supplies its layout params.
    View root = inflater.inflate(R.layout.date_selection_weekday_label, parent, false);
    // A true attachToParent needs a non-null parent for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeekdayLabelBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.labelTextView;
      TextView labelTextView = rootView.findViewById(id);
      if (labelTextView == null) {
        break missingId;
      }

      // A root of any type other than FrameLayout throws ClassCastException here.
      return new WeekdayLabelBinding((FrameLayout) rootView, labelTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
