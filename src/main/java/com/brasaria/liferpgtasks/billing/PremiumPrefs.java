/*
 * Stores one long value under the key LAST_TIME_WITH_ACTIVE_PREMIUM_TAG in the private preferences
 * file that PremiumPrefsFactory opens, and opens that file on first use.
 */
package com.brasaria.liferpgtasks.billing;

import android.content.SharedPreferences;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class PremiumPrefs {
    public static final PremiumPrefs INSTANCE = new PremiumPrefs();

    private static final String LAST_TIME_WITH_ACTIVE_PREMIUM_TAG = "LAST_TIME_WITH_ACTIVE_PREMIUM_TAG";

    /**
     * kotlin.lazy with only an initializer is synchronized, so the file is opened once even when
     * several threads use it.
     */
    private static final Lazy<SharedPreferences> prefs = LazyKt.lazy(PremiumPrefsFactory.INSTANCE);

    private PremiumPrefs() {}

    private SharedPreferences getPrefs() {
        return prefs.getValue();
    }

    public long getLastTimeWithActivePremiumTag() {
        // Returns 0 when nothing was stored.
        return getPrefs().getLong(LAST_TIME_WITH_ACTIVE_PREMIUM_TAG, 0L);
    }

    public void setLastTimeWithActivePremiumTag(long value) {
        // apply updates memory at once and writes to disk in the background, reporting no failure.
        getPrefs().edit().putLong(LAST_TIME_WITH_ACTIVE_PREMIUM_TAG, value).apply();
    }
}
