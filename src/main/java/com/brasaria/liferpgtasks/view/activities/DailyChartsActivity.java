package com.brasaria.liferpgtasks.view.activities;

import android.content.Context;
import android.content.Intent;

import com.brasaria.liferpgtasks.ExtensionsKt;

/**
 * Shell of the daily charts screen: only the start member the hero tab uses. The screen itself
 * belongs to later work.
 */
public final class DailyChartsActivity extends ThemedActivity {
    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        public final void start(Context context) {
            ExtensionsKt.startActivityWithAnimation(context, new Intent(context, DailyChartsActivity.class));
        }
    }
}
