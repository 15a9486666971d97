/*
 * Builds the localized texts that the task editor shows for the auto-fail delay, the auto-skip
 * delay and the task date range. Each delay method picks the largest unit that divides the delay
 * exactly, from days down to hours and minutes. It uses the singular string when the delay is
 * exactly one of that unit and can append a tinted icon through the shared helper. Strings come
 * from the context passed in, while the icon drawable is loaded from the application context.
 */
package com.brasaria.liferpgtasks.features.tasks.editTask;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.util.DateFormatter;

import kotlin.jvm.internal.Intrinsics;

import java.util.Date;

public final class TaskTextFormatter {

    private final Context context;

    public TaskTextFormatter(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        this.context = context;
    }

    /**
     * Wraps Context.getString with a non-null check, so callers always get a String.
     */
    private final String getString(int id) {
        String string = this.context.getString(id);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(id)");
        return string;
    }

    /**
     * The delay is in milliseconds. For example, 172800000 divides by a day and gives the N-days
     * text with 2. 5400000 divides by neither a day nor an hour, so it falls to the minutes branch
     * with 90. Zero passes the day test and gives the N-days text with 0. 90000 gives the
     * N-minutes text with 1, because integer division drops the remainder.
     */
    public final CharSequence autoFailText(long autoFailOverdue, boolean autoFailEnabled, boolean isBoss, int bossColor) {
        StringBuilder sb = new StringBuilder();

        if (autoFailEnabled) {
            if (autoFailOverdue % DateUtils.DAY_IN_MILLIS == 0) {
                if (autoFailOverdue == DateUtils.DAY_IN_MILLIS) {
                    sb.append(getString(R.string.auto_fail_after_1_day_of_overdue));
                } else {
                    // The count is passed as a long format argument to the plural-style string.
                    sb.append(context.getString(R.string.auto_fail_after_N_days_of_overdue, autoFailOverdue / DateUtils.DAY_IN_MILLIS));
                }
            } else if (autoFailOverdue % DateUtils.HOUR_IN_MILLIS == 0) {
                if (autoFailOverdue == DateUtils.HOUR_IN_MILLIS) {
                    sb.append(getString(R.string.auto_fail_after_1_hour_of_overdue));
                } else {
                    sb.append(context.getString(R.string.auto_fail_after_N_hours_of_overdue, autoFailOverdue / DateUtils.HOUR_IN_MILLIS));
                }
            } else {
                if (autoFailOverdue == DateUtils.MINUTE_IN_MILLIS) {
                    sb.append(getString(R.string.auto_fail_after_1_minute_of_overdue));
                } else {
                    sb.append(context.getString(R.string.auto_fail_after_N_minutes_of_overdue, autoFailOverdue / DateUtils.MINUTE_IN_MILLIS));
                }
            }

        } else {
            sb.append(getString(R.string.auto_fail_disabled));
        }

        // The return type differs by flag: a Spannable with the icon when isBoss is true, and a
        // plain String otherwise.
        return isBoss
                ? createIconText(sb.toString(), bossColor)
                : sb.toString();
    }

    /**
     * Uses the same unit rules as autoFailText. For example, 3600000 gives the 1-hour text, and
     * 7200000 gives the N-hours text with 2.
     */
    public final CharSequence autoSkipText(long autoSkipOverdue, boolean autoSkipEnabled, boolean isTermless, int terminessColor) {
        StringBuilder sb = new StringBuilder();

        if (autoSkipEnabled) {
            if (autoSkipOverdue % DateUtils.DAY_IN_MILLIS == 0) {
                if (autoSkipOverdue == DateUtils.DAY_IN_MILLIS) {
                    sb.append(getString(R.string.auto_skip_after_1_day_of_overdue));
                } else {
                    sb.append(context.getString(R.string.auto_skip_after_N_days_of_overdue, autoSkipOverdue / DateUtils.DAY_IN_MILLIS));
                }
            } else if (autoSkipOverdue % DateUtils.HOUR_IN_MILLIS == 0) {
                if (autoSkipOverdue == DateUtils.HOUR_IN_MILLIS) {
                    sb.append(getString(R.string.auto_skip_after_1_hour_of_overdue));
                } else {
                    sb.append(context.getString(R.string.auto_skip_after_N_hours_of_overdue, autoSkipOverdue / DateUtils.HOUR_IN_MILLIS));
                }
            } else {
                if (autoSkipOverdue == DateUtils.MINUTE_IN_MILLIS) {
                    sb.append(getString(R.string.auto_skip_after_1_minute_of_overdue));
                } else {
                    sb.append(context.getString(R.string.auto_skip_after_N_minutes_of_overdue, autoSkipOverdue / DateUtils.MINUTE_IN_MILLIS));
                }
            }
        } else {
            sb.append(getString(R.string.auto_skip_disabled));
        }

        return isTermless
                ? createIconText(sb.toString(), terminessColor)
                : sb.toString();
    }

    // Appends a tinted notification icon, scaled to two thirds, after the text
    private final CharSequence createIconText(String text, int color) {
        // The last of the two added spaces is covered by the image span, and the other keeps the
        // icon apart from the text.
        SpannableString ss = new SpannableString(text + "  ");

        Drawable termlessIcon = ContextCompat.getDrawable(DoItNowApp.getAppContext(), R.drawable.ic_notifications_black_24dp);
        // When the drawable cannot be loaded, the text comes back with its two trailing spaces and
        // no icon.
        if (termlessIcon != null) {
            termlessIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            termlessIcon.setBounds(0, 0,
                    (int) (termlessIcon.getIntrinsicWidth() / 1.5), (int) (termlessIcon.getIntrinsicHeight() / 1.5));
            // The span covers only the final space, so the text itself stays plain.
            ss.setSpan(new ImageSpan(termlessIcon, ImageSpan.ALIGN_BOTTOM), ss.length() - 1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ss;
    }

    /**
     * Both dates must be non-null even when repeatMode is 0 and they are ignored. Any other mode
     * formats the range, and the flag is true only for mode 2.
     */
    public final String formatTaskDates(int repeatMode, Date startDate, Date endDate) {
        Intrinsics.checkNotNullParameter(startDate, "startDate");
        Intrinsics.checkNotNullParameter(endDate, "endDate");
        StringBuilder sb = new StringBuilder();

        if (repeatMode == 0) {
            sb.append(getString(R.string.task_date_termless));
        } else {
            sb.append(DateFormatter.INSTANCE.formatDateRange(startDate, endDate, repeatMode == 2));
        }

        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "sb.toString()");
        return result;
    }
}
