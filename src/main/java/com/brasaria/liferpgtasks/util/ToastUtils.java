/*
 * Shows toasts from any thread by posting to the main looper, and records each shown toast in a
 * static set so cancelAllToasts can dismiss them all at once. Immediate toasts use the short
 * duration and delayed ones the long duration.
 */
package com.brasaria.liferpgtasks.util;

import android.os.Looper;
import android.widget.Toast;

import com.brasaria.liferpgtasks.DoItNowApp;

import java.util.HashSet;
import java.util.Set;

public class ToastUtils {
    /**
     * Grows with every toast shown and is emptied only by cancelAllToasts.
     */
    private static Set<Toast> activeToasts = new HashSet<>();

    public static void showToastText(final String message) {
        // Posting to a Handler on the main looper lets callers on background threads show toasts,
        // since a Toast needs a thread with a looper.
        android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(DoItNowApp.getContext(), message, Toast.LENGTH_SHORT);
                activeToasts.add(toast);
                toast.show();
            }
        });
    }

    public static void showToast(int stringId) {
        showToastText(DoItNowApp.getContext().getString(stringId));
    }

    /**
     * delay is in milliseconds, as postDelayed expects.
     */
    public static void showDelayedToastText(final String message, int delay) {
        android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(DoItNowApp.getContext(), message, Toast.LENGTH_LONG);
                activeToasts.add(toast);
                toast.show();
            }
        }, delay);
    }

    public static void showDelayedToast(int stringId, int delay) {
        showDelayedToastText(DoItNowApp.getContext().getString(stringId), delay);
    }

    /**
     * Cancels only toasts that have already been shown; a delayed toast whose runnable has not yet
     * run still appears afterwards.
     */
    public static void cancelAllToasts() {
        for (Toast toast : activeToasts) {
            toast.cancel();
        }
        activeToasts.clear();
    }
}
