/*
 * Wraps a card view and six of its children, found by ID, in one holder with final fields. bind is
 * the only way to build it. It looks up each child in a fixed order, stops at the first one not
 * found and throws with that ID's resource name. Only when all six exist does it cast the root to
 * DoItNowCardView and call the private constructor.
 */
package com.brasaria.liferpgtasks.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.view.customViews.CircularProgressView;
import com.brasaria.liferpgtasks.view.customViews.DoItNowCardView;

public final class DoItNowCardBinding {
  @NonNull
  private final DoItNowCardView rootView;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final ImageView itemImageImageView;

  @NonNull
  public final ImageView itemSelectedImageView;

  @NonNull
  public final TextView levelTextView;

  @NonNull
  public final CircularProgressView progressView;

  @NonNull
  public final TextView titleTextView;

  private DoItNowCardBinding(@NonNull DoItNowCardView rootView,
      @NonNull TextView descriptionTextView, @NonNull ImageView itemImageImageView,
      @NonNull ImageView itemSelectedImageView, @NonNull TextView levelTextView,
      @NonNull CircularProgressView progressView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.descriptionTextView = descriptionTextView;
    this.itemImageImageView = itemImageImageView;
    this.itemSelectedImageView = itemSelectedImageView;
    this.levelTextView = levelTextView;
    this.progressView = progressView;
    this.titleTextView = titleTextView;
  }

  @NonNull
  public static DoItNowCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Breaking out of this block leaves id set to the lookup that failed, and the throw after it
    // turns that into a resource name; if levelTextView is absent, the three earlier lookups
    // succeed and the fourth ID is the one reported.
    missingId: {
      id = R.id.descriptionTextView;
      TextView descriptionTextView = rootView.findViewById(id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.itemImageImageView;
      ImageView itemImageImageView = rootView.findViewById(id);
      if (itemImageImageView == null) {
        break missingId;
      }

      id = R.id.itemSelectedImageView;
      ImageView itemSelectedImageView = rootView.findViewById(id);
      if (itemSelectedImageView == null) {
        break missingId;
      }

      id = R.id.levelTextView;
      TextView levelTextView = rootView.findViewById(id);
      if (levelTextView == null) {
        break missingId;
      }

      id = R.id.progressView;
      CircularProgressView progressView = rootView.findViewById(id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast runs only after every child was found, so a root of another type fails with
      // ClassCastException rather than with the missing-view error.
      return new DoItNowCardBinding((DoItNowCardView) rootView, descriptionTextView,
          itemImageImageView, itemSelectedImageView, levelTextView, progressView, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
