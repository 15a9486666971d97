/*
 * Connects the skill editor's views to the activity's handler methods. The constructor looks up
 * four views in the given root view and attaches click or focus listeners that call into the
 * activity. It keeps each view in its own field so that unbind can detach the listener later. The
 * activity gets no view fields from this binding. unbind may be called only once, after
 * construction.
 */
package com.brasaria.liferpgtasks.view.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public final class EditSkillActivity_ViewBinding implements Unbinder {
  private EditSkillActivity target;

  /**
   * Held only so unbind can remove the click listener set on this view; the next three fields
   * serve the same purpose.
   */
  private View relatedCharacteristicsContainerView;

  private View skillImageView;

  private View decayLayoutView;

  private View titleEditTextView;

  public EditSkillActivity_ViewBinding(final EditSkillActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.relatedCharacteristicsContainer, "method 'onRelatedCharsClicked'");
    relatedCharacteristicsContainerView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Only this handler receives the clicked view; the other two click handlers are called
        // without arguments.
        target.onRelatedCharsClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.skillImageView, "method 'onSkillImageClick'");
    skillImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSkillImageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.decay_layout, "method 'decayClicked'");
    decayLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.decayClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.titleEditText, "method 'onTitleFocused'");
    titleEditTextView = view;
    // Focus changes are not debounced: every gain and loss of focus reaches the activity together
    // with the hasFocus flag.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focusedView, boolean hasFocus) {
        target.onTitleFocused(focusedView, hasFocus);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call fails here instead of dereferencing views that the first call already set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    relatedCharacteristicsContainerView.setOnClickListener(null);
    relatedCharacteristicsContainerView = null;
    skillImageView.setOnClickListener(null);
    skillImageView = null;
    decayLayoutView.setOnClickListener(null);
    decayLayoutView = null;
    titleEditTextView.setOnFocusChangeListener(null);
    titleEditTextView = null;
  }
}
