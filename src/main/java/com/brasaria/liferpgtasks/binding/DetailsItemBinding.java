/*
 * Holds typed references to the views of details_item_layout, found once under a ConstraintLayout
 * root. Callers either inflate the layout through inflate, which hands the new root to bind, or
 * pass an existing root to bind directly. bind looks up seven IDs in a fixed order and throws
 * NullPointerException naming the first missing one. There is no getRoot, so callers keep their
 * own reference to the root.
 */
package com.brasaria.liferpgtasks.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.view.customViews.CircularProgressView;

public final class DetailsItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Several lookups use snake_case IDs (details_item_image, first_line_text, second_line_image,
   * second_line_text) while the fields are camelCase; renaming an ID in the layout must be matched
   * in bind.
   */
  @NonNull
  public final ImageView detailsItemImage;

  @NonNull
  public final TextView firstLineText;

  @NonNull
  public final TextView progressTextView;

  /**
   * If this ID resolves to a view that is not a CircularProgressView, the implicit cast in bind
   * throws ClassCastException instead of reporting a missing view.
   */
  @NonNull
  public final CircularProgressView progressView;

  @NonNull
  public final LinearLayout secondLineContainer;

  @NonNull
  public final ImageView secondLineImage;

  @NonNull
  public final TextView secondLineText;

  private DetailsItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView detailsItemImage, @NonNull TextView firstLineText,
      @NonNull TextView progressTextView, @NonNull CircularProgressView progressView,
      @NonNull LinearLayout secondLineContainer, @NonNull ImageView secondLineImage,
      @NonNull TextView secondLineText) {
    this.rootView = rootView;
    this.detailsItemImage = detailsItemImage;
    this.firstLineText = firstLineText;
    this.progressTextView = progressTextView;
    this.progressView = progressView;
    this.secondLineContainer = secondLineContainer;
    this.secondLineImage = secondLineImage;
    this.secondLineText = secondLineText;
  }

  @NonNull
  public static DetailsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root itself because attachToRoot is false; parent, when given, only
    // supplies layout params here.
    View root = inflater.inflate(R.layout.details_item_layout, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailsItemBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the error below.
    int id;
    // Lookups run in field order and id is updated before each; if both progressView and
    // second_line_text were missing, the message names progressView.
    missingId: {
      id = R.id.details_item_image;
      ImageView detailsItemImage = rootView.findViewById(id);
      if (detailsItemImage == null) {
        break missingId;
      }

      id = R.id.first_line_text;
      TextView firstLineText = rootView.findViewById(id);
      if (firstLineText == null) {
        break missingId;
      }

      id = R.id.progressTextView;
      TextView progressTextView = rootView.findViewById(id);
      if (progressTextView == null) {
        break missingId;
      }

      id = R.id.progressView;
      CircularProgressView progressView = rootView.findViewById(id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.secondLineContainer;
      LinearLayout secondLineContainer = rootView.findViewById(id);
      if (secondLineContainer == null) {
        break missingId;
      }

      id = R.id.second_line_image;
      ImageView secondLineImage = rootView.findViewById(id);
      if (secondLineImage == null) {
        break missingId;
      }

      id = R.id.second_line_text;
      TextView secondLineText = rootView.findViewById(id);
      if (secondLineText == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException at this cast.
      return new DetailsItemBinding((ConstraintLayout) rootView, detailsItemImage, firstLineText,
          progressTextView, progressView, secondLineContainer, secondLineImage, secondLineText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
