/*
 * Bottom-of-screen panel that inflates a fixed layout and shows one line of instruction text,
 * taken from its XML attribute or set later in code.
 */
package com.brasaria.liferpgtasks.view.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.StyleableAttrs;

public final class BottomScreenInstructionsView extends LinearLayout {
    private final AttributeSet attributeSet;

    public BottomScreenInstructionsView(Context ctx, AttributeSet attributeSet) {
        this(ctx, attributeSet, 0);
    }

    public BottomScreenInstructionsView(Context ctx, AttributeSet attributeSet, int defStyleAttr) {
        super(ctx, attributeSet, defStyleAttr);
        this.attributeSet = attributeSet;
        inflate(ctx, R.layout.view_bottom_screen_instructions, this);

        // Without an attribute set, the text keeps whatever the layout gives it; with one, a
        // missing instructions attribute clears it to an empty string.
        if (attributeSet != null) {
            TypedArray array = getContext().obtainStyledAttributes(attributeSet, StyleableAttrs.BottomScreenInstructionsView);
            String instructions = array.getString(0);
            setInstructions(instructions == null ? "" : instructions);
            array.recycle();
        }
    }

    public final AttributeSet getAttributeSet() {
        return attributeSet;
    }

    /**
     * Looks the text view up again on each call instead of caching it.
     */
    public final void setInstructions(String instructions) {
        ((TextView) findViewById(R.id.instructionsTextView)).setText(instructions);
    }
}
