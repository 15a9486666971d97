/*
 * Holds the two TextViews of the fragment_whats_new_view layout under a LinearLayout root. Both
 * inflate overloads end in bind, which looks up two IDs in order and builds the instance only when
 * both exist. Otherwise it throws NullPointerException naming the first missing ID.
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

public final class WhatsNewViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView versionDescriptionTextView;

  @NonNull
  public final TextView versionNameTextView;

  private WhatsNewViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView versionDescriptionTextView, @NonNull TextView versionNameTextView) {
    this.rootView = rootView;
    this.versionDescriptionTextView = versionDescriptionTextView;
    this.versionNameTextView = versionNameTextView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate with a null parent and no attaching, so the root gets no layout params
   * from a container.
   */
  @NonNull
  public static WhatsNewViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WhatsNewViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept false so inflate returns the layout root, not parent; attaching happens below.
    View root = inflater.inflate(R.layout.fragment_whats_new_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WhatsNewViewBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the error below.
    int id;
    // If versionDescriptionTextView is missing, versionNameTextView is never looked up and the
    // message names the former.
    missingId: {
      id = R.id.versionDescriptionTextView;
      TextView versionDescriptionTextView = rootView.findViewById(id);
      if (versionDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.versionNameTextView;
      TextView versionNameTextView = rootView.findViewById(id);
      if (versionNameTextView == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; any other root type throws ClassCastException.
      return new WhatsNewViewBinding((LinearLayout) rootView, versionDescriptionTextView,
          versionNameTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
