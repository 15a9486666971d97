/*
 * Binds the views of the day_of_week_item layout, a LinearLayout root holding three TextViews and
 * a plain View, to typed fields. inflate builds the tree and passes its root to bind, which looks
 * up four IDs in a fixed order. bind throws NullPointerException naming the first one it cannot
 * find, so a returned instance never holds a null field.
 */
package com.brasaria.liferpgtasks.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brasaria.liferpgtasks.R;

public final class DayOfWeekItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dayOfWeekTextView;

  @NonNull
  public final TextView dayTextView;

  @NonNull
  public final TextView monthTextView;

  /**
   * Typed only as View, so callers get no widget-specific methods from it, and any view type with
   * this ID satisfies the lookup.
   */
  @NonNull
  public final View selectionIndicator;

  private DayOfWeekItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dayOfWeekTextView, @NonNull TextView dayTextView,
      @NonNull TextView monthTextView, @NonNull View selectionIndicator) {
    this.rootView = rootView;
    this.dayOfWeekTextView = dayOfWeekTextView;
    this.dayTextView = dayTextView;
    this.monthTextView = monthTextView;
    this.selectionIndicator = selectionIndicator;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DayOfWeekItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DayOfWeekItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root rather than parent, while a non-null
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.day_of_week_item, parent, false);
    // Requires a non-null parent here; a null one with attachToParent true fails in addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DayOfWeekItemBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the error below.
    int id;
    // id tracks the lookup in progress, so a break leaves the missing view's ID for the message
    // below.
    missingId: {
      id = R.id.dayOfWeekTextView;
      TextView dayOfWeekTextView = rootView.findViewById(id);
      if (dayOfWeekTextView == null) {
        break missingId;
      }

      id = R.id.dayTextView;
      TextView dayTextView = rootView.findViewById(id);
      if (dayTextView == null) {
        break missingId;
      }

      id = R.id.monthTextView;
      TextView monthTextView = rootView.findViewById(id);
      if (monthTextView == null) {
        break missingId;
      }

      id = R.id.selectionIndicator;
      View selectionIndicator = rootView.findViewById(id);
      if (selectionIndicator == null) {
        break missingId;
      }

      return new DayOfWeekItemBinding((LinearLayout) rootView, dayOfWeekTextView, dayTextView,
          monthTextView, selectionIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
