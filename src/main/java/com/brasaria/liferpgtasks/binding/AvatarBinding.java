/*
 * Gathers the three image views of the avatar layout into one object with final fields. inflate
 * adds the layout's views straight into the given parent and then hands that same parent to bind,
 * which searches it for each required ID and builds the instance only when all three are found;
 * otherwise it throws.
 */
package com.brasaria.liferpgtasks.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.brasaria.liferpgtasks.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Objects;

public final class AvatarBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView profilePremiumIcon;

  @NonNull
  public final CircleImageView userIconImageView;

  @NonNull
  public final ImageView userTypeIcon;

  private AvatarBinding(@NonNull View rootView, @NonNull ImageView profilePremiumIcon,
      @NonNull CircleImageView userIconImageView, @NonNull ImageView userTypeIcon) {
    this.rootView = rootView;
    this.profilePremiumIcon = profilePremiumIcon;
    this.userIconImageView = userIconImageView;
    this.userTypeIcon = userTypeIcon;
  }

  @NonNull
  public static AvatarBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Checked first because the layout is inflated into the parent and the parent itself becomes
    // the root passed to bind; a null parent fails here with the message "parent".
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_avatar, parent);
    return bind(parent);
  }

  @NonNull
  public static AvatarBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A break from this labeled block skips the return and lands on the throw below, with id still
    // holding the lookup that failed; if only userTypeIcon is absent, the message names that third
    // ID.
    missingId: {
      id = R.id.profilePremiumIcon;
      ImageView profilePremiumIcon = rootView.findViewById(id);
      if (profilePremiumIcon == null) {
        break missingId;
      }

      id = R.id.userIconImageView;
      CircleImageView userIconImageView = rootView.findViewById(id);
      if (userIconImageView == null) {
        break missingId;
      }

      id = R.id.userTypeIcon;
      ImageView userTypeIcon = rootView.findViewById(id);
      if (userTypeIcon == null) {
        break missingId;
      }

      return new AvatarBinding(rootView, profilePremiumIcon, userIconImageView, userTypeIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
