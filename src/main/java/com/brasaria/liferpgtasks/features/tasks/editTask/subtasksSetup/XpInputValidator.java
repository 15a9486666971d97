/*
 * A Function1 callback that runs on each change to the quick subtask's xp text. It parses the text
 * and, when the value is out of range, writes a corrected value back into the xp field of the view
 * it was given.
 */
package com.brasaria.liferpgtasks.features.tasks.editTask.subtasksSetup;

import android.widget.EditText;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.util.ToastUtils;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.text.StringsKt;

final class XpInputValidator extends Lambda implements Function1 {
    final double maxXp;
    final QuickSubtaskView view;

    XpInputValidator(double maxXp, QuickSubtaskView view) {
        super(1);
        this.maxXp = maxXp;
        this.view = view;
    }

    // Clamps the entered xp to the range from 0 to maxXp
    public final void validate(String text) {
        // Example with maxXp 1000: "1500" is replaced by "1000.0" and a toast is shown, "-5" is
        // replaced by "0", and "250" is left alone. Blank text is treated as 0.
        double newXp = ExtensionsKt.parseDoubleOrZero(StringsKt.isBlank(text) ? "0" : text);
        if (newXp > maxXp) {
            ((EditText) view.findViewById(R.id.xpEditText)).setText(String.valueOf(maxXp));
            ToastUtils.showToastText(view.getContext().getString(com.brasaria.liferpgtasks.R.string.max_xp_error_message));
        }
        if (newXp < 0.0) {
            ((EditText) view.findViewById(R.id.xpEditText)).setText("0");
        }
    }

    @Override
    public Object invoke(Object text) {
        validate((String) text);
        return Unit.INSTANCE;
    }
}
