/*
 * Lets the user turn repetition on or off, pick a repeat mode with its interval, an optional limit
 * on the number of repeats and, for the weekly mode, the week days, then reports the result to an
 * OnRepeatSetListener when OK is pressed. The four settings start in fields filled by newInstance,
 * are written to the instance Bundle and read back after recreation, and restoreViews pushes them
 * into the widgets once the switch and both spinners have their listeners and adapters. The OK
 * handler turns the mode spinner position back into the numeric mode codes listed on repeatMode;
 * the two numberings differ (position 0 is code 5, 1 is 0, 2 is 3, 3 is 1, 4 is 2, 5 is 6), and
 * restoreViews applies the reverse map.
 */
package com.brasaria.liferpgtasks.view.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brasaria.liferpgtasks.R;

import java.util.Arrays;
import java.util.List;

public class CustomRepeatDialog extends DialogFragment {

    /**
     * Bundle keys shared by onSaveInstanceState and onCreateDialog; a key changed in only one
     * place would read back zero or null after recreation.
     */
    private static final String REPEAT_MODE_KEY = "REPEAT_MODE";
    private static final String REPEAT_LIMIT_KEY = "REPEAT_LIMIT";
    private static final String REPEAT_INTERVAL_KEY = "REPEAT_INTERVAL";
    private static final String WEEK_DAYS_KEY = "WEEK_DAYS";

    /**
     * Not stored in the Bundle, so after recreation onCreateDialog looks it up again from the
     * target fragment or the activity.
     */
    private OnRepeatSetListener listener;
    /**
     * The bound fields are package-private because the generated binder in this package assigns
     * them directly.
     */
    @Bind(R.id.turn_off_repeat_button)
    Switch onOffButton;
    @Bind(R.id.repeat_mode_spinner)
    Spinner modeSpinner;
    @Bind(R.id.repeatability_spinner)
    Spinner repeatabilitySpinner;
    @Bind(R.id.specific_repeat_group)
    View repeatGroup;
    @Bind(R.id.days_of_week)
    View daysOfWeek;
    @Bind(R.id.repeat_every_layout)
    View repeatFrequencyView;
    @Bind(R.id.time_unit)
    TextView timeUnit;
    @Bind(R.id.repeat_times)
    EditText repeatTimesEditText;
    @Bind(R.id.repeat_index_edit_text)
    EditText repeatIndexEditText;
    @Bind(R.id.sunday_checkbox)
    CheckBox sundayCheckbox;
    @Bind(R.id.monday_checkbox)
    CheckBox mondayCheckbox;
    @Bind(R.id.tuesday_checkbox)
    CheckBox tuesdayCheckbox;
    @Bind(R.id.wednesday_checkbox)
    CheckBox wednesdayCheckbox;
    @Bind(R.id.thursday_checkbox)
    CheckBox thursdayCheckbox;
    @Bind(R.id.friday_checkbox)
    CheckBox fridayCheckbox;
    @Bind(R.id.saturday_checkbox)
    CheckBox saturdayCheckbox;

    // 0 - every N days, 1 - every N months, 2 - every N years, 3 - days of week,
    // 4 - no repeat, 5 - just repeat, 6 - N days after completion
    private int repeatMode;
    /**
     * After OK: -1 means no limit (chosen in the spinner, or a count of 0 typed), 1 when
     * repetition is switched off, otherwise the typed count.
     */
    private int repeatLimit;
    /**
     * The N used by the "every N" modes; after OK it is never 0, because 0 becomes 1.
     */
    private int repeatInterval;
    /**
     * Seven entries, index 0 Sunday to index 6 Saturday; restoreViews unboxes all seven when
     * repeatMode is 3, so it must then be a non-null length-7 array with no null entries.
     */
    private Boolean[] weekDays;

    /**
     * Values go into fields rather than fragment arguments; the array is held by reference, but
     * the weekly branch on OK builds a new array instead of writing into it.
     */
    public static CustomRepeatDialog newInstance(int repeatMode, int repeatLimit, int repeatInterval, Boolean[] weekDays, OnRepeatSetListener listener) {
        CustomRepeatDialog res = new CustomRepeatDialog();
        res.repeatMode = repeatMode;
        res.repeatLimit = repeatLimit;
        res.repeatInterval = repeatInterval;
        res.weekDays = weekDays;
        res.listener = listener;
        return res;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The views must be inflated and bound before any init method or restoreViews touches the
        // bound fields.
        View view = View.inflate(getContext(), R.layout.specific_repeat_dialog, null);
        ButterKnife.bind(this, view);
        // A dialog rebuilt after the device turns takes its settings back from the saved state,
        // and its listener from the fragment or activity that shows it.
        if (savedInstanceState != null) {
            repeatMode = savedInstanceState.getInt(REPEAT_MODE_KEY);
            repeatLimit = savedInstanceState.getInt(REPEAT_LIMIT_KEY);
            repeatInterval = savedInstanceState.getInt(REPEAT_INTERVAL_KEY);
            weekDays = (Boolean[]) savedInstanceState.getSerializable(WEEK_DAYS_KEY);
        }
        // A listener passed to newInstance wins; otherwise a target fragment that implements the
        // interface is preferred over the activity.
        if (listener == null && getTargetFragment() instanceof OnRepeatSetListener) {
            listener = (OnRepeatSetListener) getTargetFragment();
        } else if (listener == null && getActivity() instanceof OnRepeatSetListener) {
            listener = (OnRepeatSetListener) getActivity();
        }

        // Listeners and adapters are installed before restoreViews so that its setSelection and
        // setChecked calls select real entries and, when they change state, run the handlers that
        // show or hide the dependent views.
        initOnOffButton();
        initRepeatabilitySpinner();
        initModeSpinner();
        restoreViews();

        return new AlertDialog.Builder(getContext())
                .setCancelable(true)
                .setView(view)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Switched off: mode becomes 4 with limit 1, while repeatInterval and
                        // weekDays keep their earlier values and are still reported.
                        if (!onOffButton.isChecked()) {
                            repeatMode = 4;
                            repeatLimit = 1;
                        } else {
                            int modePosition = modeSpinner.getSelectedItemPosition();
                            String repeatIndexText = repeatIndexEditText.getText().toString();
                            String repeatTimesText = repeatTimesEditText.getText().toString();
                            // An empty text field counts as 1 for both the interval and the repeat
                            // count.
                            if (repeatIndexText.isEmpty()) repeatIndexText = "1";
                            if (repeatTimesText.isEmpty()) repeatTimesText = "1";
                            // Position 0 ("just repeat") leaves repeatInterval unchanged; every
                            // other position reads it from the interval field.
                            switch (modePosition) {
                                case 0:
                                    repeatMode = 5;
                                    break;
                                case 1:
                                    repeatMode = 0;
                                    repeatInterval = Integer.parseInt(repeatIndexText);
                                    break;
                                case 2:
                                    repeatMode = 3;
                                    repeatInterval = Integer.parseInt(repeatIndexText);
                                    // A fresh array is filled from the checkboxes, false by
                                    // default, index 0 Sunday through 6 Saturday.
                                    weekDays = new Boolean[7];
                                    for (int i = 0; i < weekDays.length; i++) weekDays[i] = false;
                                    if (sundayCheckbox.isChecked()) weekDays[0] = true;
                                    if (mondayCheckbox.isChecked()) weekDays[1] = true;
                                    if (tuesdayCheckbox.isChecked()) weekDays[2] = true;
                                    if (wednesdayCheckbox.isChecked()) weekDays[3] = true;
                                    if (thursdayCheckbox.isChecked()) weekDays[4] = true;
                                    if (fridayCheckbox.isChecked()) weekDays[5] = true;
                                    if (saturdayCheckbox.isChecked()) weekDays[6] = true;
                                    break;
                                case 3:
                                    repeatMode = 1;
                                    repeatInterval = Integer.parseInt(repeatIndexText);
                                    break;
                                case 4:
                                    repeatMode = 2;
                                    repeatInterval = Integer.parseInt(repeatIndexText);
                                    break;
                                case 5:
                                    repeatMode = 6;
                                    repeatInterval = Integer.parseInt(repeatIndexText);
                                    break;
                            }
                            // Spinner position 0 means no limit (-1); otherwise the typed count,
                            // e.g. "3" gives 3.
                            repeatLimit = repeatabilitySpinner.getSelectedItemPosition() == 0 ? -1 : Integer.parseInt(repeatTimesText);
                            // A typed count of 0 is treated as unlimited, e.g. "0" gives -1.
                            if (repeatLimit == 0) repeatLimit = -1;
                            // Guards against an interval of 0, e.g. "every 0 days" is stored as
                            // every 1 day.
                            if (repeatInterval == 0) repeatInterval = 1;
                            // Weekly mode with no day ticked is reported as mode 4, no repeat,
                            // while the computed limit and interval are kept.
                            if (repeatMode == 3 && weekDays != null) {
                                List<Boolean> days = Arrays.asList(weekDays);
                                if (!days.contains(true)) repeatMode = 4;
                            }
                        }
                        // With no listener from newInstance, the target fragment or the activity,
                        // the chosen values are not reported anywhere.
                        if (listener != null) {
                            listener.onRepeatSet(repeatMode, repeatLimit, repeatInterval, weekDays);
                        }
                    }
                })
                .create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Only the four setting fields are saved; the widgets' current selections are rebuilt from
        // them by restoreViews.
        super.onSaveInstanceState(outState);
        outState.putInt(REPEAT_MODE_KEY, repeatMode);
        outState.putInt(REPEAT_LIMIT_KEY, repeatLimit);
        outState.putInt(REPEAT_INTERVAL_KEY, repeatInterval);
        // Boolean[] is serializable, so the array can go in as one value; a null array is stored
        // as null and read back as null.
        outState.putSerializable(WEEK_DAYS_KEY, weekDays);
    }

    private void initOnOffButton() {
        // The checked state shows or hides the whole settings group and enables or disables the
        // mode spinner.
        onOffButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                repeatGroup.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                modeSpinner.setEnabled(isChecked);
            }
        });
    }

    private void initRepeatabilitySpinner() {
        // Position 0 of this spinner hides the repeat-count field and position 1 shows it; any
        // further position leaves the field as it was.
        String[] array = getResources().getStringArray(R.array.repeatability_spinner_array);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, array);
        repeatabilitySpinner.setAdapter(adapter);
        repeatabilitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        repeatTimesEditText.setVisibility(View.GONE);
                        break;
                    case 1:
                        repeatTimesEditText.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initModeSpinner() {
        // The labels shown are the first six entries of repeat_pick_array, so that resource needs
        // at least six entries, ordered like the cases in the OK handler and below.
        String[] array = new String[6];
        String[] modes = getResources().getStringArray(R.array.repeat_pick_array);
        array[0] = getString(R.string.just_repeat);
        for (int i = 0; i < array.length; i++) array[i] = modes[i];
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, array);
        modeSpinner.setAdapter(adapter);
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each position shows the views its mode needs and sets the unit label; position 0
                // hides both the interval row and the week-day row.
                switch (position) {
                    case 0:
                        repeatFrequencyView.setVisibility(View.GONE);
                        daysOfWeek.setVisibility(View.GONE);
                        break;
                    case 1:
                        repeatFrequencyView.setVisibility(View.VISIBLE);
                        timeUnit.setText(R.string.day);
                        daysOfWeek.setVisibility(View.GONE);
                        break;
                    case 2:
                        repeatFrequencyView.setVisibility(View.VISIBLE);
                        // Only the weekly position shows the week-day checkboxes.
                        timeUnit.setText(R.string.week);
                        daysOfWeek.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        repeatFrequencyView.setVisibility(View.VISIBLE);
                        timeUnit.setText(R.string.month);
                        daysOfWeek.setVisibility(View.GONE);
                        break;
                    case 4:
                        repeatFrequencyView.setVisibility(View.VISIBLE);
                        timeUnit.setText(R.string.year);
                        daysOfWeek.setVisibility(View.GONE);
                        break;
                    case 5:
                        repeatFrequencyView.setVisibility(View.VISIBLE);
                        timeUnit.setText(R.string.days_after_completion);
                        daysOfWeek.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void restoreViews() {
        // Maps a mode code to a spinner position, e.g. code 1 (every N months) selects position 3,
        // whose label unit is month.
        switch (repeatMode) {
            case 0:
                modeSpinner.setSelection(1);
                break;
            case 3:
                modeSpinner.setSelection(2);
                // Made visible directly as well as through the spinner handler.
                daysOfWeek.setVisibility(View.VISIBLE);
                sundayCheckbox.setChecked(weekDays[0]);
                mondayCheckbox.setChecked(weekDays[1]);
                tuesdayCheckbox.setChecked(weekDays[2]);
                wednesdayCheckbox.setChecked(weekDays[3]);
                thursdayCheckbox.setChecked(weekDays[4]);
                fridayCheckbox.setChecked(weekDays[5]);
                saturdayCheckbox.setChecked(weekDays[6]);
                break;
            case 1:
                modeSpinner.setSelection(3);
                break;
            case 2:
                modeSpinner.setSelection(4);
                break;
            case 6:
                modeSpinner.setSelection(5);
                break;
            case 4:
                // No repeat turns the switch off, then shares the "just repeat" position 0 through
                // the fall-through.
                onOffButton.setChecked(false);
                // fall through
            case 5:
                modeSpinner.setSelection(0);
                break;
            // Codes outside 0 to 6 leave the mode spinner and switch as the layout set them.
            default:
                break;
        }
        // The interval is written even for modes that do not use it, so switching mode in the
        // dialog shows the last value.
        repeatIndexEditText.setText(String.valueOf(repeatInterval));
        // A positive limit selects the count option and fills the field, e.g. 3 selects position 1
        // and shows "3"; -1 or 0 selects unlimited. Mode 4 stores a limit of 1, so reopening it
        // shows a count of 1.
        if (repeatLimit > 0) {
            repeatabilitySpinner.setSelection(1);
            repeatTimesEditText.setText(String.valueOf(repeatLimit));
        } else {
            repeatabilitySpinner.setSelection(0);
        }
    }

    /**
     * Receives the mode code, the limit (-1 for none), the interval and the week-day array, which
     * for modes other than 3 is whatever array was passed in or restored, possibly null.
     */
    public interface OnRepeatSetListener {
        void onRepeatSet(int repeatMode, int repeatLimit, int repeatInterval, Boolean[] weekDays);
    }
}
