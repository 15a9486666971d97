/*
 * Holds a rate-app dialog's LinearLayout root, two LinearLayout containers and five star images.
 * inflate builds the layout without attaching it and adds it to the parent only when asked. It
 * then passes the new root to bind, which finds each child by ID and throws with the resource name
 * of the first one missing. getRoot returns that root.
 */
package com.brasaria.liferpgtasks.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brasaria.liferpgtasks.R;

public final class RateAppDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout ratedHighContainer;

  @NonNull
  public final LinearLayout ratedLowContainer;

  @NonNull
  public final ImageView star1;

  @NonNull
  public final ImageView star2;

  @NonNull
  public final ImageView star3;

  @NonNull
  public final ImageView star4;

  @NonNull
  public final ImageView star5;

  private RateAppDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout ratedHighContainer, @NonNull LinearLayout ratedLowContainer,
      @NonNull ImageView star1, @NonNull ImageView star2, @NonNull ImageView star3,
      @NonNull ImageView star4, @NonNull ImageView star5) {
    this.rootView = rootView;
    this.ratedHighContainer = ratedHighContainer;
    this.ratedLowContainer = ratedLowContainer;
    this.star1 = star1;
    this.star2 = star2;
    this.star3 = star3;
    this.star4 = star4;
    this.star5 = star5;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RateAppDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root rather than the parent,
    // and bind needs that root to cast to LinearLayout; the parent still supplies layout
    // parameters, and addView below does the attaching.
    View root = inflater.inflate(R.layout.rate_app_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RateAppDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Lookups run in field order, so if star3 and star5 are both missing, id stops at R.id.star3
    // and only that name appears in the message.
    missingId: {
      id = R.id.rated_high_container;
      LinearLayout ratedHighContainer = rootView.findViewById(id);
      if (ratedHighContainer == null) {
        break missingId;
      }

      id = R.id.rated_low_container;
      LinearLayout ratedLowContainer = rootView.findViewById(id);
      if (ratedLowContainer == null) {
        break missingId;
      }

      id = R.id.star1;
      ImageView star1 = rootView.findViewById(id);
      if (star1 == null) {
        break missingId;
      }

      id = R.id.star2;
      ImageView star2 = rootView.findViewById(id);
      if (star2 == null) {
        break missingId;
      }

      id = R.id.star3;
      ImageView star3 = rootView.findViewById(id);
      if (star3 == null) {
        break missingId;
      }

      id = R.id.star4;
      ImageView star4 = rootView.findViewById(id);
      if (star4 == null) {
        break missingId;
      }

      id = R.id.star5;
      ImageView star5 = rootView.findViewById(id);
      if (star5 == null) {
        break missingId;
      }

      // The cast to LinearLayout happens after all seven children are found; a root of another
      // class then fails with ClassCastException.
      return new RateAppDialogBinding((LinearLayout) rootView, ratedHighContainer,
          ratedLowContainer, star1, star2, star3, star4, star5);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
