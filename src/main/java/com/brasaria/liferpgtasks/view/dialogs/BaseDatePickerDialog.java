/*
 * Abstract dialog fragment that edits one Date through a date label and a time label, each of
 * which opens a platform picker. Subclasses supply the title, seed the value in initViews by
 * calling setDate, and persist it in saveDate. A picker result replaces the held date and
 * refreshes both labels. Only the outer OK button hands the value to saveDate and then to the
 * optional listener; Cancel closes without saving.
 */
package com.brasaria.liferpgtasks.view.dialogs;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.util.DateFormatter;

import java.util.Calendar;
import java.util.Date;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class BaseDatePickerDialog extends BaseRxDialog {
    private View rootView;

    /**
     * Defaults to the moment the fragment is constructed, so the labels show "now" unless a
     * subclass calls setDate in initViews.
     */
    private Date date = new Date();

    private OnDateSelectedListener listener;

    /**
     * The preference is read once, on the first time picker shown by this instance, and reused for
     * later ones.
     */
    private final Lazy<Boolean> is24HourFormat = LazyKt.lazy(Is24HourProvider.instance);

    private void updateDateLabels() {
        ((TextView) rootView.findViewById(R.id.dateText)).setText(DateFormatter.INSTANCE.formatRelativeDate(date));
        ((TextView) rootView.findViewById(R.id.timeText)).setText(DateFormatter.INSTANCE.formatTime(date));
    }

    private void setupClickListeners() {
        ((TextView) rootView.findViewById(R.id.dateText)).setOnClickListener(v -> showDatePicker());

        ((TextView) rootView.findViewById(R.id.timeText)).setOnClickListener(v -> showTimePicker());
    }

    private boolean is24HourFormat() {
        return is24HourFormat.getValue();
    }

    /**
     * saveDate runs before the listener, so a listener sees the value after the subclass has
     * stored it.
     */
    private void notifyDateChanged() {
        saveDate(date);
        if (listener != null) {
            listener.onDateSelected(date);
        }
    }

    public final void setListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The picker opens on the currently held day, not on today.
     */
    private void showDatePicker() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        new DatePickerDialog(requireContext(),
                (view, year, month, dayOfMonth) -> {
                    // Starting from the held date keeps its time of day; only year, month and day
                    // are replaced. The picker's month is zero-based like Calendar.MONTH, so March
                    // arrives as 2 and is stored unchanged.
                    Calendar newCalendar = Calendar.getInstance();
                    newCalendar.setTime(date);
                    newCalendar.set(Calendar.YEAR, year);
                    newCalendar.set(Calendar.MONTH, month);
                    newCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    date = newCalendar.getTime();
                    updateDateLabels();
                },
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
        )
                .show();
    }

    /**
     * The picker layout is inflated fresh on each call, so no TimePicker state carries over
     * between openings.
     */
    private void showTimePicker() {
        View inflater = View.inflate(requireContext(), R.layout.time_picker_dialog, null);
        TimePicker timePicker = (TimePicker) inflater.findViewById(R.id.time_picker);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
        timePicker.setIs24HourView(is24HourFormat());

        new AlertDialog.Builder(requireContext())
                .setView(inflater)
                .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                    Calendar newCal = Calendar.getInstance();
                    newCal.setTime(date);
                    // HOUR_OF_DAY takes 0 to 23 whatever the display format, so 3 PM in 12-hour
                    // view arrives as 15.
                    newCal.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                    newCal.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                    // Seconds are cleared; the calendar day and the milliseconds carry over from
                    // the held date.
                    newCal.set(Calendar.SECOND, 0);
                    date = newCal.getTime();
                    updateDateLabels();
                })
                .show();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // rootView must exist before initViews and setupClickListeners, because both look up views
        // inside it.
        rootView = View.inflate(getContext(), R.layout.dialog_edit_date, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setView(rootView)
                .setTitle(getDialogTitle())
                .setPositiveButton(R.string.ok, (dialog, which) -> notifyDateChanged())
                .setNegativeButton(R.string.cancel, null);

        // initViews runs after rootView is assigned, so subclasses may call setDate here.
        initViews();
        setupClickListeners();

        return builder.create();
    }

    /**
     * Refreshes the labels at once, so it needs rootView and must not be called before
     * onCreateDialog has inflated it.
     */
    protected final void setDate(Date date) {
        this.date = date;
        updateDateLabels();
    }

    protected abstract String getDialogTitle();

    protected abstract void initViews();

    protected abstract void saveDate(Date date);

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }
}
