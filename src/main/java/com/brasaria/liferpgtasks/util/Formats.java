/*
 * Shared number formats and small text helpers.
 */
package com.brasaria.liferpgtasks.util;

import android.content.Context;

import com.brasaria.liferpgtasks.R;

import java.text.DecimalFormat;

public final class Formats {

    public static final Formats INSTANCE = new Formats();

    /**
     * Up to two decimals with trailing zeros dropped, e.g. 3.0 → "3" and 2.456 → "2.46".
     */
    public static final DecimalFormat preciseFormat = new DecimalFormat("#.##");
    /**
     * Same pattern with at most one decimal, e.g. 2.46 → "2.5".
     */
    private static final DecimalFormat shortFormat = new DecimalFormat("#.#");

    private Formats() {
    }

    public final boolean isNullOrEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public final String getCheckMark() {
        return codePointToString('✔');
    }

    /**
     * Character.toChars returns two chars for code points beyond the Basic Multilingual Plane, so
     * those become a surrogate pair in the string.
     */
    public final String codePointToString(int codePoint) {
        char[] data = Character.toChars(codePoint);
        return new String(data);
    }

    public final DecimalFormat getShortFormat() {
        return shortFormat;
    }

    public static String getTryForFreeText(Context context) {
        String text = context.getString(R.string.try_for_free_action);
        return text;
    }

}
