/*
 * Assigns InventoryActivity's toolbar, list, progress, empty-state, navigation and coachmark
 * fields from views under the given root. It also wires click listeners on the four coachmarks and
 * the fab to the activity's handler methods. unbind undoes both the field assignments and the
 * listeners, and throws if the bindings were already cleared. Every lookup is required, so a
 * missing id makes the constructor throw.
 */
package com.brasaria.liferpgtasks.features.inventory;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.view.BottomNavigationView;

public final class InventoryActivity_ViewBinding implements Unbinder {
  private InventoryActivity target;

  /**
   * Each view that gets a listener is also kept privately here. This lets unbind detach the
   * listener after the activity's own fields are nulled. The fab has no activity field, so fabView
   * is its only reference.
   */
  private View coachmark1View;

  private View coachmark2View;

  private View coachmark3View;

  private View coachmark4View;

  private View fabView;

  public InventoryActivity_ViewBinding(final InventoryActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarFirstLine = Utils.findRequiredViewAsType(source, R.id.toolbar_first_line, "field 'toolbarFirstLine'", TextView.class);
    target.toolbarSecondLine = Utils.findRequiredViewAsType(source, R.id.toolbar_second_line, "field 'toolbarSecondLine'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.progressView = Utils.findRequiredView(source, R.id.progress, "field 'progressView'");
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_list, "field 'emptyTextView'", TextView.class);
    target.bottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottom_tabs, "field 'bottomNavigation'", BottomNavigationView.class);
    target.coachmarksContainer = Utils.findRequiredView(source, R.id.coachmarks_container, "field 'coachmarksContainer'");
    view = Utils.findRequiredView(source, R.id.coachmark_1, "field 'coachmark1' and method 'coahmark1Clicked'");
    target.coachmark1 = view;
    coachmark1View = view;
    // A click calls back into the activity's coahmark1Clicked. The debouncing listener ignores
    // clicks on any debounced view until a posted reset runs, so a quick double tap runs the
    // handler once. The same holds for the other coachmarks and the fab.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.coahmark1Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.coachmark_2, "field 'coachmark2' and method 'coahmark2Clicked'");
    target.coachmark2 = view;
    coachmark2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.coahmark2Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.coachmark_3, "field 'coachmark3' and method 'coahmark3Clicked'");
    target.coachmark3 = view;
    coachmark3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.coahmark3Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.coachmark_4, "field 'coachmark4' and method 'coahmark4Clicked'");
    target.coachmark4 = view;
    coachmark4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.coahmark4Clicked();
      }
    });
    // The fab is looked up only for its click, so fabClicked is reached only through this
    // listener.
    view = Utils.findRequiredView(source, R.id.fab, "method 'fabClicked'");
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fabClicked();
      }
    });
  }

  @Override
  public void unbind() {
    InventoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarFirstLine = null;
    target.toolbarSecondLine = null;
    target.recyclerView = null;
    target.progressView = null;
    target.emptyTextView = null;
    target.bottomNavigation = null;
    target.coachmarksContainer = null;
    target.coachmark1 = null;
    target.coachmark2 = null;
    target.coachmark3 = null;
    target.coachmark4 = null;

    // Each anonymous listener captures the activity. Clearing the listeners drops that reference
    // before the held views are nulled.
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
