/*
 * Collects eight children of a skill card into final fields, with the card itself held as a
 * DoItNowCardView root. bind searches the given root for each ID in a fixed order, stops at the
 * first that is not found and throws with its resource name. Only a complete set reaches the cast
 * and the private constructor, so a built instance never holds a null child.
 */
package com.brasaria.liferpgtasks.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.view.customViews.CircularProgressView;
import com.brasaria.liferpgtasks.view.customViews.DoItNowCardView;

public final class DoItNowSkillCardBinding {
  @NonNull
  private final DoItNowCardView rootView;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final TextView impactTextView;

  @NonNull
  public final ImageView itemImageImageView;

  @NonNull
  public final ImageView itemSelectedImageView;

  @NonNull
  public final CircularProgressView progressView;

  /**
   * The view with this ID must be a ConstraintLayout in the layout, because the generic
   * findViewById result is assigned to this type; a view of another class fails with
   * ClassCastException during bind.
   */
  @NonNull
  public final ConstraintLayout relativeLayout;

  @NonNull
  public final TextView skillLevelTextView;

  @NonNull
  public final TextView skillTitleTextView;

  private DoItNowSkillCardBinding(@NonNull DoItNowCardView rootView,
      @NonNull TextView descriptionTextView, @NonNull TextView impactTextView,
      @NonNull ImageView itemImageImageView, @NonNull ImageView itemSelectedImageView,
      @NonNull CircularProgressView progressView, @NonNull ConstraintLayout relativeLayout,
      @NonNull TextView skillLevelTextView, @NonNull TextView skillTitleTextView) {
    this.rootView = rootView;
    this.descriptionTextView = descriptionTextView;
    this.impactTextView = impactTextView;
    this.itemImageImageView = itemImageImageView;
    this.itemSelectedImageView = itemSelectedImageView;
    this.progressView = progressView;
    this.relativeLayout = relativeLayout;
    this.skillLevelTextView = skillLevelTextView;
    this.skillTitleTextView = skillTitleTextView;
  }

  @NonNull
  public static DoItNowSkillCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Leaving this block by break jumps to the throw with id naming the failed lookup; if only
    // skillTitleTextView is missing, seven lookups succeed and the eighth ID is reported.
    missingId: {
      id = R.id.descriptionTextView;
      TextView descriptionTextView = rootView.findViewById(id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.impactTextView;
      TextView impactTextView = rootView.findViewById(id);
      if (impactTextView == null) {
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

      id = R.id.progressView;
      CircularProgressView progressView = rootView.findViewById(id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      ConstraintLayout relativeLayout = rootView.findViewById(id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.skillLevelTextView;
      TextView skillLevelTextView = rootView.findViewById(id);
      if (skillLevelTextView == null) {
        break missingId;
      }

      id = R.id.skillTitleTextView;
      TextView skillTitleTextView = rootView.findViewById(id);
      if (skillTitleTextView == null) {
        break missingId;
      }

      // The root is cast only here, after all eight children are found, so a root of the wrong
      // type surfaces as ClassCastException only for layouts that are otherwise complete.
      return new DoItNowSkillCardBinding((DoItNowCardView) rootView, descriptionTextView,
          impactTextView, itemImageImageView, itemSelectedImageView, progressView, relativeLayout,
          skillLevelTextView, skillTitleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
