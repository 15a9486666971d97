/*
 * Finds the views of the activity_date_selection layout once and keeps them as typed fields. Both
 * inflate overloads end in bind, which looks up four IDs in a fixed order and constructs the
 * instance only when each is present. Otherwise it throws NullPointerException naming the first
 * absent ID, so a built instance holds no null field.
 */
package com.brasaria.liferpgtasks.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.kizitonwose.calendarview.CalendarView;
import com.brasaria.liferpgtasks.R;

public final class DateSelectionActivityBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CalendarView calendarView;

  @NonNull
  public final RecyclerView daysOfWeekRecyclerView;

  @NonNull
  public final Toolbar toolbar;

  private DateSelectionActivityBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull CalendarView calendarView,
      @NonNull RecyclerView daysOfWeekRecyclerView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.calendarView = calendarView;
    this.daysOfWeekRecyclerView = daysOfWeekRecyclerView;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DateSelectionActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching; the root gets no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DateSelectionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root instead of the parent, while the parent is still
    // used for layout params; attaching follows separately.
    View root = inflater.inflate(R.layout.activity_date_selection, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DateSelectionActivityBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the error below.
    int id;
    // Each assignment to id comes before its lookup, so after a break id identifies the view that
    // was missing, e.g. toolbar when only it is absent.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.calendarView;
      CalendarView calendarView = rootView.findViewById(id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.daysOfWeekRecyclerView;
      RecyclerView daysOfWeekRecyclerView = rootView.findViewById(id);
      if (daysOfWeekRecyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new DateSelectionActivityBinding((LinearLayout) rootView, appBarLayout, calendarView,
          daysOfWeekRecyclerView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
