/*
 * Supplies the private SharedPreferences file used by PremiumPrefs, as a Kotlin zero-argument
 * function that the lazy holder in PremiumPrefs calls.
 */
package com.brasaria.liferpgtasks.billing;

import android.content.Context;
import android.content.SharedPreferences;

import com.brasaria.liferpgtasks.DoItNowApp;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PremiumPrefsFactory extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {
    public static final PremiumPrefsFactory INSTANCE = new PremiumPrefsFactory();

    private static final String PREF_FILENAME = "premium_prefs_tag";

    PremiumPrefsFactory() {
        // The arity 0 matches Function0, which takes no arguments.
        super(0);
    }

    @Override
    public final SharedPreferences invoke() {
        return DoItNowApp.getInstance().getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
    }
}
