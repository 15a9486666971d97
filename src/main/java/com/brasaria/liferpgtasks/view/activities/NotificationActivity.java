/*
 * Base activity that decides from a launch extra whether it is the root screen, and listens for a
 * pending-notifications flag only while resumed. When that flag turns true and the activity is not
 * paused, it opens TransparentActivity. The companion's start writes the root flag into the
 * intent, and onCreate reads it back. That flag then controls the back-press behaviour: a root
 * screen needs two presses within 2.5 s to close, and any other screen closes at once and animates
 * back.
 */
package com.brasaria.liferpgtasks.view.activities;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.BasePresenter;
import com.brasaria.liferpgtasks.billing.PremiumManager;
import com.brasaria.liferpgtasks.controllers.NotificationsInteractor;
import com.brasaria.liferpgtasks.util.ToastUtils;

import rx.Subscription;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.concurrent.TimeUnit;

public abstract class NotificationActivity extends BaseNullablePresenterActivity<BasePresenter> {
    public static final NotificationActivityCompanion companion = new NotificationActivityCompanion(null);
    /**
     * Time of the last back press that showed the closing toast; it starts at 0, so the first
     * press on a root screen always shows the toast.
     */
    private long lastBackPressTime;
    private final NotificationsInteractor notificationsRepository = new NotificationsInteractor();
    private Subscription notificationSubscription;
    /**
     * Starts true so that no notification value delivered before the first onResume can launch
     * TransparentActivity.
     */
    private boolean paused = true;
    private boolean showAsRoot = true;

    public static final class NotificationActivityCompanion {
        private NotificationActivityCompanion() {
        }

        public NotificationActivityCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Fills in defaults for the bits set in mask: bit 4 stands for showAsRoot (default true)
         * and bit 8 for withTransition (default false); handler is not read.
         */
        public static void startWithDefaults$default(NotificationActivityCompanion notificationActivityCompanion, Context context, Intent intent, boolean showAsRoot, boolean withTransition, int mask, Object handler) {
            if ((mask & 4) != 0) {
                showAsRoot = true;
            }
            if ((mask & 8) != 0) {
                withTransition = false;
            }
            notificationActivityCompanion.start(context, intent, showAsRoot, withTransition);
        }

        public final void start(Context context, Intent intent, boolean showAsRoot, boolean withTransition) {
            intent.putExtra("SHOW_AS_ROOT_TAG", showAsRoot);
            // The animated start is used only for a non-root screen that asks for a transition;
            // every other case passes zero animation resources, which starts the activity with no
            // animation.
            if (!showAsRoot && withTransition) {
                ExtensionsKt.startActivityWithAnimation(context, intent);
            } else {
                context.startActivity(intent, ActivityOptions.makeCustomAnimation(context, 0, 0).toBundle());
            }
        }
    }

    private final void subscribeToNotifications() {
        // Drops any earlier subscription first, so a repeated onResume never leaves two streams
        // delivering at once.
        Subscription subscription = notificationSubscription;
        if (subscription != null) {
            subscription.unsubscribe();
        }
        NotificationActivity activity = this;
        // The debounce delivers a value only after the flag has stayed unchanged for 500 ms, so a
        // quick run of changes ends in a single callback.
        notificationSubscription = notificationsRepository.observeHasNotifications().debounce(500L, TimeUnit.MILLISECONDS).subscribe(hasNotifications -> onNotificationsChanged(activity, hasNotifications));
    }

    private static final void onNotificationsChanged(NotificationActivity notificationActivity, Boolean hasNotifications) {
        // Values that arrive while the activity is paused are ignored, so TransparentActivity only
        // opens over a visible screen.
        if (hasNotifications.booleanValue() && !notificationActivity.paused) {
            TransparentActivity.Companion.start(notificationActivity);
        }
    }

    @Override
    public boolean shouldAnimateBack() {
        return !this.showAsRoot;
    }

    protected final boolean isShowAsRoot() {
        return this.showAsRoot;
    }

    protected final boolean isPaused() {
        return this.paused;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PremiumManager.PremiumManagerHolder.getInstance().refreshPurchases();
        Bundle extras = getIntent().getExtras();
        // With no extras, or no SHOW_AS_ROOT_TAG key, the result is false, so an activity started
        // without the companion is treated as non-root, even though the field starts as true.
        boolean fromExtras = extras == null ? false : extras.getBoolean("SHOW_AS_ROOT_TAG");
        this.showAsRoot = fromExtras;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.paused = false;
        subscribeToNotifications();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.paused = true;
        Subscription subscription = this.notificationSubscription;
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onBackPressed() {
        // Example: on a root screen with lastBackPressTime 0, a press at 10000 ms gives a gap of
        // 10000 > 2500, so it shows the toast and records 10000; a second press at 11000 ms gives
        // a gap of 1000 ≤ 2500 and closes the screen. A non-root screen closes on the first press.
        if (shouldAnimateBack() || System.currentTimeMillis() - this.lastBackPressTime <= 2500L) {
            super.onBackPressed();
            return;
        }
        this.lastBackPressTime = System.currentTimeMillis();
        ToastUtils.showToast(R.string.closing_app_toast);
    }
}
