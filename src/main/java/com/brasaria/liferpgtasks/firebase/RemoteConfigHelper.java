/*
 * Keeps app settings in step with Firebase Remote Config. fetchRemoteConfig first registers a
 * local default for every key. It then fetches with a 30-minute cache and, once activation
 * completes, hands the config to applyRemoteConfig, which copies each string and boolean into
 * AppPreferences or AppPreferences2. The three subscription-list keys travel as comma-joined
 * strings: fillSubscriptionDefaults builds them from string resources and applySubscriptionLists
 * splits them back into sets. Everything after the fetch runs in asynchronous completion
 * listeners, so the stored preferences change some time after fetchRemoteConfig returns.
 */
package com.brasaria.liferpgtasks.firebase;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.util.AppPreferences;
import com.brasaria.liferpgtasks.util.AppPreferences2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class RemoteConfigHelper {

    public static void fetchRemoteConfig() {
        final FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();

        // Every key that applyRemoteConfig reads gets a default here, so a key absent from the
        // server still reads back as this value.
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("one_month_subscription_key", "1month_sub_60_12_19");
        defaults.put("six_month_subscription_key", "6month_sub_300_12_19");
        defaults.put("one_year_subscription_key", "1year_sub_7dt_450_10_20");
        fillSubscriptionDefaults(defaults);

        defaults.put("user_guide_link_key", DoItNowApp.getContext().getString(R.string.user_guide_url));
        defaults.put("user_guide_ru_link_key", DoItNowApp.getContext().getString(R.string.user_guide_ru_url));
        defaults.put("url_privacy_policy", DoItNowApp.getContext().getString(R.string.privacy_policy_url));
        defaults.put("url_terms_and_conditions", DoItNowApp.getContext().getString(R.string.terms_and_conditions_url));
        defaults.put("url_translation_service", DoItNowApp.getContext().getString(R.string.translation_service_url));
        defaults.put("interstitial_ad_id", DoItNowApp.getContext().getString(R.string.interstitial_perform_task_banner_ad_unit_id));

        defaults.put("can_purchase_premium", false);
        defaults.put("can_purchase_6m_sub", true);
        defaults.put("can_purchase_discounted_premium", false);
        defaults.put("is_firestore_backup_enabled", true);
        defaults.put("is_potential_buyer", false);
        defaults.put("has_low_spend_prediction", false);

        config.setDefaultsAsync(defaults);

        // 30 minutes is 1800 seconds; within that window the fetch can be answered from the cached
        // result instead of contacting the server.
        long cacheExpiration = TimeUnit.MINUTES.toSeconds(30);
        config.fetch(cacheExpiration).addOnCompleteListener(task -> {
            // A failed fetch leaves the preferences untouched, so they keep whatever an earlier
            // successful run stored.
            if (task.isSuccessful()) {
                // applyRemoteConfig runs once activation completes, whether or not it succeeded,
                // and reads whatever values are active at that point.
                config.activate().addOnCompleteListener(task1 -> applyRemoteConfig(config));
            }
        });
    }

    /**
     * Overwrites the stored preference for every key on each call, so a value removed remotely
     * falls back to its default rather than to the previously stored one.
     */
    private static void applyRemoteConfig(FirebaseRemoteConfig config) {
        Timber.d("Applying remote config.");

        AppPreferences2.setOneMonthSubscriptionKey(config.getString("one_month_subscription_key"));
        AppPreferences2.setSixMonthSubscriptionKey(config.getString("six_month_subscription_key"));
        AppPreferences2.setOneYearSubscriptionKey(config.getString("one_year_subscription_key"));
        applySubscriptionLists(config);

        AppPreferences2.setUserGuideLink(config.getString("user_guide_link_key"));
        AppPreferences2.setUserGuideRuLink(config.getString("user_guide_ru_link_key"));
        AppPreferences2.setPrivacyPolicyUrl(config.getString("url_privacy_policy"));
        AppPreferences2.setTermsAndConditionsUrl(config.getString("url_terms_and_conditions"));
        AppPreferences.INSTANCE.setTranslationServiceUrl(config.getString("url_translation_service"));
        AppPreferences2.setInterstitialAdId(config.getString("interstitial_ad_id"));

        AppPreferences2.setCanPurchasePremium(config.getBoolean("can_purchase_premium"));
        AppPreferences.INSTANCE.setShouldShow6MonthSubscription(config.getBoolean("can_purchase_6m_sub"));
        AppPreferences.INSTANCE.setDiscountedPremiumEnabled(config.getBoolean("can_purchase_discounted_premium"));
        AppPreferences2.setFirestoreBackupEnabledRemotely(config.getBoolean("is_firestore_backup_enabled"));
        AppPreferences2.setIsPotentialBuyer(config.getBoolean("is_potential_buyer"));
        AppPreferences2.setIsUserWithLowSpendPrediction(config.getBoolean("has_low_spend_prediction"));
    }

    /**
     * Each comma-separated value becomes one set entry, e.g. "a,b,a" yields {a, b}; duplicates
     * collapse and order is lost. The format must match what fillSubscriptionDefaults builds.
     */
    private static void applySubscriptionLists(FirebaseRemoteConfig config) {
        String oneMonth = config.getString("all_one_month_subscriptions");
        Set<String> ids = new HashSet<>();
        ids.addAll(Arrays.asList(oneMonth.split(",")));
        AppPreferences2.setAllOneMonthSubscriptions(ids);

        String sixMonth = config.getString("all_six_month_subscriptions");
        Set<String> sixMonthIds = new HashSet<>();
        sixMonthIds.addAll(Arrays.asList(sixMonth.split(",")));
        AppPreferences2.setAllSixMonthSubscriptions(sixMonthIds);

        String oneYear = config.getString("all_one_year_subscriptions");
        Set<String> oneYearIds = new HashSet<>();
        oneYearIds.addAll(Arrays.asList(oneYear.split(",")));
        AppPreferences2.setAllOneYearSubscriptions(oneYearIds);
    }

    /**
     * Joins the resource ids with commas so the defaults have the same shape as the remote values
     * that applySubscriptionLists splits. The one-month list holds four ids and the other two
     * lists one each.
     */
    private static void fillSubscriptionDefaults(Map<String, Object> defaults) {
        Context context = DoItNowApp.getContext();

        String monthSubs =
                context.getString(R.string.purchase_full_subscription) + "," +
                context.getString(R.string.purchase_full_subscription_30) + "," +
                context.getString(R.string.purchase_full_subscription_25) + "," +
                context.getString(R.string.purchase_full_subscription_20);
        defaults.put("all_one_month_subscriptions", monthSubs);

        String sixMonthSubs =
                context.getString(R.string.purchase_6_month_sub);
        defaults.put("all_six_month_subscriptions", sixMonthSubs);

        String oneYearSubs =
                context.getString(R.string.purchase_1_year_sub);
        defaults.put("all_one_year_subscriptions", oneYearSubs);
    }

}
