/*
 * Wires InventoryActivity to its layout. Besides assigning views to activity fields, the
 * constructor attaches click listeners that call coahmark1Clicked through coahmark4Clicked and
 * fabClicked on the activity. The binder keeps its own reference to each clicked view, so unbind
 * can detach those listeners after the activity fields are already null. Construct once on the UI
 * thread after the layout is set, and call unbind at most once.
 */
package com.brasaria.liferpgtasks.view.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public final class InventoryActivity_ViewBinding implements Unbinder {
  private InventoryActivity boundActivity;

  /**
   * These are the binder's own copies of the clickable views. unbind nulls the activity fields
   * first, so these copies are what let the listeners be removed. fabView has no matching activity
   * field at all.
   */
  private View coachmark1View;
  private View coachmark2View;
  private View coachmark3View;
  private View coachmark4View;
  private View fabView;

  @UiThread
  public InventoryActivity_ViewBinding(final InventoryActivity boundActivity, View view) {
    this.boundActivity = boundActivity;

    boundActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    boundActivity.toolbarFirstLine = Utils.findRequiredViewAsType(view, R.id.toolbar_first_line, "field 'toolbarFirstLine'", TextView.class);
    boundActivity.toolbarSecondLine = Utils.findRequiredViewAsType(view, R.id.toolbar_second_line, "field 'toolbarSecondLine'", TextView.class);
    boundActivity.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    boundActivity.progressView = Utils.findRequiredView(view, R.id.progress, "field 'progressView'");
    boundActivity.emptyTextView = Utils.findRequiredViewAsType(view, R.id.empty_list, "field 'emptyTextView'", TextView.class);
    boundActivity.coachmarksContainer = Utils.findRequiredView(view, R.id.coachmarks_container, "field 'coachmarksContainer'");
    View foundCoachmark1;
    // The description names both the field and the method, so an error for a missing id points at
    // both bindings. The found view is stored in the activity field and in the binder's copy.
    foundCoachmark1 = Utils.findRequiredView(view, R.id.coachmark_1, "field 'coachmark1' and method 'coahmark1Clicked'");
    boundActivity.coachmark1 = foundCoachmark1;
    coachmark1View = foundCoachmark1;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still pending,
    // so a quick double tap calls coahmark1Clicked once.
    foundCoachmark1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        boundActivity.coahmark1Clicked();
      }
    });
    View foundCoachmark2;
    foundCoachmark2 = Utils.findRequiredView(view, R.id.coachmark_2, "field 'coachmark2' and method 'coahmark2Clicked'");
    boundActivity.coachmark2 = foundCoachmark2;
    coachmark2View = foundCoachmark2;
    foundCoachmark2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        boundActivity.coahmark2Clicked();
      }
    });
    View foundCoachmark3;
    foundCoachmark3 = Utils.findRequiredView(view, R.id.coachmark_3, "field 'coachmark3' and method 'coahmark3Clicked'");
    boundActivity.coachmark3 = foundCoachmark3;
    coachmark3View = foundCoachmark3;
    foundCoachmark3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        boundActivity.coahmark3Clicked();
      }
    });
    View foundCoachmark4;
    foundCoachmark4 = Utils.findRequiredView(view, R.id.coachmark_4, "field 'coachmark4' and method 'coahmark4Clicked'");
    boundActivity.coachmark4 = foundCoachmark4;
    coachmark4View = foundCoachmark4;
    foundCoachmark4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        boundActivity.coahmark4Clicked();
      }
    });
    View foundFab;
    // Only a method is bound to this id, so the view is kept in fabView and never written to the
    // activity.
    foundFab = Utils.findRequiredView(view, R.id.fab, "method 'fabClicked'");
    fabView = foundFab;
    foundFab.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        boundActivity.fabClicked();
      }
    });
  }

  @Override
  public void unbind() {
    InventoryActivity boundActivity = this.boundActivity;
    // A second unbind finds the member already null and throws here.
    if (boundActivity == null) throw new IllegalStateException("Bindings already cleared.");

    this.boundActivity = null;
    boundActivity.toolbar = null;
    boundActivity.toolbarFirstLine = null;
    boundActivity.toolbarSecondLine = null;
    boundActivity.recyclerView = null;
    boundActivity.progressView = null;
    boundActivity.emptyTextView = null;
    boundActivity.coachmarksContainer = null;
    boundActivity.coachmark1 = null;
    boundActivity.coachmark2 = null;
    boundActivity.coachmark3 = null;
    boundActivity.coachmark4 = null;

    // Removing each listener stops the view from holding the anonymous class, which in turn holds
    // the activity. The view's own reference is then dropped.
    coachmark1View.setOnClickListener(null);
    coachmark1View = null;
    coachmark2View.setOnClickListener(null);
    coachmark2View = null;
    coachmark3View.setOnClickListener(null);
    coachmark3View = null;
    coachmark4View.setOnClickListener(null);
    coachmark4View = null;
    fabView.setOnClickListener(null);
    fabView = null;
  }
}
