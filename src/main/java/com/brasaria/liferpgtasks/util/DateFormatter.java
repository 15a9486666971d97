/*
 * Turns Date, java.time and Joda values into display strings and does the calendar arithmetic
 * behind them. Patterns are either fixed strings or skeletons that getBestDateTimePattern2
 * rewrites for the app's locale before DateFormat or DateTimeFormatter applies them.
 * formatRelativeDate is the hub: it tries today, tomorrow and yesterday, then falls to
 * formatDayOfWeekOrDate, and the range and date-time formatters combine it with formatTime. Day
 * checks and conversions use the system default time zone, and the week helpers take the first
 * weekday from getFirstDayOfWeek2, which reads AppPreferences.
 */
package com.brasaria.liferpgtasks.util;

import android.text.format.DateFormat;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.R;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class DateFormatter {
    public static final DateFormatter INSTANCE = new DateFormatter();

    private DateFormatter() {}

    /**
     * Uses the app's chosen locale when one is set, else the base context's configuration locale;
     * getBestDateTimePattern keeps the skeleton's fields but orders them and adds punctuation for
     * that locale, so the result need not keep the skeleton's layout.
     */
    private final String getBestDateTimePattern2(String incomingFormat) {
		Locale userDefinedLocale = DoItNowApp.getInstance().getCurrentLocale();
		Locale locale = userDefinedLocale != null
			? userDefinedLocale
			: DoItNowApp.getInstance().getBaseContext().getResources().getConfiguration().locale;

		String formatting = DateFormat.getBestDateTimePattern(locale, incomingFormat);
		return formatting;
	}

    private final String getDateFormatting() {
        return getBestDateTimePattern2("EE, dd MMM, yyyy");
    }

    private final String getDataFormatting2() {
        return getBestDateTimePattern2("EE, dd MMM");
    }

    private final String getDayMonthYearFormatting() {
        return getBestDateTimePattern2("dd MMM, yyyy");
    }

    /**
     * The 24-hour pattern is used when AppPreferences2.isTimeFormat24Hour() is true; otherwise
     * "h:mm aaa" gives an unpadded hour with an AM/PM marker, e.g. 9:05 PM.
     */
    private final String getTimeFormatting() {
        // "HH" counts hours 0–23, so half past midnight renders as 00:30 in 24-hour mode.
        return AppPreferences2.isTimeFormat24Hour() ? "HH:mm" : "h:mm aaa";
    }

	/**
	 * Compares only the YEAR field of now and of the given date, both read in the default zone, so
	 * the first and last day of one year match.
	 */
	public static final boolean isInCurrentYear(Date date) {
		Intrinsics.checkNotNullParameter(date, "date");
		Calendar to = Calendar.getInstance();
		Calendar from = Calendar.getInstance();
		from.setTime(date);
		return to.get(Calendar.YEAR) == from.get(Calendar.YEAR);
	}

    /**
     * All three fields must match; comparing DAY_OF_MONTH alone would equate the 5th of different
     * months.
     */
    private final boolean isSameDay(Calendar to, Calendar from) {
        return to.get(Calendar.YEAR) == from.get(Calendar.YEAR) &&
                to.get(Calendar.MONTH) == from.get(Calendar.MONTH) &&
                to.get(Calendar.DAY_OF_MONTH) == from.get(Calendar.DAY_OF_MONTH);
    }

    public static final boolean isToday(Date date) {
		Intrinsics.checkNotNullParameter(date, "date");
		Calendar today = Calendar.getInstance();
		Calendar checkableDate = Calendar.getInstance();
		checkableDate.setTime(date);
		return INSTANCE.isSameDay(today, checkableDate);
	}

	public final boolean isTomorrow(Date date) {
		Intrinsics.checkNotNullParameter(date, "date");
		Calendar tomorrow = Calendar.getInstance();
		// add() carries into month and year, so on the last day of a year "tomorrow" becomes the
		// first day of the next year before the comparison.
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		Calendar checkableDate = Calendar.getInstance();
		checkableDate.setTime(date);
		return INSTANCE.isSameDay(tomorrow, checkableDate);
	}

	public final boolean isYesterday(Date date) {
		Intrinsics.checkNotNullParameter(date, "date");
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		Calendar checkableDate = Calendar.getInstance();
		checkableDate.setTime(date);
		return INSTANCE.isSameDay(yesterday, checkableDate);
	}

	public final Date toDate(LocalDateTime $this$toDate) {
		Intrinsics.checkNotNullParameter($this$toDate, "<this>");
		Date from = Date.from($this$toDate.atZone(ZoneId.systemDefault()).toInstant());
		Intrinsics.checkNotNullExpressionValue(from, "from(this.atZone(ZoneId.…emDefault()).toInstant())");
		return from;
	}

	public final Date endOfDay(LocalDate $this$endOfDay) {
		Intrinsics.checkNotNullParameter($this$endOfDay, "<this>");
		Date from = Date.from(
			$this$endOfDay
					.atTime(LocalTime.MAX)
					.atZone(ZoneId.systemDefault())
					.toInstant()
		);
		Intrinsics.checkNotNullExpressionValue(from, "from(this.atTime(LocalTi…())\n        .toInstant())");
		return from;
	}

    public final Date startOfDay(LocalDate $this$startOfDay) {
        Intrinsics.checkNotNullParameter($this$startOfDay, "<this>");
        Date from = Date.from(
            $this$startOfDay
                .atTime(LocalTime.MIN)
                .atZone(ZoneId.systemDefault())
                .toInstant()
        );
        Intrinsics.checkNotNullExpressionValue(from, "from(this.atTime(LocalTi…())\n        .toInstant())");
        return from;
    }

    public final LocalDate toLocalDate2(Date $this$toLocalDate2) {
	    Intrinsics.checkNotNullParameter($this$toLocalDate2, "<this>");
	    // The instant is read in the system default zone, so the same Date can give a different
	    // LocalDate on a device set to another zone.
	    LocalDate localDate = $this$toLocalDate2.toInstant()
			    .atZone(ZoneId.systemDefault())
			    .toLocalDate();
	    Intrinsics.checkNotNullExpressionValue(localDate, "toInstant()\n            …           .toLocalDate()");
	    return localDate;
    }

    public final LocalDateTime toLocalDateTime2(Date $this$toLocalDateTime2) {
	    Intrinsics.checkNotNullParameter($this$toLocalDateTime2, "<this>");
	    LocalDateTime localDateTime = $this$toLocalDateTime2.toInstant()
			    .atZone(ZoneId.systemDefault())
			    .toLocalDateTime();
	    Intrinsics.checkNotNullExpressionValue(localDateTime, "toInstant()\n            …       .toLocalDateTime()");
	    return localDateTime;
    }

    public final org.joda.time.LocalDateTime findFirstDayOfWeekBefore(org.joda.time.LocalDateTime dayOfWeek) {
        Intrinsics.checkNotNullParameter(dayOfWeek, "dayOfWeek");
        // The value uses Joda numbering, Monday = 1 through Sunday = 7, the same scale
        // getDayOfWeek returns.
        int firstDayOfWeek2 = getFirstDayOfWeek2();

        org.joda.time.LocalDateTime result = new org.joda.time.LocalDateTime(dayOfWeek);
        // Steps back a day at a time, keeping the time of day, and stops within six steps. With
        // Monday first, a Wednesday moves back two days to Monday, and a Monday comes back
        // unchanged.
        while (result.getDayOfWeek() != firstDayOfWeek2) {
            result = result.minusDays(1);
            Intrinsics.checkNotNullExpressionValue(result, "result.minusDays(1)");
        }
        return result;
    }

    public final org.joda.time.LocalDateTime findFirstDayOfWeekAfter(org.joda.time.LocalDateTime dayOfWeek) {
        Intrinsics.checkNotNullParameter(dayOfWeek, "dayOfWeek");
        int firstDayOfWeek2 = getFirstDayOfWeek2();

        org.joda.time.LocalDateTime result = new org.joda.time.LocalDateTime(dayOfWeek);
        // Returns the last day of the input's week by advancing until the following day would
        // start a new one. With Monday first, a Wednesday gives the Sunday four days later, and a
        // Sunday gives itself.
        while (true) {
            org.joda.time.LocalDateTime nextDay = result.plusDays(1);
            if (nextDay.getDayOfWeek() == firstDayOfWeek2) {
                return result;
            }
            Intrinsics.checkNotNullExpressionValue(nextDay, "nextDay");
            result = nextDay;
        }
    }

	public final String formatDateRange(Date startDate, Date endDate, boolean showTime) {
		Intrinsics.checkNotNullParameter(startDate, "startDate");
		Intrinsics.checkNotNullParameter(endDate, "endDate");

		org.joda.time.LocalDateTime startDateTime = org.joda.time.LocalDateTime.fromDateFields(startDate);
		org.joda.time.LocalDateTime endDateTime = org.joda.time.LocalDateTime.fromDateFields(endDate);

		// isSingleDay compares calendar dates only; isSingleMoment needs equal times down to the
		// millisecond.
		boolean isSingleDay = startDateTime.toLocalDate().isEqual(endDateTime.toLocalDate());
		boolean isSingleMoment = startDateTime.isEqual(endDateTime);

		CharSequence startDateFormatted = formatRelativeDate(startDate);
		CharSequence startTimeFormatted = formatTime(startDate);
		CharSequence endDateFormatted = formatRelativeDate(endDate);
		CharSequence endTimeFormatted = formatTime(endDate);

		// With times on, a single moment prints once, a same-day range shares one date (the today
		// label, then 09:00 - 10:30), and different days print both date and time. Without times,
		// a single day prints only its date.
		if (showTime) {
			if (isSingleMoment) {
				return startDateFormatted + " " + startTimeFormatted;
			}
			if (isSingleDay) {
				return startDateFormatted + " " + startTimeFormatted + " - " + endTimeFormatted;
			}
			return startDateFormatted + " " + startTimeFormatted + " - " + endDateFormatted + " " + endTimeFormatted;
		}
		if (isSingleDay) {
			return String.valueOf(startDateFormatted);
		}
		return startDateFormatted + " - " + endDateFormatted;
	}

    public final CharSequence formatDayOfWeekOrDate(Date date) {
	    Intrinsics.checkNotNullParameter(date, "date");
	    // Within the current year the year is dropped (skeleton "EE, dd MMM"); other years use
	    // formatDate's skeleton, which adds yyyy.
	    return isInCurrentYear(date)
			    ? DateFormat.format(getDataFormatting2(), date)
			    : formatDate(date);
    }

    public final CharSequence formatDayOfWeekAndDay(Date date) {
	    Intrinsics.checkNotNullParameter(date, "date");
	    // Puts the abbreviated weekday and the two-digit day on separate lines, e.g. "Mon" above
	    // "07".
	    CharSequence format = DateFormat.format("EEE\ndd", date);
	    Intrinsics.checkNotNullExpressionValue(format, "format(formatting, date)");
	    return format;
    }

    public final CharSequence formatDateAndTime(Date date) {
        Intrinsics.checkNotNullParameter(date, "date");
        StringBuilder sb = new StringBuilder();
        sb.append(formatRelativeDate(date)).append(" ");
        sb.append(formatTime(date));
        return sb.toString();
    }

	public final CharSequence formatDateTimeRelative(Date date) {
		Intrinsics.checkNotNullParameter(date, "date");
		// For today only the time is shown; other days get the relative date and a space in front,
		// as in formatDateAndTime.
		String datePart = isToday(date) ? "" : formatRelativeDate(date) + " ";
		return datePart + formatTime(date);
	}

	public final CharSequence formatDayMonthYear(TemporalAccessor temporal) {
		Intrinsics.checkNotNullParameter(temporal, "temporal");
		// The temporal must carry day, month and year fields, as LocalDate and LocalDateTime do;
		// otherwise DateTimeFormatter throws while formatting.
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern(getDayMonthYearFormatting());
		String format = formatter.format(temporal);
		Intrinsics.checkNotNullExpressionValue(format, "formatter.format(temporal)");
		return format;
	}

	public final CharSequence formatDayMonthYear(Date date) {
		Intrinsics.checkNotNullParameter(date, "date");
		CharSequence format = DateFormat.format(getDayMonthYearFormatting(), date);
		Intrinsics.checkNotNullExpressionValue(format, "format(getDayMonthYearFormatting(), date)");
		return format;
	}

	public final CharSequence formatDayOfWeek(TemporalAccessor temporal) {
		Intrinsics.checkNotNullParameter(temporal, "temporal");
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("EE");
		String format = formatter.format(temporal);
		Intrinsics.checkNotNullExpressionValue(format, "formatter.format(temporal)");
		return format;
	}

    public final CharSequence formatDate(Date date) {
	    Intrinsics.checkNotNullParameter(date, "date");
	    CharSequence format = DateFormat.format(getDateFormatting(), date);
	    Intrinsics.checkNotNullExpressionValue(format, "format(getDateFormatting(), date)");
	    return format;
    }

    public final CharSequence formatRelativeDate(Date date) {
	    Intrinsics.checkNotNullParameter(date, "date");
	    // Today, tomorrow and yesterday get their string resources; any other date, past or
	    // future, falls through to formatDayOfWeekOrDate.
	    return isToday(date)
			    ? DoItNowApp.getInstance().getString(R.string.today)
			    : isTomorrow(date)
				    ? DoItNowApp.getInstance().getString(R.string.tomorrow)
				    : isYesterday(date)
					    ? DoItNowApp.getInstance().getString(R.string.yesterday)
					    : formatDayOfWeekOrDate(date);
    }

    public final CharSequence formatMonthAndYear(Date date) {
	    Intrinsics.checkNotNullParameter(date, "date");
	    // "LLLL" is the full stand-alone month name, the form used without a day, followed by a
	    // comma and the four-digit year.
	    CharSequence format = DateFormat.format("LLLL, yyyy", date);
	    Intrinsics.checkNotNullExpressionValue(format, "format(formatting, date)");
	    return format;
    }

	public final CharSequence formatMonth(TemporalAccessor temporal) {
		Intrinsics.checkNotNullParameter(temporal, "temporal");
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MMM");
		String format = formatter.format(temporal);
		Intrinsics.checkNotNullExpressionValue(format, "formatter.format(temporal)");
		return format;
	}

    public final CharSequence formatTime(Date date) {
	    Intrinsics.checkNotNullParameter(date, "date");
	    CharSequence format = DateFormat.format(getTimeFormatting(), date);
	    Intrinsics.checkNotNullExpressionValue(format, "format(getTimeFormatting(), date)");
	    return format;
    }

    public final CharSequence formatTimeShort(Date date) {
	    Intrinsics.checkNotNullParameter(date, "date");
	    // Unlike formatTime, the 12-hour form drops the minutes and pads the hour, so 9:30 PM
	    // shows as "09 PM"; the 24-hour form keeps the minutes.
	    CharSequence format = DateFormat.format(AppPreferences2.isTimeFormat24Hour() ? "HH:mm" : "hh a", date);
	    Intrinsics.checkNotNullExpressionValue(format, "format(formatting, date)");
	    return format;
    }

	public final CharSequence formatYear(TemporalAccessor temporal) {
		Intrinsics.checkNotNullParameter(temporal, "temporal");
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy");
		String format = formatter.format(temporal);
		Intrinsics.checkNotNullExpressionValue(format, "formatter.format(temporal)");
		return format;
	}

	public final int getFirstDayOfWeek2() {
		int dayOfWeek;
		// Every branch yields Joda numbering, Monday = 1 to Sunday = 7, so the week helpers can
		// compare it directly with getDayOfWeek.
		switch (AppPreferences.INSTANCE.getFirstDayOfWeek()) {
			case SYSTEM:
				// Calendar counts from Sunday = 1, the result counts from Monday = 1
				int calendarFirstDayOfWeek = Calendar.getInstance(DoItNowApp.getInstance().getCurrentLocale() != null ? DoItNowApp.getInstance().getCurrentLocale() : Locale.getDefault()).getFirstDayOfWeek();
				// Worked values: Calendar's SUNDAY 1 gives (1 + 5) % 7 + 1 = 7, MONDAY 2 gives 7 %
				// 7 + 1 = 1, and SATURDAY 7 gives 12 % 7 + 1 = 6.
				dayOfWeek=(calendarFirstDayOfWeek + 5) % 7 + 1;
				break;
			case SATURDAY:
				dayOfWeek=6;
				break;
			case SUNDAY:
				dayOfWeek=7;
				break;
			case MONDAY:
				dayOfWeek=1;
				break;
			// Reached only by an enum constant not listed above; each of the four current
			// constants has its own branch.
			default:
				throw new NoWhenBranchMatchedException();
		}
		return dayOfWeek;
	}
}
