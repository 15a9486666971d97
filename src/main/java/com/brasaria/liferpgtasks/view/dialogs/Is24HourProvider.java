/*
 * Supplies the lazy 24-hour format flag for date picker dialogs, reading the stored time format
 * preference each time it is invoked.
 */
package com.brasaria.liferpgtasks.view.dialogs;

import com.brasaria.liferpgtasks.util.AppPreferences2;

import kotlin.jvm.functions.Function0;

final class Is24HourProvider implements Function0<Boolean> {
    static final Is24HourProvider instance = new Is24HourProvider();

    private Is24HourProvider() {
    }

    @Override
    public Boolean invoke() {
        return AppPreferences2.isTimeFormat24Hour();
    }
}
