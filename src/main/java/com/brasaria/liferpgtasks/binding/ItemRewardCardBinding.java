/*
 * Gives typed access to the views of a reward card whose root is a DoItNowCardView. Only bind
 * exists here, with no inflate and no getRoot, so the caller must obtain the root itself and keep
 * that reference. bind looks up ten IDs in a fixed order and builds the instance only if each
 * resolves. The first one missing raises a NullPointerException carrying its resource name.
 */
package com.brasaria.liferpgtasks.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.view.customViews.CircularProgressView;
import com.brasaria.liferpgtasks.view.customViews.DoItNowCardView;

public final class ItemRewardCardBinding {
  @NonNull
  private final DoItNowCardView rootView;

  /**
   * findViewById searches the whole subtree, so these containers and the text views inside them
   * resolve however deeply they are nested.
   */
  @NonNull
  public final LinearLayout goldRewardContainer;

  @NonNull
  public final TextView goldRewardTextView;

  @NonNull
  public final ImageView itemImageImageView;

  @NonNull
  public final ImageView itemSelectedImageView;

  @NonNull
  public final TextView prizeTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView unlockPercentTextView;

  /**
   * Declared as CircularProgressView; if the ID resolves to another view type, the implicit cast
   * in bind throws ClassCastException rather than reporting a missing view.
   */
  @NonNull
  public final CircularProgressView unlockProgressView;

  @NonNull
  public final LinearLayout xpAndGoldContainer;

  @NonNull
  public final TextView xpRewardTextView;

  private ItemRewardCardBinding(@NonNull DoItNowCardView rootView,
      @NonNull LinearLayout goldRewardContainer, @NonNull TextView goldRewardTextView,
      @NonNull ImageView itemImageImageView, @NonNull ImageView itemSelectedImageView,
      @NonNull TextView prizeTextView, @NonNull TextView titleTextView,
      @NonNull TextView unlockPercentTextView, @NonNull CircularProgressView unlockProgressView,
      @NonNull LinearLayout xpAndGoldContainer, @NonNull TextView xpRewardTextView) {
    this.rootView = rootView;
    this.goldRewardContainer = goldRewardContainer;
    this.goldRewardTextView = goldRewardTextView;
    this.itemImageImageView = itemImageImageView;
    this.itemSelectedImageView = itemSelectedImageView;
    this.prizeTextView = prizeTextView;
    this.titleTextView = titleTextView;
    this.unlockPercentTextView = unlockPercentTextView;
    this.unlockProgressView = unlockProgressView;
    this.xpAndGoldContainer = xpAndGoldContainer;
    this.xpRewardTextView = xpRewardTextView;
  }

  /**
   * rootView must be the DoItNowCardView itself, not a parent of it, since the root is cast rather
   * than searched for.
   */
  @NonNull
  public static ItemRewardCardBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the error below.
    int id;
    // id is reassigned just before each lookup, so on a break it still holds the ID that failed;
    // with itemSelectedImageView absent, later IDs such as prizeTextView are never checked.
    missingId: {
      id = R.id.goldRewardContainer;
      LinearLayout goldRewardContainer = rootView.findViewById(id);
      if (goldRewardContainer == null) {
        break missingId;
      }

      id = R.id.goldRewardTextView;
      TextView goldRewardTextView = rootView.findViewById(id);
      if (goldRewardTextView == null) {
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

      id = R.id.prizeTextView;
      TextView prizeTextView = rootView.findViewById(id);
      if (prizeTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.unlockPercentTextView;
      TextView unlockPercentTextView = rootView.findViewById(id);
      if (unlockPercentTextView == null) {
        break missingId;
      }

      id = R.id.unlockProgressView;
      CircularProgressView unlockProgressView = rootView.findViewById(id);
      if (unlockProgressView == null) {
        break missingId;
      }

      id = R.id.xpAndGoldContainer;
      LinearLayout xpAndGoldContainer = rootView.findViewById(id);
      if (xpAndGoldContainer == null) {
        break missingId;
      }

      id = R.id.xpRewardTextView;
      TextView xpRewardTextView = rootView.findViewById(id);
      if (xpRewardTextView == null) {
        break missingId;
      }

      // The cast fails with ClassCastException when the root is not a DoItNowCardView, even after
      // all ten lookups succeed.
      return new ItemRewardCardBinding((DoItNowCardView) rootView, goldRewardContainer,
          goldRewardTextView, itemImageImageView, itemSelectedImageView, prizeTextView, titleTextView,
          unlockPercentTextView, unlockProgressView, xpAndGoldContainer, xpRewardTextView);
    }
    // getResourceName gives the full package:type/entry name, so the message reads like Missing
    // required view with ID: <package>:id/titleTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
