package com.brasaria.liferpgtasks.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.brasaria.liferpgtasks.R;

/**
 * Asks for a custom auto-fail or auto-skip delay as an amount of minutes, hours or days, and
 * passes it in milliseconds to the listener given to newInstance when OK is pressed.
 */
public final class TimeIntervalDialogFragment extends BaseRxDialog {

    private static final String IS_FAIL_TAG = "IS_FAIL_TAG";

    /**
     * Set only by newInstance and not kept in the arguments, like NotifyDialog's listener.
     */
    private IntervalListener listener;
    private View dialogView;

    public static TimeIntervalDialogFragment newInstance(boolean isFail, IntervalListener listener) {
        TimeIntervalDialogFragment fragment = new TimeIntervalDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_FAIL_TAG, isFail);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogView = View.inflate(getContext(), R.layout.dialog_time_interval, null);
        ((EditText) dialogView.findViewById(R.id.intervalAmountEditText)).setText("1");
        boolean isFail = getArguments() != null && getArguments().getBoolean(IS_FAIL_TAG);

        return new AlertDialog.Builder(getContext())
                .setTitle(isFail ? R.string.auto_fail : R.string.auto_skip)
                .setView(dialogView)
                .setPositiveButton(R.string.ok, (dialog, which) -> onPositiveClicked())
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /**
     * Units by position in the radio group: minutes, hours, days. An amount that is not a whole
     * number above 0 is dropped without a callback.
     */
    private void onPositiveClicked() {
        String amountText = ((EditText) dialogView.findViewById(R.id.intervalAmountEditText)).getText().toString();
        RadioGroup unitsGroup = dialogView.findViewById(R.id.intervalUnitsRadioGroup);
        long unit;
        switch (unitsGroup.indexOfChild(unitsGroup.findViewById(unitsGroup.getCheckedRadioButtonId()))) {
            case 1:
                unit = 3600000L;
                break;
            case 2:
                unit = 86400000L;
                break;
            default:
                unit = 60000L;
        }
        try {
            long amount = Long.parseLong(amountText);
            if (amount > 0 && listener != null) {
                listener.onIntervalSelected(amount * unit);
            }
        } catch (NumberFormatException ignored) {
        }
    }

    public interface IntervalListener {
        void onIntervalSelected(long interval);
    }
}
