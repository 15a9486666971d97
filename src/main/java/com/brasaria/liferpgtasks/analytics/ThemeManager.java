/*
 * Holds the fixed catalogue of app themes and maps the theme id stored in AppPreferences2 to its
 * style, widget layouts, colors and store SKU. ThemeQueries, reached through the static Companion,
 * answers lookups for whatever id is currently stored. ThemeManager instances change that id
 * through applyTheme, applyDefaultTheme and applyWidgetTheme, and requestPurchaseCheck falls back
 * from a theme that is neither available nor among the bought ids. Every lookup walks the static
 * themes list and throws NoSuchElementException when the id is not in it, so any id written to
 * preferences must be one of the listed ones.
 */
package com.brasaria.liferpgtasks.analytics;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.billing.PremiumManager;
import com.brasaria.liferpgtasks.controllers.StatesInteractor;
import com.brasaria.liferpgtasks.features.mainSection.MainActivity;
import com.brasaria.liferpgtasks.model.ReferralStoreItemsStates;
import com.brasaria.liferpgtasks.util.AppPreferences2;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.NoSuchElementException;

public final class ThemeManager {
    /**
     * Must stay declared before themes: static fields initialize in source order, and the themes
     * initializer calls Companion.loadString, which would find Companion still null if the two
     * were swapped.
     */
    public static final ThemeQueries Companion = new ThemeQueries(null);
    /**
     * Each AppTheme takes, in order: internal id, style, SKU, list-widget layout, list-item
     * layout, hero layout, accent color, primary color and widget text color resource. Ids are
     * unique and lookups take the first match, so a duplicate id would hide the later entry. The
     * list is built once at class initialization, and every SKU after the first three literals is
     * read from string resources through DoItNowApp.getInstance() at that moment. The class must
     * therefore not be first touched before that instance can serve resources. Entry order differs
     * from id order, and lookups match by id only.
     */
    private static final List<AppTheme> themes = CollectionsKt.listOf(
            new AppTheme(
                    10,
                    R.style.AppThemeLightOrange,
                    "",
                    R.layout.widget_list_view_spring,
                    R.layout.widget_list_item_spring,
                    R.layout.widget_hero_spring,
                    R.color.accent_light_orange,
                    R.color.primary_material_light_orange,
                    R.color.black
            ),
            new AppTheme(
                    60,
                    R.style.AppThemeSpring,
                    "spring_theme",
                    R.layout.widget_list_view_spring,
                    R.layout.widget_list_item_spring,
                    R.layout.widget_hero_spring,
                    R.color.accent_spring,
                    R.color.primary_spring,
                    R.color.black
            ),
            new AppTheme(
                    20,
                    R.style.AppThemeDarkOrange,
                    "dark_orange_theme",
                    R.layout.widget_list_view_dark_orange,
                    R.layout.widget_list_item_dark_orange,
                    R.layout.widget_hero_dark_orange,
                    R.color.accent_dark_orange,
                    R.color.material_primary_dark,
                    R.color.white
            ),
            new AppTheme(
                    30,
                    R.style.AppThemeDarkPurple,
                    Companion.loadString(R.string.purchase_dark_purple_theme),
                    R.layout.widget_list_view_dark_purple,
                    R.layout.widget_list_item_dark_purple,
                    R.layout.widget_hero_dark_purple,
                    R.color.accent_dark_purple,
                    R.color.material_primary_dark,
                    R.color.white
            ),
            new AppTheme(
                    40,
                    R.style.AppThemeGreyYellow,
                    Companion.loadString(R.string.purchase_grey_yellow_theme),
                    R.layout.widget_list_view_grey_yellow,
                    R.layout.widget_list_item_grey_yellow,
                    R.layout.widget_hero_grey_yellow,
                    R.color.accent_grey_yellow,
                    R.color.primary_grey_yellow,
                    R.color.black
            ),
            new AppTheme(
                    50,
                    R.style.AppThemeLightGareyLightPurple,
                    Companion.loadString(R.string.purchase_light_grey_light_yellow_theme),
                    R.layout.widget_list_view_light_grey_light_purple,
                    R.layout.widget_list_item_light_grey_light_purple,
                    R.layout.widget_hero_light_grey_light_purple,
                    R.color.accent_light_grey_light_purple,
                    R.color.primary_light_grey_light_purple,
                    R.color.black
            ),
            new AppTheme(
                    70,
                    R.style.AppThemeWinter,
                    Companion.loadString(R.string.purchase_winter_theme),
                    R.layout.widget_list_view_winter,
                    R.layout.widget_list_item_winter,
                    R.layout.widget_hero_winter,
                    R.color.accent_winter,
                    R.color.primary_winter,
                    R.color.black
            ),
            new AppTheme(
                    80,
                    R.style.AppThemeChristmas,
                    Companion.loadString(R.string.purchase_christmas_theme),
                    R.layout.widget_list_view_christmas,
                    R.layout.widget_list_item_christmas,
                    R.layout.widget_hero_christmas,
                    R.color.accent_christmas,
                    R.color.primary_christmas,
                    R.color.black
            ),
            new AppTheme(
                    90,
                    R.style.AppThemeCookie,
                    Companion.loadString(R.string.purchase_cookie_theme),
                    R.layout.widget_list_view_cookie,
                    R.layout.widget_list_item_cookie,
                    R.layout.widget_hero_cookie,
                    R.color.accent_cookie,
                    R.color.primary_cookie,
                    R.color.white
            ),
            new AppTheme(
                    100,
                    R.style.AppThemeButter,
                    Companion.loadString(R.string.purchase_butter_theme),
                    R.layout.widget_list_view_butter,
                    R.layout.widget_list_item_butter,
                    R.layout.widget_hero_butter,
                    R.color.accent_butter,
                    R.color.primary_butter,
                    R.color.white
            ),
            new AppTheme(
                    110,
                    R.style.AppThemeGlory,
                    Companion.loadString(R.string.purchase_glory_theme),
                    R.layout.widget_list_view_glory,
                    R.layout.widget_list_item_glory,
                    R.layout.widget_hero_glory,
                    R.color.accent_glory,
                    R.color.primary_glory,
                    R.color.black
            ),
            new AppTheme(
                    120,
                    R.style.AppThemeOcean,
                    Companion.loadString(R.string.purchase_ocean_theme),
                    R.layout.widget_list_view_ocean,
                    R.layout.widget_list_item_ocean,
                    R.layout.widget_hero_ocean,
                    R.color.accent_ocean,
                    R.color.primary_ocean,
                    R.color.black
            ),
            new AppTheme(
                    130,
                    R.style.AppThemeSkyBlue,
                    Companion.loadString(R.string.purchase_skyblue_theme),
                    R.layout.widget_list_view_skyblue,
                    R.layout.widget_list_item_skyblue,
                    R.layout.widget_hero_skyblue,
                    R.color.accent_skyblue,
                    R.color.primary_skyblue,
                    R.color.black
            ),
            new AppTheme(
                    140,
                    R.style.AppThemeLavender,
                    Companion.loadString(R.string.purchase_lavender_theme),
                    R.layout.widget_list_view_lavender,
                    R.layout.widget_list_item_lavender,
                    R.layout.widget_hero_lavender,
                    R.color.accent_lavender,
                    R.color.primary_lavender,
                    R.color.black
            ),
            new AppTheme(
                    150,
                    R.style.AppThemeSakura,
                    Companion.loadString(R.string.purchase_sakura_theme),
                    R.layout.widget_list_view_sakura,
                    R.layout.widget_list_item_sakura,
                    R.layout.widget_hero_sakura,
                    R.color.accent_sakura,
                    R.color.primary_sakura,
                    R.color.black
            ),
            new AppTheme(
                    160,
                    R.style.AppThemeCoral,
                    Companion.loadString(R.string.purchase_coral_theme),
                    R.layout.widget_list_view_coral,
                    R.layout.widget_list_item_coral,
                    R.layout.widget_hero_coral,
                    R.color.accent_coral,
                    R.color.primary_coral,
                    R.color.black
            ),
            new AppTheme(
                    170,
                    R.style.AppThemeNight,
                    Companion.loadString(R.string.purchase_night_theme),
                    R.layout.widget_list_view_night,
                    R.layout.widget_list_item_night,
                    R.layout.widget_hero_night,
                    R.color.accent_night,
                    R.color.primary_night,
                    R.color.white
            ),
            new AppTheme(
                    180,
                    R.style.AppThemeMojito,
                    Companion.loadString(R.string.purchase_mojito_theme),
                    R.layout.widget_list_view_mojito,
                    R.layout.widget_list_item_mojito,
                    R.layout.widget_hero_mojito,
                    R.color.accent_mojito,
                    R.color.primary_mojito,
                    R.color.black
            ),
            new AppTheme(
                    190,
                    R.style.AppThemeBlackNWhite,
                    Companion.loadString(R.string.purchase_black_n_white_theme),
                    R.layout.widget_list_view_black_n_white,
                    R.layout.widget_list_item_black_n_white,
                    R.layout.widget_hero_black_n_white,
                    R.color.light_gray,
                    R.color.primary_black_n_white,
                    R.color.white
            ),
            new AppTheme(
                    200,
                    R.style.AppThemeCherry,
                    Companion.loadString(R.string.purchase_cherry_theme),
                    R.layout.widget_list_view_cherry,
                    R.layout.widget_list_item_cherry,
                    R.layout.widget_hero_cherry,
                    R.color.accent_cherry,
                    R.color.primary_cherry,
                    R.color.white
            ),
            new AppTheme(
                    210,
                    R.style.AppThemePureBlack,
                    Companion.loadString(R.string.purchase_pure_black_theme),
                    R.layout.widget_list_view_pure_black,
                    R.layout.widget_list_item_pure_black,
                    R.layout.widget_hero_pure_black,
                    R.color.accent_pure_black,
                    R.color.primary_pure_black,
                    R.color.white
            ),
            new AppTheme(
                    220,
                    R.style.AppThemeMidnightBlue,
                    Companion.loadString(R.string.purchase_midnight_blue_theme),
                    R.layout.widget_list_view_midnight_blue,
                    R.layout.widget_list_item_midnight_blue,
                    R.layout.widget_hero_midnight_blue,
                    R.color.accent_midnight_blue,
                    R.color.primary_midnight_blue,
                    R.color.white
            ),
            new AppTheme(
                    230,
                    R.style.AppThemeFierySunset,
                    Companion.loadString(R.string.purchase_fiery_sunset_theme),
                    R.layout.widget_list_view_fiery_sunset,
                    R.layout.widget_list_item_fiery_sunset,
                    R.layout.widget_hero_fiery_sunset,
                    R.color.accent_fiery_sunset,
                    R.color.primary_fiery_sunset,
                    R.color.black
            ),
            new AppTheme(
                    240,
                    R.style.AppThemeSilver,
                    Companion.loadString(R.string.purchase_silver_theme),
                    R.layout.widget_list_view_silver,
                    R.layout.widget_list_item_silver,
                    R.layout.widget_hero_silver,
                    R.color.accent_silver,
                    R.color.primary_silver,
                    R.color.black
            ),
            new AppTheme(
                    250,
                    R.style.AppThemeGreenLight,
                    Companion.loadString(R.string.purchase_green_light_theme),
                    R.layout.widget_list_view_green_light,
                    R.layout.widget_list_item_green_light,
                    R.layout.widget_hero_green_light,
                    R.color.accent_green_light,
                    R.color.primary_green_light,
                    R.color.white
            ),
            new AppTheme(
                    260,
                    R.style.AppThemeBanana,
                    Companion.loadString(R.string.purchase_banana_theme),
                    R.layout.widget_list_view_banana,
                    R.layout.widget_list_item_banana,
                    R.layout.widget_hero_banana,
                    R.color.accent_banana,
                    R.color.primary_banana,
                    R.color.white
            ),
            new AppTheme(
                    270,
                    R.style.AppThemePomegranate,
                    Companion.loadString(R.string.purchase_pomegranate_theme),
                    R.layout.widget_list_view_pomegranate,
                    R.layout.widget_list_item_pomegranate,
                    R.layout.widget_hero_pomegranate,
                    R.color.accent_pomegranate,
                    R.color.primary_pomegranate,
                    R.color.white
            ),
            new AppTheme(
                    280,
                    R.style.AppThemeAmethyst,
                    Companion.loadString(R.string.purchase_amethyst_theme),
                    R.layout.widget_list_view_amethyst,
                    R.layout.widget_list_item_amethyst,
                    R.layout.widget_hero_amethyst,
                    R.color.accent_amethyst,
                    R.color.primary_amethyst,
                    R.color.white
            )
    );
    /**
     * Used for the dark-mode check in applyDefaultTheme and to launch the preview in
     * applyWidgetTheme.
     */
    private final Context context;
    /**
     * May be null; applyTheme checks for that before calling it.
     */
    private final ThemeChangeListener listener;

    public ThemeManager(ThemeChangeListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    private final PremiumManager getPurchaseManager() {
        return PremiumManager.PremiumManagerHolder.getInstance();
    }

    /**
     * Restores the previous theme when it is still usable, otherwise forces spring (60), one of
     * the two free themes. The previous theme counts as usable when isThemeAvailable accepts it or
     * its id is in boughtThemesIds. Only the current theme is rewritten, and the stored previous
     * theme is left as it was. No listener call, analytics or widget refresh follows, unlike
     * applyTheme. Example: previous 30, not purchased, bought ids [] gives app theme 60; previous
     * 20 gives app theme 20 because 20 is free.
     */
    private final void resetUnpurchasedTheme(List<Integer> boughtThemesIds) {
        int previousTheme = AppPreferences2.getPreviousTheme();
        if (!isThemeAvailable(previousTheme) && !boughtThemesIds.contains(previousTheme)) {
            AppPreferences2.setAppTheme(60);
            return;
        }
        AppPreferences2.setAppTheme(AppPreferences2.getPreviousTheme());
    }

    /**
     * Chooses dark orange (20) when ExtensionsKt.isDarkTheme reports true and spring (60)
     * otherwise. The id is written as both current and previous, so a later resetUnpurchasedTheme
     * falls back to the same free theme.
     */
    public final void applyDefaultTheme() {
        if (ExtensionsKt.isDarkTheme(this.context)) {
            AppPreferences2.setAppTheme(20);
            AppPreferences2.setPreviousTheme(20);
            return;
        }
        AppPreferences2.setAppTheme(60);
        AppPreferences2.setPreviousTheme(60);
    }

    /**
     * Preferences are written before the listener runs and before the widgets refresh, so anything
     * reading the current id through AppPreferences2 or ThemeQueries sees the new theme. The
     * current premium state is copied into the subscription flag that requestPurchaseCheck checks
     * first. internalThemeId must be a listed id, because getSkuId throws NoSuchElementException
     * for any other. By then the preferences are already written and the listener has already been
     * called. Widgets refresh in order: hero first, then list and single-task.
     */
    public final void applyTheme(int internalThemeId, boolean needToApply) {
        AppPreferences2.setAppTheme(internalThemeId);
        AppPreferences2.setAppThemeChanged(needToApply);
        AppPreferences2.setSubscriptionBought(getPurchaseManager().isPremium());
        ThemeChangeListener themeChangeListener = this.listener;
        if (themeChangeListener != null) {
            themeChangeListener.onThemeChanged();
        }
        // The analytics event carries the theme's SKU, not its numeric id.
        AnalyticsTracker.Companion.getInstance().logEvent(new AnalyticsTracker.Event.ThemeChanged(getSkuId(internalThemeId)));
        WidgetUpdater.Companion.getInstance().updateHeroWidget();
        WidgetUpdater.Companion.getInstance().updateAllWidgets();
    }

    /**
     * Stores both ids, then starts MainActivity in preview mode so it picks up the stored theme.
     */
    public final void applyWidgetTheme(int appTheme, int previousTheme) {
        // Unlike applyTheme, this logs nothing, calls no listener and refreshes no widget;
        // previousTheme becomes the fallback that resetUnpurchasedTheme restores.
        AppPreferences2.setAppTheme(appTheme);
        AppPreferences2.setPreviousTheme(previousTheme);
        MainActivity.NAVIGATOR.startPreview(this.context);
    }

    /**
     * For every other id the answer comes from PremiumManager.isPurchased on the theme's SKU, and
     * an unlisted id makes getSkuId throw NoSuchElementException. Example: 30 resolves to the SKU
     * read from purchase_dark_purple_theme, which is then checked for purchase. Id 10 is not in
     * the free pair, so it also goes through the purchase check.
     */
    public final boolean isThemeAvailable(int internalCurrentThemeId) {
        // The dark orange (20) and spring (60) themes need no purchase.
        if (internalCurrentThemeId != 20 && internalCurrentThemeId != 60) {
            return getPurchaseManager().isPurchased(getSkuId(internalCurrentThemeId));
        }
        return true;
    }

    /**
     * Static, so the manager arrives explicitly as this$0. Nothing changes when the current theme
     * id is among the bought ids; otherwise the same list goes to resetUnpurchasedTheme, which
     * judges the previous theme.
     */
    private static final void onPurchasesLoaded(ThemeManager this$0, ReferralStoreItemsStates referralStoreItemsStates) {
        List<Integer> boughtThemesIds = referralStoreItemsStates.getBoughtThemesIds();
        if (!boughtThemesIds.contains(Companion.getCurrentThemeId())) {
            this$0.resetUnpurchasedTheme(boughtThemesIds);
        }
    }

    /**
     * Checks run in order. A stored subscription flag, written by applyTheme, skips everything;
     * then live premium status returns early; then a current theme that is free or purchased
     * returns early. Only when all three fail does it read the store states and let
     * onPurchasesLoaded decide. Example: flag false, not premium, current 30 unpurchased, bought
     * ids [] and previous theme 20 end with the app theme set to 20.
     */
    public final void requestPurchaseCheck() {
        if (!AppPreferences2.isSubscriptionBought()) {
            if (getPurchaseManager().isPremium()) {
                return;
            }
            if (isThemeAvailable(Companion.getCurrentThemeId())) {
                return;
            }
            // take(1) handles only the first emitted states object, so later store updates trigger
            // no further resets from this call.
            new StatesInteractor().observeStates().take(1).subscribe(states -> onPurchasesLoaded(ThemeManager.this, states));
        }
    }

    /**
     * Linear first-match search over themes. An unknown id throws NoSuchElementException rather
     * than returning null, so callers must pass a listed id.
     */
    public final String getSkuId(int themeId) {
        for (AppTheme theme : themes) {
            if (theme.getInternalThemeId() == themeId) {
                return theme.getSkuId();
            }
        }
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    /**
     * Called by applyTheme after the new id is stored; it carries no data, so the new theme has to
     * be read from AppPreferences2 or ThemeQueries.
     */
    public interface ThemeChangeListener {
        void onThemeChanged();
    }

    /**
     * The getCurrent* methods read the id from AppPreferences2 on every call, so they follow the
     * latest write without any caching.
     */
    public static final class ThemeQueries {

        private ThemeQueries() {
        }

        /**
         * Ignores the marker argument; the outer class uses this public constructor, passing null,
         * to create its Companion field.
         */
        public ThemeQueries(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * In this file it is used only to read SKUs while building the themes list during class
         * initialization.
         */
        private final String loadString(int resId) {
            return DoItNowApp.getInstance().getString(resId);
        }

        /**
         * Returns the layout resource for the list widget's rows under the stored theme, or throws
         * NoSuchElementException when the stored id is not a listed theme. Themes 10 and 60 share
         * the spring layouts.
         */
        public final int getCurrentTaskListItemLayout() {
            int currentThemeId = AppPreferences2.getAppTheme();
            for (AppTheme theme : themes) {
                if (theme.getInternalThemeId() == currentThemeId) {
                    return theme.getTaskListItemWidgetLayoutResId();
                }
            }
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }

        /**
         * Same lookup as the row layout, returning the list widget's container layout instead.
         */
        public final int getCurrentTaskListLayout() {
            int currentThemeId = AppPreferences2.getAppTheme();
            for (AppTheme theme : themes) {
                if (theme.getInternalThemeId() == currentThemeId) {
                    return theme.getTaskListWidgetLayoutResId();
                }
            }
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }

        public final int getCurrentThemeId() {
            return AppPreferences2.getAppTheme();
        }

        /**
         * Hero widget layout for the stored theme, found by the same id match.
         */
        public final int getCurrentHeroLayout() {
            int currentThemeId = AppPreferences2.getAppTheme();
            for (AppTheme theme : themes) {
                if (theme.getInternalThemeId() == currentThemeId) {
                    return theme.getHeroWidgetLayoutResId();
                }
            }
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }

        /**
         * Returns the color resource id, such as R.color.black, not a resolved color value; unlike
         * getAccentAndPrimaryColors, it still needs resolving before use as a color.
         */
        public final int getCurrentTextColor() {
            int currentThemeId = AppPreferences2.getAppTheme();
            for (AppTheme theme : themes) {
                if (theme.getInternalThemeId() == currentThemeId) {
                    return theme.getTextColor();
                }
            }
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }

        /**
         * Goes through getCurrentThemeId, which reads the same preference as the other getters
         * here.
         */
        public final int getCurrentThemeStyle() {
            int currentThemeId = getCurrentThemeId();
            for (AppTheme theme : themes) {
                if (theme.getInternalThemeId() == currentThemeId) {
                    return theme.getThemeStyle();
                }
            }
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }

        /**
         * Unlike the getCurrent* methods, this takes the id as an argument and returns color
         * values resolved against the application context: accent first, then primary. Example: 20
         * yields the resolved accent_dark_orange and material_primary_dark colors. An unlisted id
         * throws NoSuchElementException.
         */
        public final Pair<Integer, Integer> getAccentAndPrimaryColors(int internalThemeId) {
            for (AppTheme theme : themes) {
                if (theme.getInternalThemeId() == internalThemeId) {
                    return TuplesKt.to(Integer.valueOf(ContextCompat.getColor(DoItNowApp.getInstance(), theme.getAccentColor())), Integer.valueOf(ContextCompat.getColor(DoItNowApp.getInstance(), theme.getPrimaryColor())));
                }
            }
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }
    }

    /**
     * Immutable record of one theme's resources and store SKU. equals and hashCode cover all nine
     * fields, so two entries with the same id but different resources are unequal.
     */
    public static final class AppTheme {
        private final int accentColor;
        private final String skuId;
        private final int heroWidgetLayoutResId;
        private final int internalThemeId;
        private final int primaryColor;
        private final int taskListItemWidgetLayoutResId;
        private final int taskListWidgetLayoutResId;
        private final int textColor;
        private final int themeStyle;

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof AppTheme)) {
                return false;
            }
            AppTheme other = (AppTheme) obj;
            if (this.internalThemeId != other.internalThemeId) {
                return false;
            }
            if (this.themeStyle != other.themeStyle) {
                return false;
            }
            // skuId is the only reference field, so it is compared with Intrinsics.areEqual, which
            // handles null on either side.
            if (!Intrinsics.areEqual(this.skuId, other.skuId)) {
                return false;
            }
            if (this.taskListWidgetLayoutResId != other.taskListWidgetLayoutResId) {
                return false;
            }
            if (this.taskListItemWidgetLayoutResId != other.taskListItemWidgetLayoutResId) {
                return false;
            }
            if (this.heroWidgetLayoutResId != other.heroWidgetLayoutResId) {
                return false;
            }
            if (this.accentColor != other.accentColor) {
                return false;
            }
            if (this.primaryColor != other.primaryColor) {
                return false;
            }
            return this.textColor == other.textColor;
        }

        public final int getAccentColor() {
            return this.accentColor;
        }

        public final int getHeroWidgetLayoutResId() {
            return this.heroWidgetLayoutResId;
        }

        public final int getInternalThemeId() {
            return this.internalThemeId;
        }

        public final int getPrimaryColor() {
            return this.primaryColor;
        }

        public final String getSkuId() {
            return this.skuId;
        }

        public final int getTaskListWidgetLayoutResId() {
            return this.taskListWidgetLayoutResId;
        }

        public final int getTaskListItemWidgetLayoutResId() {
            return this.taskListItemWidgetLayoutResId;
        }

        public final int getTextColor() {
            return this.textColor;
        }

        public final int getThemeStyle() {
            return this.themeStyle;
        }

        public int hashCode() {
            // Folds the same fields in the same order as equals with the 31 multiplier, so equal
            // objects always get equal hashes.
            return (((((((((((((((this.internalThemeId * 31) + this.themeStyle) * 31) + this.skuId.hashCode()) * 31) + this.taskListWidgetLayoutResId) * 31) + this.taskListItemWidgetLayoutResId) * 31) + this.heroWidgetLayoutResId) * 31) + this.accentColor) * 31) + this.primaryColor) * 31) + this.textColor;
        }

        public String toString() {
            // Labels the two list layouts with the constructor's parameter names rather than the
            // field names.
            return "AppTheme(internalThemeId=" + this.internalThemeId + ", themeStyle=" + this.themeStyle + ", skuId=" + this.skuId + ", taskListForWidgetResId=" + this.taskListWidgetLayoutResId + ", taskListItemForWidgetResId=" + this.taskListItemWidgetLayoutResId + ", heroWidgetLayoutResId=" + this.heroWidgetLayoutResId + ", accentColor=" + this.accentColor + ", primaryColor=" + this.primaryColor + ", textColor=" + this.textColor + ")";
        }

        /**
         * taskListForWidgetResId and taskListItemForWidgetResId are stored in
         * taskListWidgetLayoutResId and taskListItemWidgetLayoutResId. Argument order must match
         * the entries in the themes list.
         */
        public AppTheme(int internalThemeId, int themeStyle, String skuId, int taskListForWidgetResId, int taskListItemForWidgetResId, int heroWidgetLayoutResId, int accentColor, int primaryColor, int textColor) {
            this.internalThemeId = internalThemeId;
            this.themeStyle = themeStyle;
            this.skuId = skuId;
            this.taskListWidgetLayoutResId = taskListForWidgetResId;
            this.taskListItemWidgetLayoutResId = taskListItemForWidgetResId;
            this.heroWidgetLayoutResId = heroWidgetLayoutResId;
            this.accentColor = accentColor;
            this.primaryColor = primaryColor;
            this.textColor = textColor;
        }
    }
}
