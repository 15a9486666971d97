/*
 * Keeps the app's stored flags, counters, identifiers and choices as static getter and setter
 * pairs. These are spread over several named SharedPreferences files plus the package default
 * file, all opened through the application context from DoItNowApp. A pair must use the same file
 * and the exact same key string, because a value written to one file is invisible to reads from
 * another. Getters return a built-in fallback when a key is absent, some taken from string
 * resources or device settings. Setters commit with apply(), so a new value can be read at once in
 * this process while the disk write happens in the background.
 */
package com.brasaria.liferpgtasks.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.features.calendar.CalendarMode;
import com.brasaria.liferpgtasks.firestore.AutoBackupMode;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class AppPreferences2 {

    /**
     * Looks the file up by name on every call. The platform caches one SharedPreferences instance
     * per name within a process, so repeated calls share the same in-memory values. MODE_PRIVATE
     * keeps the file readable only by this app.
     */
    private static SharedPreferences devicePrefs() {
        return DoItNowApp.getAppContext().getSharedPreferences("device_prefs_tag", Context.MODE_PRIVATE);
    }

    private static SharedPreferences coachmarksPrefs() {
        return DoItNowApp.getAppContext().getSharedPreferences("coachmarks_prefs_tag", Context.MODE_PRIVATE);
    }

    private static SharedPreferences sharedPrefs() {
        return DoItNowApp.getAppContext().getSharedPreferences("shared_prefs_tag", Context.MODE_PRIVATE);
    }

    /**
     * Uses the package-wide default file rather than a named one, so keys written here share a
     * namespace with anything else that reads the default preferences.
     */
    private static SharedPreferences defaultPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(DoItNowApp.getAppContext());
    }

    private static SharedPreferences settingsPrefs() {
        return DoItNowApp.getAppContext().getSharedPreferences("settings_prefs_tag", Context.MODE_PRIVATE);
    }

    private static SharedPreferences remoteConfigPrefs() {
        return DoItNowApp.getAppContext().getSharedPreferences("remote_config_prefs_tag", Context.MODE_PRIVATE);
    }

    private static SharedPreferences chartsPrefs() {
        return DoItNowApp.getAppContext().getSharedPreferences("charts_prefs_tag", Context.MODE_PRIVATE);
    }

    /**
     * Only the task group prefix keys live in this file. The task prefix and widget-ready keys for
     * the same tag are in the shared file, so clearing one file leaves the other file's entries
     * for that tag in place.
     */
    private static SharedPreferences widgetPrefs() {
        return DoItNowApp.getAppContext().getSharedPreferences("widget_prefs_tag", Context.MODE_PRIVATE);
    }

    public static void setExpandEditTaskFab(boolean value) {
        coachmarksPrefs().edit().putBoolean("SHOULD_EXPAND_EDIT_TASK_FAB_PREF", value).apply();
    }

    public static boolean isExpandEditTaskFab() {
        // Defaults to true, so the FAB stays expanded until false has been stored.
        return coachmarksPrefs().getBoolean("SHOULD_EXPAND_EDIT_TASK_FAB_PREF", true);
    }

    public static boolean isShowInventoryCoachmarks() {
        return coachmarksPrefs().getBoolean("SHOW_INVENTORY_COACHMARKS_PREF", true);
    }

    public static void setShowInventoryCoachmarks(boolean value) {
        coachmarksPrefs().edit().putBoolean("SHOW_INVENTORY_COACHMARKS_PREF", value).apply();
    }

    public static void setHistoryRetentionPeriod(int value) {
        remoteConfigPrefs().edit().putInt("HISTORY_RETENTION_PERIOD_KEY", value).apply();
    }

    public static int getHistoryRetentionPeriod() {
        // Returns 365 until a value is stored. There is no range check, so zero or negative values
        // written by the setter come back unchanged.
        return remoteConfigPrefs().getInt("HISTORY_RETENTION_PERIOD_KEY", 365);
    }

    public static void setCanPurchasePremium(boolean value) {
        remoteConfigPrefs().edit().putBoolean("can_purchase_premium", value).apply();
    }

    public static boolean isCanPurchasePremium() {
        // Defaults to false, so purchasing stays off until true is written.
        return remoteConfigPrefs().getBoolean("can_purchase_premium", false);
    }

    // Fixed value, not stored in preferences
    public static boolean isSmallCoachmarks() {
        return true;
    }

    // Fixed value, not stored in preferences
    public static boolean isAlwaysAvailable() {
        return true;
    }

    public static void setSuccessSound(String value) {
        settingsPrefs().edit().putString("SUCCESS_SOUND", value).apply();
    }

    public static String getSuccessSound() {
        // Sound choices are stored as strings rather than ints, so callers must parse them. Each
        // sound getter has its own fallback string, and the reward-claim and consume-item getters
        // share the same one.
        return settingsPrefs().getString("SUCCESS_SOUND", "13");
    }

    public static void setFailSound(String value) {
        settingsPrefs().edit().putString("FAIL_SOUND", value).apply();
    }

    public static String getFailSound() {
        return settingsPrefs().getString("FAIL_SOUND", "3");
    }

    public static void setRewardClaimSound(String value) {
        settingsPrefs().edit().putString("REWARD_CLAIM_SOUND", value).apply();
    }

    public static String getRewardClaimSound() {
        return settingsPrefs().getString("REWARD_CLAIM_SOUND", "8");
    }

    public static void setConsumeItemSound(String value) {
        settingsPrefs().edit().putString("CONSUME_ITEM_SOUND", value).apply();
    }

    public static String getConsumeItemSound() {
        return settingsPrefs().getString("CONSUME_ITEM_SOUND", "8");
    }

    public static void setLevelUpSound(String value) {
        settingsPrefs().edit().putString("LEVEL_UP_SOUND", value).apply();
    }

    public static String getLevelUpSound() {
        return settingsPrefs().getString("LEVEL_UP_SOUND", "6");
    }

    public static void setNotificationSound(String value) {
        settingsPrefs().edit().putString("NOTIFICATION_SOUND", value).apply();
    }

    public static String getNotificationSound() {
        return settingsPrefs().getString("NOTIFICATION_SOUND", "10");
    }

    public static void setShouldShowOverdueTasksReminder(boolean value) {
        defaultPrefs().edit().putBoolean("SHOULD_SHOW_OVERDUE_TASKS_REMINDER_PREF", value).apply();
    }

    public static boolean isShouldShowOverdueTasksReminder() {
        // Read from the default file, unlike the nearby display settings kept in the settings
        // file. Moving this key to another file would make every user read the true default again.
        return defaultPrefs().getBoolean("SHOULD_SHOW_OVERDUE_TASKS_REMINDER_PREF", true);
    }

    public static void setDailyStatisticsDaysToShow(int value) {
        // No bounds check is applied: any int, including zero or a negative value, is stored and
        // returned as given.
        settingsPrefs().edit().putInt("DAILY_STATISTICS_DAYS_TO_SHOW_PREF", value).apply();
    }

    public static int getDailyStatisticsDaysToShow() {
        return settingsPrefs().getInt("DAILY_STATISTICS_DAYS_TO_SHOW_PREF", 7);
    }

    public static void setSelectedCalendarMode(CalendarMode calendarMode) {
        // Stores the enum constant's name, which getSelectedCalendarMode turns back into a
        // constant with valueOf. A null argument throws NullPointerException at name() before
        // anything is written.
        defaultPrefs().edit().putString("SELECTED_CALENDAR_MODE_PREF", calendarMode.name()).apply();
    }

    public static CalendarMode getSelectedCalendarMode() {
        // A null fallback marks the unset case, so it can be told apart from any stored name.
        final String calModeString = defaultPrefs().getString("SELECTED_CALENDAR_MODE_PREF", null);
        if (calModeString == null) {
            return CalendarMode.MONTH;
        } else {
            // valueOf needs an exact constant name. A stored "MONTH" returns CalendarMode.MONTH,
            // but a string matching no constant throws IllegalArgumentException instead of falling
            // back to MONTH.
            return CalendarMode.valueOf(calModeString);
        }
    }

    public static void setDefaultTasksGroupId(String value) {
        defaultPrefs().edit().putString("DEFAULT_TASKS_GROUP_ID_PREF", value).apply();
    }

    public static String getDefaultTasksGroupId() {
        // Returns null when no group has been stored, so callers must handle null.
        return defaultPrefs().getString("DEFAULT_TASKS_GROUP_ID_PREF", null);
    }

    public static boolean isShouldShowExecutionPopup() {
        return defaultPrefs().getBoolean("SHOULD_SHOW_EXECUTION_POPUP_PREF", true);
    }

    public static void setShouldShowExecutionPopup(boolean value) {
        defaultPrefs().edit().putBoolean("SHOULD_SHOW_EXECUTION_POPUP_PREF", value).apply();
    }

    public static void setTripleGoldPossibility(int value) {
        // The triple and double values are separate ints with fallbacks of 1 and 2. Nothing here
        // ties them together or keeps them in a range.
        settingsPrefs().edit().putInt("TRIPLE_GOLD_POSSIBILITY_PREF", value).apply();
    }

    public static int getTripleGoldPossibility() {
        return settingsPrefs().getInt("TRIPLE_GOLD_POSSIBILITY_PREF", 1);
    }

    public static void setDoubleGoldPossibility(int value) {
        settingsPrefs().edit().putInt("DOUBLE_GOLD_POSSIBILITY_PREF", value).apply();
    }

    public static int getDoubleGoldPossibility() {
        return settingsPrefs().getInt("DOUBLE_GOLD_POSSIBILITY_PREF", 2);
    }

    public static void setTimeFormat(boolean value) {
        // True is read back as 24-hour by isTimeFormat24Hour, which uses the same key.
        settingsPrefs().edit().putBoolean("TIME_FORMAT", value).apply();
    }

    public static boolean isTimeFormat24Hour() {
        // With no stored choice, the fallback is the device's current 12/24-hour setting,
        // evaluated on each call, so the result follows system changes. Once setTimeFormat has
        // stored a value, that value wins even if the system setting later changes.
        return settingsPrefs().getBoolean("TIME_FORMAT", DateFormat.is24HourFormat(DoItNowApp.getAppContext()));
    }

    public static void setAllOneYearSubscriptions(Set<String> value) {
        remoteConfigPrefs().edit().putStringSet("ALL_ONE_YEAR_SUBSCRIPTIONS_PREF", value).apply();
    }

    public static Set<String> getAllOneYearSubscriptions() {
        // When unset, returns a new empty HashSet on each call, so adding to it saves nothing. A
        // stored set comes back as the platform's cached instance, which must not be modified.
        // Copy it before editing and write the copy back with the setter.
        return remoteConfigPrefs().getStringSet("ALL_ONE_YEAR_SUBSCRIPTIONS_PREF", new HashSet<>());
    }

    public static void setAllSixMonthSubscriptions(Set<String> value) {
        remoteConfigPrefs().edit().putStringSet("ALL_SIX_MONTH_SUBSCRIPTIONS_PREF", value).apply();
    }

    public static Set<String> getAllSixMonthSubscriptions() {
        return remoteConfigPrefs().getStringSet("ALL_SIX_MONTH_SUBSCRIPTIONS_PREF", new HashSet<>());
    }

    public static void setAllOneMonthSubscriptions(Set<String> value) {
        remoteConfigPrefs().edit().putStringSet("ALL_ONE_MONTH_SUBSCRIPTIONS_PREF", value).apply();
    }

    public static Set<String> getAllOneMonthSubscriptions() {
        return remoteConfigPrefs().getStringSet("ALL_ONE_MONTH_SUBSCRIPTIONS_PREF", new HashSet<>());
    }

    public static void setSubscriptionBought(boolean value) {
        defaultPrefs().edit().putBoolean("SUBSCRIPTION_BOUGHT_PREF", value).apply();
    }

    public static boolean isSubscriptionBought() {
        // Defaults to false, so a fresh install reads as not subscribed until true is written.
        return defaultPrefs().getBoolean("SUBSCRIPTION_BOUGHT_PREF", false);
    }

    public static void setOneYearSubscriptionKey(String value) {
        remoteConfigPrefs().edit().putString("ONE_YEAR_SUBSCRIPTION_KEY_PREF", value).apply();
    }

    public static String getOneYearSubscriptionKey() {
        // The fallback product id comes from a string resource read on each call. A stored value
        // overrides it, and an unset key gives whatever the resource holds for the current
        // configuration.
        return remoteConfigPrefs().getString("ONE_YEAR_SUBSCRIPTION_KEY_PREF", DoItNowApp.getAppContext().getString(R.string.purchase_1_year_sub));
    }

    public static void setSixMonthSubscriptionKey(String value) {
        remoteConfigPrefs().edit().putString("SIX_MONTH_SUBSCRIPTION_KEY_PREF", value).apply();
    }

    public static String getSixMonthSubscriptionKey() {
        // Same resource-backed fallback as the one-year key, read from its own resource.
        return remoteConfigPrefs().getString("SIX_MONTH_SUBSCRIPTION_KEY_PREF", DoItNowApp.getAppContext().getString(R.string.purchase_6_month_sub));
    }

    public static void setOneMonthSubscriptionKey(String value) {
        remoteConfigPrefs().edit().putString("ONE_MONTH_SUBSCRIPTION_KEY_PREF", value).apply();
    }

    public static String getOneMonthSubscriptionKey() {
        // Same resource-backed fallback as the other subscription keys.
        return remoteConfigPrefs().getString("ONE_MONTH_SUBSCRIPTION_KEY_PREF", DoItNowApp.getAppContext().getString(R.string.purchase_full_subscription));
    }

    public static void setIsPotentialBuyer(boolean value) {
        remoteConfigPrefs().edit().putBoolean("IS_POTENTIAL_BUYER_KEY", value).apply();
    }

    public static boolean isPotentialBuyer() {
        // Defaults to false when the key has never been written.
        return remoteConfigPrefs().getBoolean("IS_POTENTIAL_BUYER_KEY", false);
    }

    public static void setIsUserWithLowSpendPrediction(boolean value) {
        remoteConfigPrefs().edit().putBoolean("IS_USER_WITH_LOW_SPEND_PREDICTION_KEY", value).apply();
    }

    public static boolean isUserWithLowSpendPrediction() {
        return remoteConfigPrefs().getBoolean("IS_USER_WITH_LOW_SPEND_PREDICTION_KEY", false);
    }

    public static void setPrivacyPolicyUrl(String value) {
        // Passing null to putString removes the key, so the getter then falls back to the resource
        // string again.
        defaultPrefs().edit().putString("PRIVACY_POLICY_URL_KEY", value).apply();
    }

    public static String getPrivacyPolicyUrl() {
        // The resource fallback means a link is always returned, even before any value is stored.
        return defaultPrefs().getString("PRIVACY_POLICY_URL_KEY", DoItNowApp.getAppContext().getString(R.string.privacy_policy_url));
    }

    public static void setTermsAndConditionsUrl(String value) {
        defaultPrefs().edit().putString("TERMS_AND_CONDITIONS_URL_KEY", value).apply();
    }

    public static String getTermsAndConditionsUrl() {
        return defaultPrefs().getString("TERMS_AND_CONDITIONS_URL_KEY", DoItNowApp.getAppContext().getString(R.string.terms_and_conditions_url));
    }

    public static void setUserGuideLink(String value) {
        defaultPrefs().edit().putString("USER_GUIDE_LINK_PREF", value).apply();
    }

    public static String getUserGuideLink() {
        // Same resource-backed fallback as the policy links; a stored value replaces it until
        // removed.
        return defaultPrefs().getString("USER_GUIDE_LINK_PREF", DoItNowApp.getAppContext().getString(R.string.user_guide_url));
    }

    public static void setUserGuideRuLink(String value) {
        defaultPrefs().edit().putString("USER_GUIDE_RU_LINK_PREF", value).apply();
    }

    public static void setInterstitialAdId(String value) {
        // Writes INTERSTITIAL_AD_ID_PREF in the remote-config file. getAdId reads AD_ID_PREF from
        // the default file, so this value is not what getAdId returns.
        remoteConfigPrefs().edit().putString("INTERSTITIAL_AD_ID_PREF", value).apply();
    }

    public static String getUserGuideRuLink() {
        return defaultPrefs().getString("USER_GUIDE_RU_LINK_PREF", DoItNowApp.getAppContext().getString(R.string.user_guide_ru_url));
    }

    public static void setFirebaseToken(String value) {
        defaultPrefs().edit().putString("FIREBASE_TOKEN_PREF", value).apply();
    }

    public static String getFirebaseToken() {
        // Null until a token is stored. Calling the setter with null removes the key, and this
        // returns null again.
        return defaultPrefs().getString("FIREBASE_TOKEN_PREF", null);
    }

    public static void setDbAccessToken(String value) {
        sharedPrefs().edit().putString("db_access_token_tag", value).apply();
    }

    public static String getDbAccessToken() {
        // Kept in the shared file, not the default file, and returns null while unset.
        return sharedPrefs().getString("db_access_token_tag", null);
    }

    public static void setJoinFacebookShown(boolean value) {
        sharedPrefs().edit().putBoolean("JOIN_FACEBOOK_SHOWN_TAG", value).apply();
    }

    public static boolean isJoinFacebookShown() {
        return sharedPrefs().getBoolean("JOIN_FACEBOOK_SHOWN_TAG", false);
    }

    public static void setJoinRedditShown(boolean value) {
        sharedPrefs().edit().putBoolean("JOIN_REDDIT_SHOWN_TAG", value).apply();
    }

    public static void setLocalDeviceId(String value) {
        devicePrefs().edit().putString("LOCAL_DEVICE_ID_PREF", value).apply();
    }

    public static String getLocalDeviceId() {
        // Returns null until setLocalDeviceId has stored a value.
        return devicePrefs().getString("LOCAL_DEVICE_ID_PREF", null);
    }

    public static void setLastDownloadUpdateRequestDate(long value) {
        defaultPrefs().edit().putLong("LAST_DOWNLOAD_UPDATE_REQUEST_DATE_PREF", value).apply();
    }

    public static long getLastDownloadUpdateRequestDate() {
        // Returns 0 when no request has been recorded. The value is a raw long, so its unit is
        // whatever the caller wrote.
        return defaultPrefs().getLong("LAST_DOWNLOAD_UPDATE_REQUEST_DATE_PREF", 0L);
    }

    public static void setLastInstallUpdateRequestDate(long value) {
        defaultPrefs().edit().putLong("LAST_INSTALL_UPDATE_REQUEST_DATE_PREF", value).apply();
    }

    public static long getLastInstallUpdateRequestDate() {
        return defaultPrefs().getLong("LAST_INSTALL_UPDATE_REQUEST_DATE_PREF", 0L);
    }

    public static void setLastCloudSyncDate(Date value) {
        // Stored as epoch milliseconds from getTime(). A null Date throws NullPointerException
        // before the edit is applied.
        devicePrefs().edit().putLong("LAST_CLOUD_SYNC_DATE_PREF", value.getTime()).apply();
    }

    public static Date getLastCloudSyncDate() {
        // -1 is the unset marker. With nothing stored, dateValue is -1, the check is true and null
        // is returned. A stored 0 gives new Date(0), the epoch, because only negative values map
        // to null.
        final long dateValue = devicePrefs().getLong("LAST_CLOUD_SYNC_DATE_PREF", -1L);
        return dateValue < 0 ? null : new Date(dateValue);
    }

    public static boolean isFirestoreBackupEnabledRemotely() {
        // Defaults to true, unlike the other remote-config booleans here, so backup counts as
        // enabled until false is written.
        return remoteConfigPrefs().getBoolean("is_firestore_backup_enabled_remotely", true);
    }

    public static void setFirestoreBackupEnabledRemotely(boolean value) {
        remoteConfigPrefs().edit().putBoolean("is_firestore_backup_enabled_remotely", value).apply();
    }

    public static void setFirestoreBackupLocalMode(AutoBackupMode autoBackupMode) {
        remoteConfigPrefs().edit().putString("FIRESTORE_BACKUP_LOCAL_MODE_KEY", autoBackupMode.name()).apply();
    }

    public static AutoBackupMode getFirestoreBackupLocalMode() {
        // The fallback is NO_BACKUP's name, so an unset key yields NO_BACKUP. A stored string
        // naming no AutoBackupMode constant makes valueOf throw IllegalArgumentException.
        return AutoBackupMode.valueOf(remoteConfigPrefs().getString("FIRESTORE_BACKUP_LOCAL_MODE_KEY", AutoBackupMode.NO_BACKUP.name()));
    }

    public static void setFirestoreRepositoryVersion(int version) {
        // The key string must stay exactly as written, or stored versions will no longer be found
        // and the getter will return 3.
        devicePrefs().edit().putInt("FIRESTORE_REPOSITORY_VERTSION", version).apply();
    }

    public static int getFirestoreRepositoryVersion() {
        return devicePrefs().getInt("FIRESTORE_REPOSITORY_VERTSION", 3);
    }

    public static boolean isDropboxAutoBackupEnabled(boolean defaultValue) {
        // Takes the fallback from the caller, so the same unset key can read true in one place and
        // false in another. Only a stored value gives every caller the same answer.
        return sharedPrefs().getBoolean("dropbox_auto_backup_enabled", defaultValue);
    }

    public static void setDropboxAutoBackupEnabled(boolean value) {
        sharedPrefs().edit().putBoolean("dropbox_auto_backup_enabled", value).apply();
    }

    public static void setDropboxLastLoadedDate(Date value) {
        // Stored as epoch milliseconds; a null Date throws before anything is written.
        sharedPrefs().edit().putLong("DROPBOX_LAST_LOADED_DATE_TAG", value.getTime()).apply();
    }

    public static Date getDropboxLastLoadedDate() {
        // Unlike getLastCloudSyncDate, this never returns null. An unset key gives 0, so the
        // result is the epoch Date, and that is how the unset case appears to callers.
        return new Date(sharedPrefs().getLong("DROPBOX_LAST_LOADED_DATE_TAG", 0));
    }

    public static void setDropboxAutoBackupRequested(boolean value) {
        sharedPrefs().edit().putBoolean("dropbox_auto_backup_requested", value).apply();
    }

    public static boolean isDropboxAutoBackupRequested() {
        return sharedPrefs().getBoolean("dropbox_auto_backup_requested", false);
    }

    public static void setDropboxAuthRequestPerformed(boolean value) {
        sharedPrefs().edit().putBoolean("dropbox_auth_request_performed", value).apply();
    }

    public static boolean isDropboxAuthRequestPerformed() {
        return sharedPrefs().getBoolean("dropbox_auth_request_performed", false);
    }

    public static void setWidgetReady(int tag) {
        // The key is the prefix plus the tag; for example, tag 42 gives "widget_ready_prefix_42".
        // This only ever writes true, and no method here writes false or removes the key.
        sharedPrefs().edit().putBoolean("widget_ready_prefix_" + tag, true).apply();
    }

    public static boolean isWidgetReady(int tag) {
        return sharedPrefs().getBoolean("widget_ready_prefix_" + tag, false);
    }

    public static void setTaskPrefix(int tag, String value) {
        // Per-tag key in the shared file, while the group prefix for the same tag goes to the
        // widget file. A null value removes the key, and the getter then returns null.
        sharedPrefs().edit().putString("task_prefix_" + tag, value).apply();
    }

    public static String getTaskPrefix(int tag) {
        return sharedPrefs().getString("task_prefix_" + tag, null);
    }

    public static void setTaskGroupPrefix(int tag, String value) {
        widgetPrefs().edit().putString("task_group_prefix_" + tag, value).apply();
    }

    public static String getTaskGroupPrefix(int tag) {
        // Returns null for a tag that has no stored group prefix.
        return widgetPrefs().getString("task_group_prefix_" + tag, null);
    }

    public static void setSoundsDisabled(boolean value) {
        sharedPrefs().edit().putBoolean("disable_sounds_tag", value).apply();
    }

    public static boolean isSoundsDisabled() {
        return sharedPrefs().getBoolean("disable_sounds_tag", false);
    }

    public static void setFirstRun(boolean value) {
        // The key contains a space after "first_run_". It must be kept exactly as written, or
        // isFirstRun would stop seeing the stored value and return true again.
        sharedPrefs().edit().putBoolean("first_run_ tag", value).apply();
    }

    public static boolean isFirstRun() {
        // Defaults to true, so only an explicit setFirstRun(false) makes this return false.
        return sharedPrefs().getBoolean("first_run_ tag", true);
    }

    public static void setAppRated(boolean value) {
        sharedPrefs().edit().putBoolean("app_rated_tag", value).apply();
    }

    public static void setApplicationVersionCode(String value) {
        sharedPrefs().edit().putString("application_version_code_tag", value).apply();
    }

    public static String getApplicationVersionCode() {
        // Kept as a String with "1.0" as the unset fallback, so callers comparing versions have to
        // parse it.
        return sharedPrefs().getString("application_version_code_tag", "1.0");
    }

    public static void setTasksPerformedWithoutAds(int value) {
        sharedPrefs().edit().putInt("tasks_performed_without_ads", value).apply();
    }

    public static int getTasksPerformedWithoutAds() {
        // Starts at 0. Incrementing through the getter and then the setter is not atomic, so two
        // threads doing it at once can lose a count.
        return sharedPrefs().getInt("tasks_performed_without_ads", 0);
    }

    public static void setShowOverdueInTodayTomorrow(boolean value) {
        settingsPrefs().edit().putBoolean("SHOW_OVERDUE_IN_TODAY_TOMORROW", value).apply();
    }

    public static boolean isShowOverdueInTodayTomorrow() {
        // Defaults to true, so overdue tasks are included until false is stored.
        return settingsPrefs().getBoolean("SHOW_OVERDUE_IN_TODAY_TOMORROW", true);
    }

    public static void setAppThemeChanged(boolean value) {
        // Stored in its own navigation file, not with the theme values in the default file, so
        // readers of this flag must open the navigation file.
        navigationPrefs().edit().putBoolean("app_theme_changed_pref", value).apply();
    }

    /**
     * Declared after its first use, which Java allows for static methods; like the other
     * accessors, it looks the file up on each call.
     */
    private static SharedPreferences navigationPrefs() {
        return DoItNowApp.getAppContext().getSharedPreferences("navigation_prefs_tag", Context.MODE_PRIVATE);
    }

    public static void setLocaleLang(String value) {
        defaultPrefs().edit().putString("locale_lang_pref", value).apply();
    }

    public static String getLocaleLang() {
        return defaultPrefs().getString("locale_lang_pref", "");
    }

    public static void setAppTheme(int value) {
        defaultPrefs().edit().putInt("app_theme_pref", value).apply();
    }

    public static int getAppTheme() {
        // The current and previous theme both fall back to 60 when unset, so before the first
        // setAppTheme or setPreviousTheme call the two compare equal.
        return defaultPrefs().getInt("app_theme_pref", 60);
    }

    public static void setPreviousTheme(int value) {
        defaultPrefs().edit().putInt("previous_theme_pref", value).apply();
    }

    public static int getPreviousTheme() {
        return defaultPrefs().getInt("previous_theme_pref", 60);
    }

    public static int getWeekViewHourHeight() {
        // The fallback is 60 dp converted to pixels and recomputed on each call, so it follows the
        // current density. The int cast drops any fraction; for example, 157.5 becomes 157. A
        // stored value is raw pixels and does not rescale when density changes.
        final int defaultHeight = (int) ExtensionsKt.dpToPixels(DoItNowApp.getAppContext(), 60f);
        return defaultPrefs().getInt("WEEK_VIEW_HOUR_HEIGHT_PREF", defaultHeight);
    }

    public static void setWeekViewHourHeight(int value) {
        defaultPrefs().edit().putInt("WEEK_VIEW_HOUR_HEIGHT_PREF", value).apply();
    }

    public static void setAdId(String value) {
        defaultPrefs().edit().putString("AD_ID_PREF", value).apply();
    }

    public static String getAdId() {
        // Falls back to the interstitial ad unit id resource until AD_ID_PREF is written through
        // setAdId.
        return defaultPrefs().getString("AD_ID_PREF", DoItNowApp.getAppContext().getString(R.string.interstitial_perform_task_banner_ad_unit_id));
    }

    public static void setShowAdPerformTaskCounter(int value) {
        sharedPrefs().edit().putInt("show_ad_perform_task_counter", value).apply();
    }

    public static int getShowAdPerformTaskCounter() {
        // Starts at 0. As with the other counters, a separate read and write can lose updates
        // under concurrent use.
        return sharedPrefs().getInt("show_ad_perform_task_counter", 0);
    }

    public static void setShowDailiesInDone(boolean value) {
        sharedPrefs().edit().putBoolean("show_dailies_in_done_tag", value).apply();
    }

    public static boolean isShowDailiesInDone() {
        return sharedPrefs().getBoolean("show_dailies_in_done_tag", false);
    }

    public static void setShowRewardInTaskList(boolean value) {
        sharedPrefs().edit().putBoolean("show_reward_in_task_list_tag", value).apply();
    }

    public static boolean isShowRewardInTaskList() {
        return sharedPrefs().getBoolean("show_reward_in_task_list_tag", false);
    }

    public static void setShowXpInTaskList(boolean value) {
        sharedPrefs().edit().putBoolean("SHOW_XP_IN_TASK_LIST_TAG", value).apply();
    }

    public static boolean isShowXpInTaskList() {
        return sharedPrefs().getBoolean("SHOW_XP_IN_TASK_LIST_TAG", false);
    }

    public static void setShowSubtasksInTasksLists(boolean value) {
        defaultPrefs().edit().putBoolean("SHOW_SUBTASKS_IN_TASKS_LISTS", value).apply();
    }

    public static boolean isShowSubtasksInTasksLists() {
        return defaultPrefs().getBoolean("SHOW_SUBTASKS_IN_TASKS_LISTS", false);
    }

    public static void setSortingKey(int value) {
        sharedPrefs().edit().putInt("sorting_key", value).apply();
    }

    public static int getSortingKey() {
        // Sort orders are plain ints with per-list fallbacks: 7 here, 2 for rewards and 0 for the
        // others. With no range check, any stored value comes back as written.
        return sharedPrefs().getInt("sorting_key", 7);
    }

    public static void setRewardsSorting(int value) {
        sharedPrefs().edit().putInt("rewards_sorting_key", value).apply();
    }

    public static int getRewardsSorting() {
        return sharedPrefs().getInt("rewards_sorting_key", 2);
    }

    public static void setCharacteristicsSorting(int value) {
        sharedPrefs().edit().putInt("CHARACTERISTICS_SORTING_KEY", value).apply();
    }

    public static int getCharacteristicsSorting() {
        return sharedPrefs().getInt("CHARACTERISTICS_SORTING_KEY", 0);
    }

    public static void setSkillsSorting(int value) {
        sharedPrefs().edit().putInt("SKILLS_SORTING_KEY", value).apply();
    }

    public static int getSkillsSorting() {
        return sharedPrefs().getInt("SKILLS_SORTING_KEY", 0);
    }

    public static void setAchievementsSorting(int value) {
        sharedPrefs().edit().putInt("achievements_sorting_key", value).apply();
    }

    public static int getAchievementsSorting() {
        return sharedPrefs().getInt("achievements_sorting_key", 0);
    }

    /**
     * No method in this class writes the chart keys, so these reads return their fallbacks unless
     * the charts file already holds them: XP off, gold and tasks on.
     */
    public static boolean isXpChartInProfile() {
        return chartsPrefs().getBoolean("XP_CHART_IN_PROFILE_PREF", false);
    }

    public static boolean isGoldChartInProfile() {
        return chartsPrefs().getBoolean("GOLD_CHART_IN_PROFILE_PREF", true);
    }

    public static boolean isTasksChartInProfile() {
        return chartsPrefs().getBoolean("TASKS_CHART_IN_PROFILE_PREF", true);
    }

    public static void setLoggedOutManually(boolean value) {
        settingsPrefs().edit().putBoolean("IS_LOGGED_OUT_MANUALLY", value).apply();
    }

    public static boolean isLoggedOutManually() {
        // Defaults to false, so it reads as not logged out manually until true is stored.
        return settingsPrefs().getBoolean("IS_LOGGED_OUT_MANUALLY", false);
    }
}
