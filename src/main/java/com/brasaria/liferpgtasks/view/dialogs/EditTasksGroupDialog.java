/*
 * Shows a dialog for naming a new task group or renaming an existing one, the mode being chosen by
 * whether originalTitle is set. The original title is also stored in the fragment arguments so
 * rename mode survives recreation, while the listeners live only in fields. The OK button is
 * rewired once the dialog is shown, so an empty title or a listener returning false shows a toast
 * and keeps the dialog open; only a true result or a missing listener closes it.
 */
package com.brasaria.liferpgtasks.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.util.ToastUtils;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class EditTasksGroupDialog extends DialogFragment {
    /**
     * Shared instance so callers can reach the Factory methods without constructing one.
     */
    public static final Factory factory = new Factory();

    @BindView(R.id.task_group_title_edit_text)
    EditText groupTitleEditText;

    private static final String ARG_ORIGINAL_TITLE = "original_title";

    /**
     * Non-null means rename mode; onCreateDialog restores it from the arguments when the field was
     * lost.
     */
    private String originalTitle;

    private GroupCreateListener newGroupListener;
    private GroupRenameListener renameListener;

    public interface GroupCreateListener {
        boolean createGroup(String title);
    }

    public interface GroupRenameListener {
        boolean renameGroup(String originTitle, String newTitle);
    }

    /**
     * Sets no arguments, so after recreation originalTitle stays null and the dialog reopens in
     * create mode.
     */
    public static EditTasksGroupDialog createNewGroupDialog(GroupCreateListener listener) {
        EditTasksGroupDialog dialog = new EditTasksGroupDialog();
        dialog.newGroupListener = listener;
        return dialog;
    }

    public static EditTasksGroupDialog createEditGroupDialog(String originalTitle, GroupRenameListener listener) {
        EditTasksGroupDialog dialog = new EditTasksGroupDialog();
        dialog.originalTitle = originalTitle;
        dialog.renameListener = listener;
        Bundle args = new Bundle();
        args.putString(ARG_ORIGINAL_TITLE, originalTitle);
        dialog.setArguments(args);
        return dialog;
    }

    /** The entry points the current screens use, taking Kotlin lambdas as the listeners. */
    public static final class Factory {
        public EditTasksGroupDialog newCreateDialog(Function1<String, Boolean> onCreate) {
            // Each method reference adapts a Kotlin lambda to the listener interface, and the
            // returned Boolean is unboxed into the boolean result.
            return createNewGroupDialog(onCreate::invoke);
        }

        public EditTasksGroupDialog newEditDialog(String originalTitle, Function2<String, String, Boolean> onEdit) {
            return createEditGroupDialog(originalTitle, onEdit::invoke);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (originalTitle == null && getArguments() != null) {
            originalTitle = getArguments().getString(ARG_ORIGINAL_TITLE);
        }
        final View dialogView = View.inflate(requireContext(), R.layout.dialog_edit_tasks_group, null);
        ButterKnife.bind(this, dialogView);

        // Passing null as the positive handler still creates the button, which onShow then takes
        // over.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setView(dialogView)
                .setPositiveButton(R.string.ok, null)
                .setCancelable(true);

        if (originalTitle != null) {
            groupTitleEditText.setText(originalTitle);
            builder.setTitle(R.string.edit_tasks_group);
        } else {
            builder.setTitle(R.string.new_tasks_group);
        }

        final AlertDialog alertDialog = builder.create();

        // The click listener is set on show so that the dialog stays open on invalid input
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {
                // getButton only returns the button once the dialog has been shown, which is why
                // this wiring happens in onShow.
                Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Only an exactly empty string is rejected; a title made of spaces passes
                        // on to the listener.
                        if (groupTitleEditText.getText().toString().isEmpty()) {
                            ToastUtils.showToast(R.string.empty_group_title_error);
                            return;
                        }

                        // Listeners are not kept across recreation; without one the dialog just closes
                        if (originalTitle != null ? renameListener == null : newGroupListener == null) {
                            dialog.dismiss();
                            return;
                        }

                        boolean isSucceed;
                        // Rename passes the old and new titles, e.g. renameGroup("Home", "Work"),
                        // while create passes only the new title.
                        if (originalTitle != null) {
                            isSucceed = renameListener.renameGroup(originalTitle, groupTitleEditText.getText().toString());
                        } else {
                            isSucceed = newGroupListener.createGroup(groupTitleEditText.getText().toString());
                        }

                        if (isSucceed) {
                            dialog.dismiss();
                        } else {
                            ToastUtils.showToast(R.string.group_already_exists_message);
                        }
                    }
                });
            }
        });

        return alertDialog;
    }
}
