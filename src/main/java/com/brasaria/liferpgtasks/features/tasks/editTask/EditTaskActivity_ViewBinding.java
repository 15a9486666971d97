/*
 * Wires the edit-task screen's views into fields of an EditTaskActivity and routes clicks on the
 * task image and six floating buttons to the activity's handler methods. The constructor looks up
 * every view once from the given root. Views the activity needs as fields are stored on the
 * activity, while click-only views are kept in this object's own fields so unbind can later detach
 * their listeners. unbind may run once after construction: it clears the activity's fields and
 * every stored listener, and a second call throws.
 */
package com.brasaria.liferpgtasks.features.tasks.editTask;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionMenu;
import com.brasaria.liferpgtasks.R;

/**
 * Besides the activity, the object holds one View reference per click listener it sets, seven in
 * all.
 */
public final class EditTaskActivity_ViewBinding implements Unbinder {
  /**
   * Bound activity, set to null by unbind; that null is how a repeated unbind is detected.
   */
  private EditTaskActivity activity;

  /**
   * This and the following View fields are kept only so unbind can remove their listeners; the
   * activity never sees them.
   */
  private View taskImageView;

  private View autoFailFab;

  private View autoSkipFab;

  private View habitGenerationFab;

  private View tasksGroupsFab;

  private View subtasksFab;

  private View inventoryItemsFab;

  /**
   * If any ID is missing from source, findRequiredView throws IllegalStateException with the field
   * or method named in the description string. The layout must therefore contain every view listed
   * here.
   */
  public EditTaskActivity_ViewBinding(final EditTaskActivity target, View source) {
    this.activity = target;

    View view;
    target.contentLayout = Utils.findRequiredView(source, R.id.content_layout, "field 'contentLayout'");
    // The task image is both a field and a click target. It is looked up once as a plain View and
    // cast to ImageView for the activity field, while the uncast reference is kept here for
    // listener removal.
    view = Utils.findRequiredView(source, R.id.task_image, "field 'taskImageImageView' and method 'taskImageClicked'");
    target.taskImageImageView = Utils.castView(view, R.id.task_image, "field 'taskImageImageView'", ImageView.class);
    taskImageView = view;
    // DebouncingOnClickListener ignores further clicks until its reset is posted back to the main
    // thread, so a double tap within one frame calls taskImageClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.taskImageClicked();
      }
    });
    target.taskTitleEditText = Utils.findRequiredViewAsType(source, R.id.task_title_edit_text, "field 'taskTitleEditText'", EditText.class);
    target.taskDescriptionEditText = Utils.findRequiredViewAsType(source, R.id.task_description_edit_text, "field 'taskDescriptionEditText'", EditText.class);
    target.fabMenu = Utils.findRequiredViewAsType(source, R.id.fab_menu, "field 'fabMenu'", FloatingActionMenu.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'scrollView'", androidx.core.widget.NestedScrollView.class);
    // From here on each fab has no activity field: only its click handler is bound, and its View
    // is stored here for unbind.
    view = Utils.findRequiredView(source, R.id.auto_fail_fab, "method 'autoFailFabClicked'");
    autoFailFab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.autoFailFabClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.auto_skip_fab, "method 'autoSkipFabClicked'");
    autoSkipFab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.autoSkipFabClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.habit_generation_fab, "method 'habitGenerationFabClicked'");
    habitGenerationFab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.habitGenerationFabClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tasks_groups_fab, "method 'tasksGroupsFabClicked'");
    tasksGroupsFab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tasksGroupsFabClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.subtasks_fab, "method 'subtasksFabClicked'");
    subtasksFab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.subtasksFabClicked();
      }
    });
    // Unlike the other IDs, this one is camel-cased, so it must match the layout exactly as
    // written.
    view = Utils.findRequiredView(source, R.id.inventoryItemsFab, "method 'inventoryItemsFabClicked'");
    inventoryItemsFab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inventoryItemsFabClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // The activity reference is nulled before any field is touched, so a second unbind throws
    // instead of repeating the work.
    EditTaskActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.contentLayout = null;
    target.taskImageImageView = null;
    target.taskTitleEditText = null;
    target.taskDescriptionEditText = null;
    target.fabMenu = null;
    target.scrollView = null;

    // Each listener is an anonymous class that captures the activity. Removing it before dropping
    // the view reference stops a view that outlives this binding from keeping the activity
    // reachable.
    taskImageView.setOnClickListener(null);
    taskImageView = null;
    autoFailFab.setOnClickListener(null);
    autoFailFab = null;
    autoSkipFab.setOnClickListener(null);
    autoSkipFab = null;
    habitGenerationFab.setOnClickListener(null);
    habitGenerationFab = null;
    tasksGroupsFab.setOnClickListener(null);
    tasksGroupsFab = null;
    subtasksFab.setOnClickListener(null);
    subtasksFab = null;
    inventoryItemsFab.setOnClickListener(null);
    inventoryItemsFab = null;
  }
}
