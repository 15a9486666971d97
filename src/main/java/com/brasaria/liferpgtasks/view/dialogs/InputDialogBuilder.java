/*
 * Extends AlertDialog.Builder with a single-text-field dialog inflated from dialog_edit_text, with
 * chainable setters for title, subtitle, input type, length limit, maximum value and initial text.
 * Any numeric setter turns on the numeric flag, which makes setPositiveButton normalise the typed
 * text before handing it to the callback. setIntegerInput and setDecimalInput replace the field's
 * filters, so addFilter must come after them or its filter is lost. setMaxValue switches the field
 * to signed decimal input, overriding the input type set by the other two.
 */
package com.brasaria.liferpgtasks.view.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.ExtensionsKt;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function1;

public final class InputDialogBuilder extends AlertDialog.Builder {
    private final View root;

    /**
     * With no call to setMaxValue, no limiter is attached and this value is never checked.
     */
    private double maxValue = Double.MAX_VALUE;
    private Function1<? super String, Unit> positiveCallback;
    private boolean numeric = false;

    public InputDialogBuilder(Context ctx) {
        super(ctx);
        root = View.inflate(ctx, R.layout.dialog_edit_text, null);
        setView(root);
    }

    public InputDialogBuilder setTitle(String title) {
        TextView titleView = (TextView) root.findViewById(R.id.titleTextView);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public InputDialogBuilder setSubtitle(String subtitle) {
        TextView subtitleView = (TextView) root.findViewById(R.id.subtitleTextView);
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(View.VISIBLE);
        return this;
    }

    public InputDialogBuilder setIntegerInput(int maxLength) {
        EditText editText = (EditText) root.findViewById(R.id.editText);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Replaces any existing filters, including ones added earlier through addFilter.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        numeric = true;
        return this;
    }

    public InputDialogBuilder setDecimalInput(int maxLength) {
        EditText editText = (EditText) root.findViewById(R.id.editText);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER |
                InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        numeric = true;
        return this;
    }

    public InputDialogBuilder setMaxValue(double maxValue) {
        ((EditText) root.findViewById(R.id.editText)).setInputType(InputType.TYPE_CLASS_NUMBER |
                InputType.TYPE_NUMBER_FLAG_DECIMAL |
                InputType.TYPE_NUMBER_FLAG_SIGNED);
        this.maxValue = maxValue;
        attachValueLimiter();
        numeric = true;
        return this;
    }

    public InputDialogBuilder setValue(String value) {
        ((EditText) root.findViewById(R.id.editText)).setText(value);
        return this;
    }

    public InputDialogBuilder setPositiveButton(CharSequence buttonText,
                                                Function1<? super String, Unit> onClick) {
        positiveCallback = onClick;

        super.setPositiveButton(buttonText, (di, which) -> {
            String value = ((EditText) root.findViewById(R.id.editText)).getText().toString();
            // In numeric mode, empty text becomes "0" and commas become dots, so "3,5" is
            // delivered as "3.5". Non-numeric dialogs pass the text exactly as typed.
            if (value.isEmpty() && numeric) value = "0";
            if (numeric && StringsKt.contains(value, ",", false)) value = value.replace(",", ".");
            onClick.invoke(value);
        });
        return this;
    }

    public InputDialogBuilder addFilter(InputFilter inputFilter) {
        EditText editText = (EditText) root.findViewById(R.id.editText);
        // Appends the filter to the current ones instead of replacing them.
        editText.setFilters(ArraysKt.plus(editText.getFilters(), inputFilter));
        return this;
    }

    // Replaces any typed value above maxValue with maxValue, keeping the minus sign
    private void attachValueLimiter() {
        EditText editText = (EditText) root.findViewById(R.id.editText);
        ExtensionsKt.addAfterTextChangedListener(editText, newValue -> {
            try {
                // All minus signs are stripped before the comparison, so the absolute value is
                // checked. With maxValue 10, typing "-12" becomes "-10.0", because the double is
                // joined to the sign as text.
                String modValue = newValue.trim().replace("-", "").replace(",", ".");
                // A bare "-" or blank text leaves modValue empty and is not touched. Setting the
                // text runs this listener again, but "-10.0" is not above 10 and so the loop
                // stops.
                if (!modValue.isEmpty() && Double.parseDouble(modValue) > maxValue) {
                    ((EditText) root.findViewById(R.id.editText))
                            .setText((StringsKt.startsWith(newValue, "-", false) ? "-" : "") + maxValue);
                    ((EditText) root.findViewById(R.id.editText)).selectAll();
                }
            } catch (NumberFormatException e) {
                // Text that cannot be parsed, such as "." or "1.2.3", is reset to "0" with the
                // cursor at the end.
                EditText valueText = (EditText) root.findViewById(R.id.editText);
                valueText.setText("0");
                valueText.setSelection(valueText.getText().length());
            }
            // The Kotlin Function1 callback must return Unit.
            return Unit.INSTANCE;
        });
    }
}
