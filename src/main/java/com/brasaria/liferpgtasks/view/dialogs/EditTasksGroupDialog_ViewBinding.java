/*
 * Finds task_group_title_edit_text in source as an EditText and stores it in the dialog's
 * groupTitleEditText; unbind sets that field back to null and throws if called a second time.
 */
package com.brasaria.liferpgtasks.view.dialogs;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public class EditTasksGroupDialog_ViewBinding implements Unbinder {
  private EditTasksGroupDialog target;

  public EditTasksGroupDialog_ViewBinding(EditTasksGroupDialog target, View source) {
    this.target = target;

    target.groupTitleEditText = Utils.findRequiredViewAsType(source, R.id.task_group_title_edit_text, "field 'groupTitleEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    EditTasksGroupDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupTitleEditText = null;
  }
}
