/*
 * Shows a dialog where the user picks either no date limit or a start-to-end day range for an
 * executions list, then hands the confirmed choice to the attaching activity. The initial filter
 * arrives through fragment arguments built by Factory, and onCreateDialog copies it into the
 * filter field. Click listeners replace that field with new ExecutionFilter values and redraw
 * through updateViews. Only the OK button passes the current filter to the host, which onAttach
 * requires to implement FilterHost; Cancel discards the edits.
 */
package com.brasaria.liferpgtasks.execution.date;

import com.brasaria.liferpgtasks.ExtensionsKt;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.util.DateFormatter;
import com.brasaria.liferpgtasks.view.dialogs.BaseRxDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.joda.time.LocalDateTime;

/**
 * Dialog allows user define date filter for executions list
 */
public final class ExecutionsFilterDialog extends BaseRxDialog {
    /**
     * Working copy of the selection; every change replaces it with a new instance, and it reaches
     * the host only on OK.
     */
    private ExecutionFilter filter;

    private View rootView;
    private FilterHost host;

    public static final class Factory {
        private Factory() {
        }

        /**
         * The filter is kept in the arguments Bundle rather than a field, so it is available again
         * whenever onCreateDialog runs.
         */
        public final ExecutionsFilterDialog create(ExecutionFilter filter) {
            ExecutionsFilterDialog dialog = new ExecutionsFilterDialog();
            Bundle arg = new Bundle();
            arg.putParcelable(
                    FILTER_KEY,
                    filter
            );
            dialog.setArguments(arg);
            return dialog;
        }
    }

    public interface FilterHost {
        void onFilterChanged(ExecutionFilter filter);
    }

    public static final Factory factory = new Factory();

    private static final String FILTER_KEY = "FILTER_KEY";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        rootView = View.inflate(getContext(), R.layout.dialog_executions_filter_selection, null);

        // Throws NullPointerException if no filter was stored under FILTER_KEY, for example
        // create(null).
        filter = Objects.requireNonNull(getArguments().<ExecutionFilter>getParcelable(FILTER_KEY));

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setView(rootView)
                .setTitle(R.string.executions_filter_selection_title)
                .setPositiveButton(R.string.ok, (di, which) -> notifyHost())
                .setNegativeButton(R.string.cancel, null);

        // Both calls read rootView and filter, so they must run after those fields are set above.
        updateViews();
        setupClickListeners();

        return builder.create();

    }

    private void setupClickListeners() {
        ((LinearLayout) rootView.findViewById(R.id.all)).setOnClickListener(v -> {
            if (!(filter instanceof ExecutionFilter.AllTime)) {
                filter = ExecutionFilter.AllTime.ALL;
                updateViews();
            }
        });

        ((LinearLayout) rootView.findViewById(R.id.today_layout)).setOnClickListener(v -> {
            // When a range is already active, tapping this row keeps it instead of resetting it to
            // today.
            if (!(filter instanceof ExecutionFilter.DateRange)) {
                // Start is the first millisecond of today (00:00:00.000) and end the last
                // (23:59:59.999), in local time.
                long startMillis = LocalDateTime.now().millisOfDay().withMinimumValue().toDate().getTime();
                long endMillis = LocalDateTime.now().millisOfDay().withMaximumValue().toDate().getTime();
                filter = new ExecutionFilter.DateRange(startMillis, endMillis);
                updateViews();
            }
        });

        ((TextView) rootView.findViewById(R.id.start_date)).setOnClickListener(v -> {
            if (filter instanceof ExecutionFilter.DateRange) {
                ExecutionFilter.DateRange currentFilter = (ExecutionFilter.DateRange) filter;
                // The picker opens on the current start day; currentFilter is captured here, so
                // the end compared below is the one in effect when the row was tapped.
                showDatePicker(ExtensionsKt.millisToDate(((ExecutionFilter.DateRange) filter).getStart()), newDate -> {
                    long newStartMillis = LocalDateTime.fromDateFields(newDate).millisOfDay().withMinimumValue().toDate().getTime();
                    long endMillis = currentFilter.getEnd();
                    // Keeps the range non-empty: if the end is day 5 at 23:59:59.999 and day 7 is
                    // picked, the new start (day 7, 00:00) is past the end, so the end moves to
                    // day 7 at 23:59:59.999.
                    long adjustedEndMillis = newStartMillis >= endMillis
                            ? LocalDateTime.fromDateFields(newDate).millisOfDay().withMaximumValue().toDate().getTime()
                            : endMillis;

                    filter = new ExecutionFilter.DateRange(newStartMillis, adjustedEndMillis);
                    updateViews();
                    return Unit.INSTANCE;
                });
            }
        });

        ((TextView) rootView.findViewById(R.id.end_date)).setOnClickListener(v -> {
            if (filter instanceof ExecutionFilter.DateRange) {
                ExecutionFilter.DateRange currentFilter = (ExecutionFilter.DateRange) filter;
                showDatePicker(ExtensionsKt.millisToDate(((ExecutionFilter.DateRange) filter).getEnd()), newDate -> {
                    long newEndMillis = LocalDateTime.fromDateFields(newDate).millisOfDay().withMaximumValue().toDate().getTime();
                    long startMillis = currentFilter.getStart();
                    // Mirror of the start case: picking an end day before the start day pulls the
                    // start to the beginning of that day, leaving a one-day range.
                    long adjustedStartMillis = newEndMillis <= startMillis
                            ? LocalDateTime.fromDateFields(newDate).millisOfDay().withMinimumValue().toDate().getTime()
                            : startMillis;

                    filter = new ExecutionFilter.DateRange(adjustedStartMillis, newEndMillis);
                    updateViews();
                    return Unit.INSTANCE;
                });
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof FilterHost) {
            host = (FilterHost) context;
        } else {
            // Throws a checked Throwable without a throws clause; sneakyThrow never returns, and
            // its RuntimeException return type only lets this be written as a throw statement.
            throw sneakyThrow(new Throwable("Host activity should implement " + FilterHost.class.getSimpleName()));
        }
    }

    // Throws any Throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any Throwable propagates unchanged while T is
        // inferred as an unchecked type at call sites.
        throw (T) thrown;
    }

    private void notifyHost() {
        // host stays null until onAttach has assigned it.
        if (host != null) {
            host.onFilterChanged(filter);
        }
    }

    private void showDatePicker(Date date, Function1<? super Date, Unit> onNewDateSelected) {
        final Calendar cal = Calendar.getInstance();
        // Seeds the picker with the year, month and day of date; Calendar months are zero-based,
        // which is what DatePickerDialog expects.
        cal.setTime(date);
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                requireContext(),
                (DatePicker picker, int year, int monthOfYear, int dayOfMonth) -> {
                    Calendar cal1 = Calendar.getInstance();
                    // Starting from the original date keeps its time of day, and only the year,
                    // month and day are replaced; the callers then move the result to the start or
                    // end of that day.
                    cal1.setTime(date);
                    cal1.set(Calendar.YEAR, year);
                    cal1.set(Calendar.MONTH, monthOfYear);
                    cal1.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    onNewDateSelected.invoke(cal1.getTime());
                },
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

    private void updateViews() {
        // Redraws the radio buttons, range container and labels from filter alone, so every change
        // only needs to set filter and call this.
        if (filter instanceof ExecutionFilter.AllTime) {
            // default-arguments form: mask 1 keeps the flag at its default
            ExtensionsKt.fadeOutAndGone((RelativeLayout) rootView.findViewById(R.id.dateRangeContainer), false);

            ((RadioButton) rootView.findViewById(R.id.all_radio)).setChecked(true);
            ((RadioButton) rootView.findViewById(R.id.range_radio)).setChecked(false);
        } else if (filter instanceof ExecutionFilter.DateRange) {
            ExtensionsKt.fadeInAndVisible((RelativeLayout) rootView.findViewById(R.id.dateRangeContainer), false);

            ((RadioButton) rootView.findViewById(R.id.all_radio)).setChecked(false);
            ((RadioButton) rootView.findViewById(R.id.range_radio)).setChecked(true);

            ((TextView) rootView.findViewById(R.id.start_date)).setText(
                    DateFormatter.INSTANCE.formatRelativeDate(
                            ExtensionsKt.millisToDate(((ExecutionFilter.DateRange) filter).getStart())
                    )
            );
            ((TextView) rootView.findViewById(R.id.end_date)).setText(
                    DateFormatter.INSTANCE.formatRelativeDate(
                            ExtensionsKt.millisToDate(((ExecutionFilter.DateRange) filter).getEnd())
                    )
            );
        }
    }
}
