/*
 * Lets the user enter a count and pick one of four units (minutes, hours, days, weeks), then
 * reports that interval in milliseconds. Choosing a unit sets maxInterval and clamps the current
 * text to it, and a text watcher clamps each later edit to the same limit. On OK the count is
 * multiplied by the unit's milliseconds and handed to the listener from newInstance, or else to a
 * parent fragment or activity that implements IntervalListener.
 */
package com.brasaria.liferpgtasks.view.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brasaria.liferpgtasks.R;

public class CustomNotifyDialog extends DialogFragment {
    private IntervalListener intervalListener;
    /**
     * Upper limit for the typed count in the selected unit; it stays 0 until the radio listener
     * first runs.
     */
    private int maxInterval;
    @BindView(R.id.notifyAmountEditText)
    EditText notifyEditText;
    @BindView(R.id.notifyUnitsRadioGroup)
    RadioGroup notifyRadioGroup;

    public CustomNotifyDialog() {
    }

    public interface IntervalListener {
        void onIntervalSet(long interval);
    }

    private void addTextWatcher(){
        notifyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int number;
                try {
                    // Empty text counts as 1, and text that does not parse as an int counts as
                    // Integer.MAX_VALUE so it is always clamped: with minutes selected, "700" or
                    // an over-long digit string both become "600".
                    number = s.toString().isEmpty() ? 1 : Integer.parseInt(s.toString());
                } catch (NumberFormatException e) {
                    number = Integer.MAX_VALUE;
                }
                if (number == 0){
                    number = 1;
                }
                if (number > maxInterval) {
                    // Writing the limit back re-enters this watcher with that value, which is not
                    // above the limit, so the recursion stops after one step.
                    notifyEditText.setText(String.valueOf(maxInterval));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Assumes the group's first four children are RadioButtons ordered minutes, hours, days,
     * weeks; a position outside 0 to 3 leaves maxInterval unchanged.
     */
    private void setupRadioListener() {
        notifyRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // All four labels are reset first so that only the newly checked button shows its
                // checked label.
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                ((RadioButton) group.getChildAt(0)).setText(R.string.notify_minutes);
                ((RadioButton) group.getChildAt(1)).setText(R.string.notify_hours);
                ((RadioButton) group.getChildAt(2)).setText(R.string.notify_days);
                ((RadioButton) group.getChildAt(3)).setText(R.string.notify_weeks);

                // Upper limit of the entered number for the selected unit
                int pos = group.indexOfChild(rb);
                // The limits work out as 600 minutes (ten hours), 120 hours (five days), 28 days
                // (four weeks) and 4 weeks.
                switch (pos){
                    case 0:
                        rb.setText(R.string.notify_minutes_checked);
                        maxInterval = 10*60;
                        break;
                    case 1:
                        rb.setText(R.string.notify_hours_checked);
                        maxInterval = 24*5;
                        break;
                    case 2:
                        rb.setText(R.string.notify_days_checked);
                        maxInterval = 7*4;
                        break;
                    case 3:
                        rb.setText(R.string.notify_weeks_checked);
                        maxInterval = 4;
                        break;
                }

                // Re-checks the current text against the new limit: 100 typed under hours becomes
                // 28 when days is picked, and empty text becomes 1.
                String s1 = notifyEditText.getText().toString();
                if (s1.isEmpty()){
                    notifyEditText.setText("1");
                    s1 = "1";
                }
                int number = Integer.parseInt(s1);
                if (number > maxInterval){
                    notifyEditText.setText(String.valueOf(maxInterval));
                }

                // number was parsed before the clamp and 0 is never above a limit, so at most one
                // of these two rewrites happens.
                if (number == 0){
                    notifyEditText.setText("1");
                }
            }
        });
    }

    /**
     * The listener is kept only in a field, so it is lost if the fragment is recreated; the OK
     * handler then falls back to the parent fragment or activity.
     */
    public static CustomNotifyDialog newInstance(IntervalListener intervalListener){
        CustomNotifyDialog dialog = new CustomNotifyDialog();
        dialog.intervalListener = intervalListener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View dialogView = View.inflate(requireContext(), R.layout.specific_notify_dialog, null);
        ButterKnife.bind(this, dialogView);

        notifyEditText.setText("1");
        addTextWatcher();
        // The radio listener must be attached before the first button is checked, because that
        // check fires it, setting maxInterval to 600 and the minutes label; in the other order
        // maxInterval would stay 0.
        setupRadioListener();
        ((RadioButton)notifyRadioGroup.getChildAt(0)).setChecked(true);

        return new AlertDialog.Builder(requireContext())
                .setCancelable(false)
                .setTitle(R.string.notify_custom_dialog_title)
                .setView(dialogView)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String s = notifyEditText.getText().toString();
                        // Empty text counts as 1, as elsewhere in the dialog.
                        int interval = Integer.parseInt(s.isEmpty() ? "1" : s);
                        int checkedId = notifyRadioGroup.getCheckedRadioButtonId();
                        View rb = notifyRadioGroup.findViewById(checkedId);
                        long result = 0;

                        // Milliseconds per selected unit
                        switch (notifyRadioGroup.indexOfChild(rb)) {
                            case 0:
                                result = 60000L;
                                break;
                            case 1:
                                result = 3600000L;
                                break;
                            case 2:
                                result = 86400000L;
                                break;
                            case 3:
                                result = 604800000L;
                                break;
                        }
                        // The field wins; without it the parent fragment is tried before the
                        // activity, and if neither implements IntervalListener the dialog closes
                        // without reporting.
                        IntervalListener listener = intervalListener;
                        if (listener == null && getParentFragment() instanceof IntervalListener) {
                            listener = (IntervalListener) getParentFragment();
                        } else if (listener == null && getActivity() instanceof IntervalListener) {
                            listener = (IntervalListener) getActivity();
                        }
                        if (listener != null) {
                            // interval is widened to long before multiplying, so 3 hours gives 3 ×
                            // 3600000 = 10800000 with no int overflow.
                            listener.onIntervalSet(interval * result);
                        }
                        dialog.dismiss();
                    }
                })
                .create();
    }
}
