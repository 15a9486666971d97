/*
 * Finds the views of the activity_chart layout once and keeps them as typed fields. The inflate
 * overloads build the tree and hand its root to bind, and a caller that already holds an inflated
 * root can call bind directly. bind checks eight IDs in a fixed order and wraps the included
 * toolbar in a SearchAppBarBinding. It constructs the object only when every ID was found, so no
 * field is ever null.
 */
package com.brasaria.liferpgtasks.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.github.mikephil.charting.charts.RadarChart;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.view.customViews.DoItNowCardView;

public final class ChartActivityBinding {
  /**
   * Root of the tree, cast to CoordinatorLayout in bind and reachable only through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final DoItNowCardView dateCardView;

  @NonNull
  public final ConstraintLayout dateDetailsView;

  @NonNull
  public final ImageView editDataIcon;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final RadarChart radarChart;

  @NonNull
  public final TextView selectedDateDescription;

  @NonNull
  public final TextView selectedDateTitle;

  /**
   * A nested binding rather than a view, built from whatever R.id.toolbarLayout resolves to.
   */
  @NonNull
  public final SearchAppBarBinding toolbarLayout;

  private ChartActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull DoItNowCardView dateCardView, @NonNull ConstraintLayout dateDetailsView,
      @NonNull ImageView editDataIcon, @NonNull FloatingActionButton fab,
      @NonNull RadarChart radarChart, @NonNull TextView selectedDateDescription,
      @NonNull TextView selectedDateTitle, @NonNull SearchAppBarBinding toolbarLayout) {
    this.rootView = rootView;
    this.dateCardView = dateCardView;
    this.dateDetailsView = dateDetailsView;
    this.editDataIcon = editDataIcon;
    this.fab = fab;
    this.radarChart = radarChart;
    this.selectedDateDescription = selectedDateDescription;
    this.selectedDateTitle = selectedDateTitle;
    this.toolbarLayout = toolbarLayout;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is left
   * unattached.
   */
  @NonNull
  public static ChartActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChartActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the layout root itself, not the parent; the
    // parent still lends its layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_chart, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChartActivityBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the error below.
    int id;
    // id is set before each lookup, so after a break it names the first missing view in this
    // order; if both fab and radarChart were absent, the message reports fab.
    missingId: {
      id = R.id.dateCardView;
      DoItNowCardView dateCardView = rootView.findViewById(id);
      if (dateCardView == null) {
        break missingId;
      }

      id = R.id.dateDetailsView;
      ConstraintLayout dateDetailsView = rootView.findViewById(id);
      if (dateDetailsView == null) {
        break missingId;
      }

      id = R.id.editDataIcon;
      ImageView editDataIcon = rootView.findViewById(id);
      if (editDataIcon == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = rootView.findViewById(id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.radarChart;
      RadarChart radarChart = rootView.findViewById(id);
      if (radarChart == null) {
        break missingId;
      }

      id = R.id.selectedDateDescription;
      TextView selectedDateDescription = rootView.findViewById(id);
      if (selectedDateDescription == null) {
        break missingId;
      }

      id = R.id.selectedDateTitle;
      TextView selectedDateTitle = rootView.findViewById(id);
      if (selectedDateTitle == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }
      SearchAppBarBinding binding_toolbarLayout = SearchAppBarBinding.bind(toolbarLayout);

      // A root that is not a CoordinatorLayout throws ClassCastException here even when every
      // child was found.
      return new ChartActivityBinding((CoordinatorLayout) rootView, dateCardView, dateDetailsView,
          editDataIcon, fab, radarChart, selectedDateDescription, selectedDateTitle,
          binding_toolbarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
