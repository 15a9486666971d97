/*
 * Asks for a number of repeats in an EditText prefilled from the fragment's arguments, with a
 * default of 2. Companion.newInstance stores the starting count. onAttach requires the host
 * activity to implement RepeatsSelectionCallback. OK parses the text and passes the integer to
 * that callback.
 */
package com.brasaria.liferpgtasks.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brasaria.liferpgtasks.R;

public final class NumberOfRepeatsDialogFragment extends BaseRxDialog {

    private RepeatsSelectionCallback callback;
    private View dialogView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogView = View.inflate(getContext(), R.layout.dialog_number_of_repeats, null);


        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(R.string.repeats)
                .setCancelable(true)
                .setView(dialogView)
                .setPositiveButton(R.string.ok, this::onPositiveClicked)
                .setNegativeButton(R.string.cancel, null);

        ((TextView) dialogView.findViewById(R.id.repeatsTextView)).setText(getString(R.string.repeats) + ":");
        // The field shows 2 both when there are no arguments and when newInstance received null,
        // since the key is then absent.
        int repeats = getArguments() != null ? getArguments().getInt(REPEATS_TAG, 2) : 2;
        ((EditText) dialogView.findViewById(R.id.repeatsEditText)).setText(String.valueOf(repeats));

        return builder.create();
    }

    private void onPositiveClicked(DialogInterface dialog, int which) {
        saveRepeats(dialog);
    }

    /**
     * Text that is not an integer, such as "" or "3.5", skips the callback, but the dialog is
     * dismissed either way.
     */
    private void saveRepeats(DialogInterface dialogInterface) {
        String newRepeats = ((EditText) dialogView.findViewById(R.id.repeatsEditText)).getText().toString();
        try {
            int repeats = Integer.parseInt(newRepeats);
            callback.onRepeatsSelected(repeats);
        } catch (NumberFormatException ignored) {
        }
        dialogInterface.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the callback makes attachment fail with an IllegalStateException.
        if (context instanceof RepeatsSelectionCallback) {
            callback = (RepeatsSelectionCallback) context;
        } else {
            throw new IllegalStateException("Parent activity should implement NumberOfRepeatsSelectionCallback");
        }
    }

    private static final String REPEATS_TAG = "REPEATS_TAG";


    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        public static NumberOfRepeatsDialogFragment newInstance(Integer repeatsNumber) {
            NumberOfRepeatsDialogFragment fragment = new NumberOfRepeatsDialogFragment();
            Bundle args = new Bundle();
            // A null count leaves the key out, so onCreateDialog falls back to 2.
            if (repeatsNumber != null) {
                args.putInt(REPEATS_TAG, repeatsNumber);
            }
            fragment.setArguments(args);
            return fragment;
        }
    }


    public interface RepeatsSelectionCallback {
        void onRepeatsSelected(int repeatsNumber);
    }
}
