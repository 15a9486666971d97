/*
 * Lists the week-start choices, each tied to a title string resource; AppPreferences saves a
 * choice as its ordinal, and fromIndex maps that number back.
 */
package com.brasaria.liferpgtasks.util;

import com.brasaria.liferpgtasks.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum FirstDayOfWeek {
	SYSTEM(R.string.follow_system_first_day_of_week),
	SATURDAY(R.string.saturday),
	SUNDAY(R.string.sunday),
	MONDAY(R.string.monday),
	;

	public static final Companion Companion = new Companion(null);
	private final int titleResId;

	FirstDayOfWeek(int titleResId) {
		this.titleResId = titleResId;
	}

	public final int getTitleResId() {
		return this.titleResId;
	}

	public static final class Companion {
		private Companion() {}

		public Companion(DefaultConstructorMarker $constructor_marker) {
			this();
		}

		public final FirstDayOfWeek fromIndex(int index) {
			// Wraps the index modulo the four constants, so 5 reads as SATURDAY.
			return FirstDayOfWeek.values()[index % FirstDayOfWeek.values().length];
		}
	}
}
