/*
 * Binds a card, held as a DoItNowCardView root, to eleven children: text views, two image views, a
 * CircularProgressView and an inner ConstraintLayout. bind looks up each ID in a fixed order,
 * stops at the first one not found and throws with that ID's resource name. Only with all eleven
 * found does it cast the root and call the private constructor, so every public field of a built
 * instance is non-null.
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

public final class HeroInfoBinding {
  @NonNull
  private final DoItNowCardView rootView;

  @NonNull
  public final TextView currentXpTextView;

  /**
   * Looked up by R.id.gold_coin_icon, the only underscore-style ID in this binding, so renaming
   * this field does not change which view is found; the ID used in bind must match the layout.
   */
  @NonNull
  public final ImageView goldCoinIcon;

  @NonNull
  public final TextView goldTextView;

  @NonNull
  public final ImageView heroImageImageView;

  @NonNull
  public final ConstraintLayout heroInfoView;

  @NonNull
  public final CircularProgressView heroLevelProgressView;

  @NonNull
  public final TextView heroLevelTextView;

  @NonNull
  public final TextView heroNameTextView;

  @NonNull
  public final TextView heroStatusTextView;

  @NonNull
  public final TextView xpPercentTextView;

  @NonNull
  public final TextView xpToNextLevelTextView;

  private HeroInfoBinding(@NonNull DoItNowCardView rootView, @NonNull TextView currentXpTextView,
      @NonNull ImageView goldCoinIcon, @NonNull TextView goldTextView,
      @NonNull ImageView heroImageImageView, @NonNull ConstraintLayout heroInfoView,
      @NonNull CircularProgressView heroLevelProgressView, @NonNull TextView heroLevelTextView,
      @NonNull TextView heroNameTextView, @NonNull TextView heroStatusTextView,
      @NonNull TextView xpPercentTextView, @NonNull TextView xpToNextLevelTextView) {
    this.rootView = rootView;
    this.currentXpTextView = currentXpTextView;
    this.goldCoinIcon = goldCoinIcon;
    this.goldTextView = goldTextView;
    this.heroImageImageView = heroImageImageView;
    this.heroInfoView = heroInfoView;
    this.heroLevelProgressView = heroLevelProgressView;
    this.heroLevelTextView = heroLevelTextView;
    this.heroNameTextView = heroNameTextView;
    this.heroStatusTextView = heroStatusTextView;
    this.xpPercentTextView = xpPercentTextView;
    this.xpToNextLevelTextView = xpToNextLevelTextView;
  }

  @NonNull
  public static HeroInfoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A break lands on the throw after this block with id still set to the lookup that failed; if,
    // say, heroLevelTextView is absent, six lookups succeed and the seventh ID is reported.
    missingId: {
      id = R.id.currentXpTextView;
      TextView currentXpTextView = rootView.findViewById(id);
      if (currentXpTextView == null) {
        break missingId;
      }

      id = R.id.gold_coin_icon;
      ImageView goldCoinIcon = rootView.findViewById(id);
      if (goldCoinIcon == null) {
        break missingId;
      }

      id = R.id.goldTextView;
      TextView goldTextView = rootView.findViewById(id);
      if (goldTextView == null) {
        break missingId;
      }

      id = R.id.heroImageImageView;
      ImageView heroImageImageView = rootView.findViewById(id);
      if (heroImageImageView == null) {
        break missingId;
      }

      id = R.id.heroInfoView;
      // The view under this ID must be a ConstraintLayout, since the generic lookup result is cast
      // to the declared type; a different class fails with ClassCastException instead of the
      // missing-view message.
      ConstraintLayout heroInfoView = rootView.findViewById(id);
      if (heroInfoView == null) {
        break missingId;
      }

      id = R.id.heroLevelProgressView;
      CircularProgressView heroLevelProgressView = rootView.findViewById(id);
      if (heroLevelProgressView == null) {
        break missingId;
      }

      id = R.id.heroLevelTextView;
      TextView heroLevelTextView = rootView.findViewById(id);
      if (heroLevelTextView == null) {
        break missingId;
      }

      id = R.id.heroNameTextView;
      TextView heroNameTextView = rootView.findViewById(id);
      if (heroNameTextView == null) {
        break missingId;
      }

      id = R.id.heroStatusTextView;
      TextView heroStatusTextView = rootView.findViewById(id);
      if (heroStatusTextView == null) {
        break missingId;
      }

      id = R.id.xpPercentTextView;
      TextView xpPercentTextView = rootView.findViewById(id);
      if (xpPercentTextView == null) {
        break missingId;
      }

      id = R.id.xpToNextLevelTextView;
      TextView xpToNextLevelTextView = rootView.findViewById(id);
      if (xpToNextLevelTextView == null) {
        break missingId;
      }

      // Casting here, after every lookup, means a root of another class passes all the null checks
      // and only then fails with ClassCastException.
      return new HeroInfoBinding((DoItNowCardView) rootView, currentXpTextView, goldCoinIcon,
          goldTextView, heroImageImageView, heroInfoView, heroLevelProgressView, heroLevelTextView,
          heroNameTextView, heroStatusTextView, xpPercentTextView, xpToNextLevelTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
