/*
 * Shows a dialog built around a MultiInputNumberView for choosing an integer up to a maximum, with
 * an optional dialog title, label, units, icon and message. Companion.newInstance packs these
 * values into the fragment's argument bundle, and onCreateDialog reads them back under the same
 * keys to configure the view. onAttach, which the fragment lifecycle runs before onCreateDialog,
 * requires the host activity to implement NumberSelectionListener. The OK button reports the
 * chosen value to that listener together with the request code from the arguments.
 */
package com.brasaria.liferpgtasks.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.view.customViews.MultiInputNumberView;

public final class MultiInputNumberDialogFragment extends BaseRxDialog {

    /**
     * Set in onAttach from the host activity.
     */
    private NumberSelectionListener callback;
    private View dialogView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        dialogView = View.inflate(getContext(), R.layout.dialog_multi_input_number, null);

        //Get data from args
        String dialogTitle = getArguments() == null ? null : getArguments().getString(DIALOG_TITLE_TAG);
        String title = getArguments() == null ? null : getArguments().getString(TITLE_TAG);
        String message = getArguments() == null ? null : getArguments().getString(MESSAGE_TAG);
        String units = getArguments() == null ? null : getArguments().getString(UNITS_TAG);
        // A missing icon key gives null rather than getInt's default of 0, so no image is set when
        // no icon was supplied.
        Integer titleIcon = getArguments() == null || !getArguments().containsKey(TITLE_ICON_TAG) ? null : getArguments().getInt(TITLE_ICON_TAG);
        // Without arguments, both the current value and the maximum fall back to 0.
        int currentValue = getArguments() == null ? 0 : getArguments().getInt(CURRENT_VALUE_TAG);
        int maxValue = getArguments() == null ? 0 : getArguments().getInt(MAX_VALUE_TAG);

        ((MultiInputNumberView)dialogView.findViewById(R.id.multiInputNumberView)).setMaxValue(maxValue);
        ((MultiInputNumberView)dialogView.findViewById(R.id.multiInputNumberView)).setCurrentValue(currentValue);

        // A colon is appended to the label, so "Weight" is shown as "Weight:".
        if (title != null) {
            ((MultiInputNumberView)dialogView.findViewById(R.id.multiInputNumberView)).setTitle(title + ":");
        }
        if (units != null) {
            ((MultiInputNumberView)dialogView.findViewById(R.id.multiInputNumberView)).setUnits(units);
        }
        if (message != null) {
            ((TextView)dialogView.findViewById(R.id.messageTextView)).setText(message);
        }
        if (titleIcon != null) {
            ((MultiInputNumberView)dialogView.findViewById(R.id.multiInputNumberView)).setTitleImage(titleIcon);
        }

        // requireActivity() throws if the fragment is not attached to an activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        if (dialogTitle != null){
            builder.setTitle(dialogTitle);
        }

        AlertDialog dialog = builder.
                setView(dialogView)
                .setPositiveButton(R.string.ok, (d, w) -> {
                    if (this.callback != null){
                        int value = ((MultiInputNumberView)this.dialogView.findViewById(R.id.multiInputNumberView))
                                .getCurrentValue();
                        assert getArguments() != null;
                        // The request code is echoed back so that a host showing several of these
                        // dialogs can tell which one answered.
                        this.callback.onValueSelected(value, getArguments().getInt(REQUEST_CODE_TAG));
                    }
                })
                .create();
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes attachment fail with a
        // RuntimeException.
        if (context instanceof NumberSelectionListener){
            this.callback = (NumberSelectionListener) context;
        } else {
            throw new RuntimeException("Calling activity should implement " + NumberSelectionListener.class.getSimpleName());
        }
    }


    /**
     * Bundle keys. newInstance writes the same literal strings, so a key changed here must be
     * changed there too.
     */
    private static final String DIALOG_TITLE_TAG = "DIALOG_TITLE_TAG";
    private static final String TITLE_TAG = "TITLE_TAG";
    private static final String CURRENT_VALUE_TAG = "CURRENT_VALUE_TAG";
    private static final String MAX_VALUE_TAG = "MAX_VALUE_TAG";
    private static final String MESSAGE_TAG = "MESSAGE_TAG";
    private static final String UNITS_TAG = "UNITS_TAG";
    private static final String TITLE_ICON_TAG = "TITLE_ICON_TAG";
    private static final String REQUEST_CODE_TAG = "REQUEST_CODE_TAG";


    public static final class Companion {

        private Companion() {
        }

        /**
         * Each set bit in mask replaces the matching argument with null: 1 title, 2 message, 4
         * units, 32 titleIconRes, 128 title2. For example, mask 6 clears message and units and
         * keeps the rest. The other arguments are passed through unchanged.
         */
        public static MultiInputNumberDialogFragment newInstanceWithDefaults$default(Companion companion, String title, String message, String units, int currentValue, int maxValue, Integer titleIconRes, int requestCode, String title2, int mask, Object marker) {
            if ((mask & 1) != 0) {
                title = null;
            }

            if ((mask & 2) != 0) {
                message = null;
            }

            if ((mask & 4) != 0) {
                units = null;
            }

            if ((mask & 32) != 0) {
                titleIconRes = null;
            }

            if ((mask & 128) != 0) {
                title2 = null;
            }

            return companion.newInstance(title, message, units, currentValue, maxValue, titleIconRes, requestCode, title2);
        }

        /**
         * title labels the number view, while title2 becomes the dialog's own title. Both are
         * stored even when null, whereas message, units and icon are stored only when non-null.
         */
        public static MultiInputNumberDialogFragment newInstance(String title,
                                                                String message,
                                                                String units,
                                                                int currentValue,
                                                                int maxValue,
                                                                Integer titleIconRes,
                                                                int requestCode,
                                                                String title2) {
            MultiInputNumberDialogFragment fragment = new MultiInputNumberDialogFragment();
            Bundle args = new Bundle();
            args.putString("TITLE_TAG", title);
            args.putString("DIALOG_TITLE_TAG", title2);
            if (message != null) {
                args.putString("MESSAGE_TAG", message);
            }
            if (units != null) {
                args.putString("UNITS_TAG", units);
            }
            if (titleIconRes != null) {
                args.putInt("TITLE_ICON_TAG", titleIconRes.intValue());
            }

            args.putInt("CURRENT_VALUE_TAG", currentValue);
            args.putInt("MAX_VALUE_TAG", maxValue);
            args.putInt("REQUEST_CODE_TAG", requestCode);
            fragment.setArguments(args);
            return fragment;
        }
    }

    public interface NumberSelectionListener{
        void onValueSelected(int number, int requestCode);
    }

    /**
     * Static holder giving access to the factory methods.
     */
    public static final Companion Companion = new Companion();
}
