/*
 * Binds seven day-of-week CheckBoxes from days_of_week_sun_layout under a LinearLayout root. The
 * inflate method inflates that layout and hands the root to bind. bind resolves every box by ID in
 * alphabetical field order and constructs the instance only if all seven exist, otherwise throwing
 * NullPointerException with the first missing ID's name. Callers keep their own reference to the
 * root, as there is no getRoot.
 */
package com.brasaria.liferpgtasks.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brasaria.liferpgtasks.R;

public final class SundayCheckboxesBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same seven fields over the same IDs as the Monday and Saturday bindings; the layouts differ,
   * the lookups do not.
   */
  @NonNull
  public final CheckBox fridayCheckbox;

  @NonNull
  public final CheckBox mondayCheckbox;

  @NonNull
  public final CheckBox saturdayCheckbox;

  @NonNull
  public final CheckBox sundayCheckbox;

  @NonNull
  public final CheckBox thursdayCheckbox;

  @NonNull
  public final CheckBox tuesdayCheckbox;

  @NonNull
  public final CheckBox wednesdayCheckbox;

  private SundayCheckboxesBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox fridayCheckbox, @NonNull CheckBox mondayCheckbox,
      @NonNull CheckBox saturdayCheckbox, @NonNull CheckBox sundayCheckbox,
      @NonNull CheckBox thursdayCheckbox, @NonNull CheckBox tuesdayCheckbox,
      @NonNull CheckBox wednesdayCheckbox) {
    this.rootView = rootView;
    this.fridayCheckbox = fridayCheckbox;
    this.mondayCheckbox = mondayCheckbox;
    this.saturdayCheckbox = saturdayCheckbox;
    this.sundayCheckbox = sundayCheckbox;
    this.thursdayCheckbox = thursdayCheckbox;
    this.tuesdayCheckbox = tuesdayCheckbox;
    this.wednesdayCheckbox = wednesdayCheckbox;
  }

  @NonNull
  public static SundayCheckboxesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the call returns the layout root, while a non-null parent only
    // lends layout params.
    View root = inflater.inflate(R.layout.days_of_week_sun_layout, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SundayCheckboxesBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the error below.
    int id;
    // Each id assignment comes before its lookup, so the message names the first missing box in
    // field order; with saturdayCheckbox and tuesdayCheckbox both absent, it reports
    // saturdayCheckbox.
    missingId: {
      id = R.id.fridayCheckbox;
      CheckBox fridayCheckbox = rootView.findViewById(id);
      if (fridayCheckbox == null) {
        break missingId;
      }

      id = R.id.mondayCheckbox;
      CheckBox mondayCheckbox = rootView.findViewById(id);
      if (mondayCheckbox == null) {
        break missingId;
      }

      id = R.id.saturdayCheckbox;
      CheckBox saturdayCheckbox = rootView.findViewById(id);
      if (saturdayCheckbox == null) {
        break missingId;
      }

      id = R.id.sundayCheckbox;
      CheckBox sundayCheckbox = rootView.findViewById(id);
      if (sundayCheckbox == null) {
        break missingId;
      }

      id = R.id.thursdayCheckbox;
      CheckBox thursdayCheckbox = rootView.findViewById(id);
      if (thursdayCheckbox == null) {
        break missingId;
      }

      id = R.id.tuesdayCheckbox;
      CheckBox tuesdayCheckbox = rootView.findViewById(id);
      if (tuesdayCheckbox == null) {
        break missingId;
      }

      id = R.id.wednesdayCheckbox;
      CheckBox wednesdayCheckbox = rootView.findViewById(id);
      if (wednesdayCheckbox == null) {
        break missingId;
      }

      // Fails with ClassCastException when the root is not a LinearLayout, even if all seven boxes
      // were found.
      return new SundayCheckboxesBinding((LinearLayout) rootView, fridayCheckbox, mondayCheckbox,
          saturdayCheckbox, sundayCheckbox, thursdayCheckbox, tuesdayCheckbox, wednesdayCheckbox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
