/*
 * Reads and writes app settings kept in two SharedPreferences files, one opened by
 * SettingsPrefsProvider and one by RemoteConfigPrefsProvider; each file is opened lazily on first
 * use and then reused by the single INSTANCE. Each preference read passes its own default, so
 * callers get a value even when the key was never written. Each setter writes through
 * edit().apply(), which updates the in-memory copy at once and saves to disk in the background.
 * Keys are string literals repeated in each getter and setter pair, so renaming a key means
 * changing both places or stored values stop being found.
 */
package com.brasaria.liferpgtasks.util;

import android.content.SharedPreferences;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class AppPreferences {
	public static final AppPreferences INSTANCE = new AppPreferences();
	/**
	 * Both delegates run their provider only on the first getValue() call; later calls return the
	 * same SharedPreferences object.
	 */
	private static final Lazy remoteConfigPrefs$delegate = LazyKt.lazy(RemoteConfigPrefsProvider.INSTANCE);
	private static final Lazy settingsPrefs$delegate = LazyKt.lazy(SettingsPrefsProvider.INSTANCE);

	private AppPreferences() {}

	private final DoItNowApp getApp() {
		return DoItNowApp.getInstance();
	}

	private final SharedPreferences getRemoteConfigPrefs() {
		return (SharedPreferences) remoteConfigPrefs$delegate.getValue();
	}

	private final SharedPreferences getSettingsPrefs() {
		return (SharedPreferences) settingsPrefs$delegate.getValue();
	}

	public final FirstDayOfWeek getFirstDayOfWeek() {
		// The week start is stored as the enum ordinal, so reordering the FirstDayOfWeek constants
		// changes what saved numbers mean; with nothing saved the default is SYSTEM's ordinal, 0.
		int firstDayOfWeekIndex = getSettingsPrefs().getInt("FIRST_DAY_OF_WEEK_TAG", FirstDayOfWeek.SYSTEM.ordinal());
		return FirstDayOfWeek.Companion.fromIndex(firstDayOfWeekIndex);
	}

	public final long getLastDailyBackupDate() {
		return getSettingsPrefs().getLong("LAST_DAILY_BACKUP_DATE", 0L);
	}

	public final long getLastMonthlyBackupDate() {
		return getSettingsPrefs().getLong("LAST_MONTHLY_BACKUP_DATE", 0L);
	}

	public final String getLastOpenedFriendsGroupId() {
		// getString falls back to the default only when the key is absent; checkNotNull throws if
		// a null still comes back.
		String string = getSettingsPrefs().getString("LAST_OPENED_FRIENDS_GROUP_ID_TAG", "allFriendsGroupId");
		Intrinsics.checkNotNull(string);
		Intrinsics.checkNotNullExpressionValue(string, "settingsPrefs.getString(…p.ALL_FRIENDS_GROUP_ID)!!");
		return string;
	}

	public final boolean isShouldShow6MonthSubscription() {
		return getRemoteConfigPrefs().getBoolean("SHOULD_SHOW_6_MONTH_SUB_TAG", true);
	}

	public final String getTranslationServiceUrl() {
		// The resource default is looked up on every call, even when a stored URL exists.
		String string = getRemoteConfigPrefs().getString("TRANSLATION_SERVICE_URL_TAG", getApp().getString(R.string.translation_service_url));
		Intrinsics.checkNotNull(string);
		Intrinsics.checkNotNullExpressionValue(string, "remoteConfigPrefs.getStr…anslation_service_url))!!");
		return string;
	}

	public final boolean isAutoBackupToLocalFilesystemEnabled() {
		return getSettingsPrefs().getBoolean("IS_AUTO_BACKUP_TO_LOCAL_FILESYSTEM_ENABLED", false);
	}

	public final boolean isDiscountedPremiumEnabled() {
		return getRemoteConfigPrefs().getBoolean("IS_DISCOUNTED_PREMIUM_ENABLED_TAG", false);
	}

	public final void setAutoBackupToLocalFilesystemEnabled(boolean value) {
		getSettingsPrefs().edit().putBoolean("IS_AUTO_BACKUP_TO_LOCAL_FILESYSTEM_ENABLED", value).apply();
	}

	public final void setDiscountedPremiumEnabled(boolean value) {
		getRemoteConfigPrefs().edit().putBoolean("IS_DISCOUNTED_PREMIUM_ENABLED_TAG", value).apply();
	}

	public final void setFirstDayOfWeek(FirstDayOfWeek value) {
		Intrinsics.checkNotNullParameter(value, "value");
		// Saves the ordinal that getFirstDayOfWeek reads back through fromIndex, e.g. MONDAY is
		// saved as 3.
		getSettingsPrefs().edit().putInt("FIRST_DAY_OF_WEEK_TAG", value.ordinal()).apply();
	}

	public final void setLastDailyBackupDate(long value) {
		getSettingsPrefs().edit().putLong("LAST_DAILY_BACKUP_DATE", value).apply();
	}

	public final void setLastMonthlyBackupDate(long value) {
		getSettingsPrefs().edit().putLong("LAST_MONTHLY_BACKUP_DATE", value).apply();
	}

	public final void setLastOpenedFriendsGroupId(String value) {
		Intrinsics.checkNotNullParameter(value, "value");
		getSettingsPrefs().edit().putString("LAST_OPENED_FRIENDS_GROUP_ID_TAG", value).apply();
	}

	public final void setShouldShow6MonthSubscription(boolean value) {
		getRemoteConfigPrefs().edit().putBoolean("SHOULD_SHOW_6_MONTH_SUB_TAG", value).apply();
	}

	public final void setTranslationServiceUrl(String value) {
		Intrinsics.checkNotNullParameter(value, "value");
		getRemoteConfigPrefs().edit().putString("TRANSLATION_SERVICE_URL_TAG", value).apply();
	}
}
