/*
 * Binds an app bar layout to its two toolbars and its search view. bind casts the root to
 * AppBarLayout before any lookup, then finds each child by ID and throws with the resource name of
 * the first one missing. The root fills both the private rootView and the public appBarLayout
 * field.
 */
package com.brasaria.liferpgtasks.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.brasaria.liferpgtasks.R;

public final class SearchAppBarBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Toolbar searchToolbar;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final Toolbar toolbar;

  private SearchAppBarBinding(@NonNull AppBarLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull Toolbar searchToolbar, @NonNull SearchView searchView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.searchToolbar = searchToolbar;
    this.searchView = searchView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static SearchAppBarBinding bind(@NonNull View rootView) {
    // Done before the lookups, so a root of the wrong class throws ClassCastException even when
    // children are missing; this same object becomes appBarLayout.
    AppBarLayout appBarLayout = (AppBarLayout) rootView;

    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // If searchToolbar is found but searchView is not, id holds R.id.searchView when the break
    // reaches the throw.
    missingId: {
      id = R.id.searchToolbar;
      Toolbar searchToolbar = rootView.findViewById(id);
      if (searchToolbar == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = rootView.findViewById(id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new SearchAppBarBinding((AppBarLayout) rootView, appBarLayout, searchToolbar,
          searchView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
