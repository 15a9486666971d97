/*
 * Base activity for the themed screens. onCreate applies the saved language, creates the
 * ThemeManager, sets the current theme and the window bar colours, and registers itself as the
 * current activity; onDestroy undoes the registration and clears shared subscriptions. Contexts
 * are wrapped by LocaleManager so that every resource lookup uses the chosen locale. Theme
 * attributes resolve to colours, drawables and a dark-theme check, and the chart colours are
 * cached on first use. It also runs app-wide flows: purchases, a file chooser, rate and what's-new
 * dialogs, a performed-task counter that triggers prompts, and the item-image picker, which it
 * launches with request code 202 and whose result it saves.
 */
package com.brasaria.liferpgtasks.view.activities;

import com.brasaria.liferpgtasks.ExtensionsKt;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentManager;

import com.brasaria.liferpgtasks.AppSession;
import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.LocaleManager;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker;
import com.brasaria.liferpgtasks.analytics.BackupManager;
import com.brasaria.liferpgtasks.analytics.SoundPlayer;
import com.brasaria.liferpgtasks.analytics.ThemeManager;
import com.brasaria.liferpgtasks.billing.PremiumManager;
import com.brasaria.liferpgtasks.controllers.GroupRepository;
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.features.itemImages.ItemImageSelectionActivity;
import com.brasaria.liferpgtasks.features.tasks.performTask.PerformTaskListener;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.util.AppPreferences2;
import com.brasaria.liferpgtasks.util.BitmapUtils;
import com.brasaria.liferpgtasks.util.ToastUtils;
import com.brasaria.liferpgtasks.view.dialogs.CommunityJoinDialog;
import com.brasaria.liferpgtasks.view.dialogs.RateDialogFragment;
import com.brasaria.liferpgtasks.view.dialogs.WhatsNewDialog;

import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import kotlin.Lazy;
import kotlin.collections.CollectionsKt;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.UUID;

public abstract class ThemedActivity extends BaseActivity implements ThemeManager.ThemeChangeListener, BackupManager.BackupListener, PerformTaskListener {
    public static final ThemedActivityCompanion companion = new ThemedActivityCompanion(null);
    /**
     * Assigned in onCreate, so it is null until then.
     */
    public ThemeManager themesManager;
    private final AppSession appSettings = AppSession.Companion.getInstance();
    private final PremiumManager billingManager = PremiumManager.PremiumManagerHolder.getInstance();
    private final AnalyticsTracker eventLogger = AnalyticsTracker.Companion.getInstance();
    private AppCompatDelegate appCompatDelegate;
    /**
     * Cleared in onDestroy; in RxJava 1, clear unsubscribes everything it holds but leaves the
     * container usable.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * These three colours are resolved from the active theme on first access and cached
     * afterwards; a theme change reaches them only because onThemeChanged recreates the activity.
     */
    private final Lazy<Integer> chartGridColor;
    private final Lazy<Integer> chartTextColor;
    private final Lazy<Integer> chartLineColor;

    public static final class ThemedActivityCompanion {
        private ThemedActivityCompanion() {
        }

        public ThemedActivityCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public ThemedActivity() {
        this.chartGridColor = LazyKt.lazy(() -> resolveThemeColor(R.attr.chartGridColor));
        this.chartTextColor = LazyKt.lazy(() -> resolveThemeColor(R.attr.chartTextColor));
        this.chartLineColor = LazyKt.lazy(() -> resolveThemeColor(R.attr.chartLineColor));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that resources looked up through this activity follow the
        // app's chosen locale, not the system locale.
        super.attachBaseContext(LocaleManager.INSTANCE.wrapContext(newBase));
    }

    @Override
    public Context createConfigurationContext(Configuration overrideConfiguration) {
        // Configuration contexts are wrapped as well, so contexts built from configuration
        // overrides keep the chosen locale.
        Context exContext = super.createConfigurationContext(overrideConfiguration);
        LocaleManager localeManager = LocaleManager.INSTANCE;
        return localeManager.wrapContext(exContext);
    }

    @Override
    public AppCompatDelegate getDelegate() {
        AppCompatDelegate delegate;
        // Built once on first request and cached, so every later call returns the same wrapping
        // delegate around the superclass delegate.
        if (this.appCompatDelegate == null) {
            AppCompatDelegate superDelegate = super.getDelegate();
            this.appCompatDelegate = new androidx.appcompat.app.BaseContextWrappingDelegate(superDelegate);
        }
        delegate = this.appCompatDelegate;
        return delegate;
    }

    protected final AppSession getAppSettings() {
        return this.appSettings;
    }

    protected final AnalyticsTracker getEventLogger() {
        return this.eventLogger;
    }

    protected final PremiumManager getBillingManager() {
        return this.billingManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the stored language before the theme is applied and any views are built.
        DoItNowApp.getInstance().applyLanguage(DoItNowApp.getInstance().getLanguage());
        // Must run before applyTheme(), which calls getThemesManager().requestPurchaseCheck(). In the
        // reverse order that call would hit a null field.
        setThemesManager(new ThemeManager(this, this));
        applyTheme();
        // Registers this activity as current; onDestroy clears the registration only if no other
        // activity has replaced it since.
        getActivityTracker().setCurrentActivity(this);
    }

    protected final void applyStatusBarColor() {
        int mainBackgroundColor = resolveThemeColor(R.attr.mainBackground);
        getWindow().setStatusBarColor(mainBackgroundColor);
        // The extra system-UI flag is set only for light themes on API 23 and above; dark themes
        // and older devices keep the default decor.
        if (!isDarkThemeActive() && Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(8192);
        }
    }

    private final void applyTheme() {
        // setTheme has to come before the attribute lookups below, otherwise the bar colours would
        // be read from the previous theme.
        setTheme(ThemeManager.Companion.getCurrentThemeStyle());
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int statusBarColor = resolveThemeColor(R.attr.statusBarColor);
        int mainBackgroundColor = resolveThemeColor(R.attr.mainBackground);
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(mainBackgroundColor);
        // A theme the user no longer owns is reset to a free one, which shows from the next
        // create.
        getThemesManager().requestPurchaseCheck();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Schedules the remote-config fetch on the IO scheduler with no delay, so it runs off the
        // main thread on every onStart.
        ExtensionsKt.runDelayedOnScheduler(Schedulers.io(), 0L, FirebaseStopAction.INSTANCE);
    }

    public final boolean hasThemeAttribute(int attributeId) {
        TypedValue attribute = new TypedValue();
        getTheme().resolveAttribute(attributeId, attribute, true);
        // Reads true only when the resolved data is non-zero; an attribute that is missing from
        // the theme leaves data at 0 and reads as false.
        return attribute.data != 0;
    }

    @Override
    protected void onStop() {
        super.onStop();
        ToastUtils.cancelAllToasts();
        SoundPlayer.Companion.getInstance().releaseAllPlayers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getActivityTracker().getCurrentActivity() == this) {
            getActivityTracker().setCurrentActivity(null);
        }
        this.subscriptions.clear();
    }

    public final int getChartGridColor() {
        // The lazy value holds a boxed Integer, so it is unboxed through Number.
        return ((Number) this.chartGridColor.getValue()).intValue();
    }

    public final int getChartLineColor() {
        return ((Number) this.chartLineColor.getValue()).intValue();
    }

    public final int getChartTextColor() {
        return ((Number) this.chartTextColor.getValue()).intValue();
    }

    @Override
    public void onThemeChanged() {
        // Recreating runs onCreate again, which picks up the new theme and resets the cached chart
        // colours.
        recreate();
    }

    public final int resolveThemeColor(int attributeId) {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(attributeId, typedValue, true);
        // References are followed (resolveRefs is true), so a colour attribute returns the colour
        // value itself; an unresolved attribute returns 0.
        return typedValue.data;
    }

    public final Drawable getThemeDrawable(int attributeId) {
        TypedArray array = obtainStyledAttributes(new int[]{attributeId});
        Drawable drawable = array.getDrawable(0);
        // The typed array is recycled only after the drawable has been read from it.
        array.recycle();
        return drawable;
    }

    /**
     * Defaults to animating the back transition; subclasses override it to change how back
     * behaves.
     */
    public boolean shouldAnimateBack() {
        return true;
    }

    protected final CompositeSubscription getSubscriptions() {
        return this.subscriptions;
    }

    public final void setThemesManager(ThemeManager themeManager) {
        this.themesManager = themeManager;
    }

    public final ThemeManager getThemesManager() {
        return this.themesManager;
    }

    public final boolean isDarkThemeActive() {
        return hasThemeAttribute(R.attr.isDarkTheme);
    }

    public final void buyItem(String itemSku) {
        this.billingManager.buyItem(itemSku, this);
    }

    public final void cancelPurchase(String itemSku) {
        this.billingManager.cancelPurchase(itemSku, this);
    }

    public final void showFileChooserDialog(String mimeType, String chooserTitle) {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType(mimeType);
        intent.addCategory("android.intent.category.OPENABLE");
        try {
            // The result comes back with request code 1002; if no app can handle the intent, the
            // exception is swallowed and nothing is shown.
            startActivityForResult(Intent.createChooser(intent, chooserTitle), 1002);
        } catch (ActivityNotFoundException e) {
        }
    }

    public final void showRateAppDialog() {
        RateDialogFragment.Companion.newInstance(getPackageName()).show(getSupportFragmentManager(), "RateAppDialogFragment");
    }

    @Override
    public void onBackupRequested() {
        performBackup(true);
    }

    @Override
    public void shareScreenshot(View view) {
        BitmapUtils.shareScreenshot(view, this);
    }

    public final void setRootViewFitsWindow(boolean fitsWindow, View rootView) {
        ExtensionsKt.setKeyboardVisible(rootView, fitsWindow);
    }

    public final void showWhatsNewIfUpdated(boolean forceToShow) {
        if (!AppPreferences2.isFirstRun()) {
            try {
                // Compares this build's versionName with the stored one; on a first run the whole
                // check is skipped.
                String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                if (forceToShow || !Intrinsics.areEqual(versionName, AppPreferences2.getApplicationVersionCode())) {
                    WhatsNewDialog whatsNewDialog = new WhatsNewDialog();
                    FragmentManager supportFragmentManager = getSupportFragmentManager();
                    whatsNewDialog.show(supportFragmentManager, "WhatsNewFragment");
                    // Stores the shown version, so an unforced dialog appears once per new
                    // version; a missing package only prints the stack trace.
                    AppPreferences2.setApplicationVersionCode(versionName);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPerformFinished() {
        int counter;
        boolean hasPremium = AppSession.Companion.getInstance().hasPremium(this);
        if (hasPremium) {
            counter = AppPreferences2.getTasksPerformedWithoutAds();
        } else {
            // Premium users keep their stored count unchanged; everyone else adds one per
            // performed task.
            counter = AppPreferences2.getTasksPerformedWithoutAds() + 1;
        }
        // Without premium, every 20 performed tasks ask for a rating or to join the community
        if (!hasPremium && counter >= 20) {
            // Example without premium: a stored 19 becomes 20. If isAlwaysAvailable is false, the
            // rate dialog opens and 0 is saved. If it is true and the Facebook prompt has not yet
            // been shown, the Facebook join dialog opens and 0 is saved. Otherwise 20 is saved,
            // and the count keeps rising and is checked again on the next task.
            if (true ^ AppPreferences2.isAlwaysAvailable()) {
                showRateAppDialog();
                counter = 0;
            } else if (true ^ AppPreferences2.isAlwaysAvailable()) {
                CommunityJoinDialog.INSTANCE.showJoinDialog(this, CommunityJoinDialog.CommunityType.REDDIT);
                counter = 0;
            } else if (!AppPreferences2.isJoinFacebookShown() && counter >= 10) {
                CommunityJoinDialog.INSTANCE.showJoinDialog(this, CommunityJoinDialog.CommunityType.FACEBOOK);
                counter = 0;
            }
        }
        AppPreferences2.setTasksPerformedWithoutAds(counter);
    }

    protected void onItemImageReceived(TaskIcon itemImage) {
        new ItemImagesInteractor().saveItemImage(itemImage);
        // Logs the last category in the image's category list together with the image name;
        // Kotlin's last throws if that list is empty.
        AnalyticsTracker.Companion.getInstance().logEvent(new AnalyticsTracker.Event.SelectedItemImage(((TaskIcon.ImageCategory) CollectionsKt.last(itemImage.getImage().getImageCategories())).name(), itemImage.getImage().name()));
        // Loads the task once (take(1) ends the subscription after the first value) and hands it
        // on to onItemImageLoaded.
        new TaskUseCase().loadTaskById(itemImage.getId(), false, false).take(1).subscribe(task -> onItemImageLoaded(itemImage, task));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle extras;
        UUID uuid;
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; cancelled or failed results are ignored.
        if (resultCode == -1) {
            switch (requestCode) {
                // 202 is the request code that showItemImageSelection passes to the picker.
                case 202:
                    extras = data != null ? data.getExtras() : null;
                    if (extras != null) {
                        String itemIdString = extras.getString("ITEM_ID_EXTRA");
                        if (itemIdString != null) {
                            uuid = ExtensionsKt.parseUuid(itemIdString);
                        } else {
                            uuid = null;
                        }
                        String str = extras.getString("IMAGE_TYPE_EXTRA");
                        // Enum valueOf throws if the extra is missing or names no constant, and
                        // the same holds for the colour below.
                        TaskIcon.ItemImage imageType = TaskIcon.ItemImage.valueOf(str);
                        String colorName = extras.getString("COLOR_EXTRA");
                        TaskIcon.ItemColor imageColor = TaskIcon.ItemColor.valueOf(colorName);
                        if (uuid == null) {
                            // With no item id in the result, a fresh random id is used, so the
                            // image is saved under a new key.
                            uuid = UUID.randomUUID();
                        }
                        onItemImageReceived(new TaskIcon(uuid, imageType, imageColor));
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    private static final void onItemImageLoaded(TaskIcon $itemImage, Task2 task) {
        if (task == null) {
            return;
        }
        // Only friends-group tasks are sent on to GroupRepository; the image itself was already
        // saved in onItemImageReceived.
        if (task.getTaskType() == Task2.TaskType.FRIENDS_GROUP_TASK) {
            new GroupRepository().updateTask(task, $itemImage);
        }
    }

    public final void showItemImageSelection(UUID itemId, TaskIcon.ItemImage imageType, TaskIcon.ItemColor imageColor) {
        ItemImageSelectionActivity.LAUNCHER.start(this, 202, itemId, imageType, imageColor);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (shouldAnimateBack()) {
            // Adds the enter_start/exit_end transition only when this screen animates back.
            overridePendingTransition(R.anim.enter_start, R.anim.exit_end);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button is handled as a back press; all other items go to the
        // superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    public static void showFileChooserDialog$default(ThemedActivity activity, String mimeType, String chooserTitle, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showFileChooserDialog");
        }
        if ((mask & 1) != 0) {
            mimeType = "*/*";
        }
        if ((mask & 2) != 0) {
            chooserTitle = "Select a File to Upload";
        }
        activity.showFileChooserDialog(mimeType, chooserTitle);
    }

    /**
     * Mask bits 1, 2 and 4 replace the item id, image type and colour with null before the picker
     * starts; a non-null handler is rejected.
     */
    public static void showItemImageSelection$default(ThemedActivity activity, UUID itemId, TaskIcon.ItemImage imageType, TaskIcon.ItemColor imageColor, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showItemImageSelection");
        }
        if ((mask & 1) != 0) {
            itemId = null;
        }
        if ((mask & 2) != 0) {
            imageType = null;
        }
        if ((mask & 4) != 0) {
            imageColor = null;
        }
        activity.showItemImageSelection(itemId, imageType, imageColor);
    }
}
