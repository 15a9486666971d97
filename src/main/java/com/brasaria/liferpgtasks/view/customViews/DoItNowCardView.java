/*
 * Card whose background colour comes from the theme, with corner radius and elevation fixed at 4
 * dp, all applied in code at construction.
 */
package com.brasaria.liferpgtasks.view.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;

public final class DoItNowCardView extends CardView {
    public DoItNowCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle(context, attrs);
    }

    private void applyStyle(Context context, AttributeSet attrs) {
        // The colour is resolved from the cardViewBgColor attribute of the context's theme, so it
        // varies with that theme.
        setCardBackgroundColor(ExtensionsKt.resolveContextThemeColor(context, R.attr.cardViewBgColor));
        setCardElevation(ExtensionsKt.dpToPixels(context, 4.0F));
        setMaxCardElevation(ExtensionsKt.dpToPixels(context, 4.0F));
        setRadius(ExtensionsKt.dpToPixels(context, 4.0F));
    }
}
