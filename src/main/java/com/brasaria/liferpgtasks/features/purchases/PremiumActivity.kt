/*
 * Shows the premium purchase screen: the premium one-time item and the subscription plans the user
 * can still buy. On create it subscribes to billing updates and successful purchases, then
 * rebuilds the whole purchase model whenever billing state changes or the billing manager finishes
 * initializing. The model is built fresh each time from PremiumManager and preference flags, then
 * handed to subscriptionsView. The view calls back through PurchaseListener, which starts the
 * purchase and logs an analytics event tagged with the trigger the screen was opened with.
 */
package com.brasaria.liferpgtasks.features.purchases

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker.Event
import com.brasaria.liferpgtasks.billing.PlayBillingManager
import com.brasaria.liferpgtasks.billing.PremiumManager
import com.brasaria.liferpgtasks.setOnClickAction
import com.brasaria.liferpgtasks.startActivityWithAnimation
import com.brasaria.liferpgtasks.util.AppPreferences
import com.brasaria.liferpgtasks.util.AppPreferences2
import com.brasaria.liferpgtasks.view.activities.MenuActivity
import com.brasaria.liferpgtasks.view.activities.ThemedActivity
import kotlinx.android.synthetic.main.activity_premium.*
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.addTo
import java.util.Locale

class PremiumActivity : ThemedActivity(), SubscriptionsView.PurchaseListener {

    /**
     * Read on every use; the double !! throws if the activity was started without extras or
     * without the tag, which start() always supplies.
     */
    private val triggerTag: String get() = intent.extras!!.getString(TRIGGER_TAG)!!

    /**
     * Updates are delivered on the main thread because each one rebuilds and rebinds the view.
     */
    private fun observeBillingState() {
        val updatesSubject = billingManager.getUpdatesSubject()
        subscriptions.add(
            updatesSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onBillingStateChanged)
        )
        // connect() starts the shared source only after the subscriber is attached, so the first
        // emission reaches it; both subscriptions are kept in the same container.
        subscriptions.add(updatesSubject.connect())
    }

    /**
     * No observeOn here: the handler only logs, so it runs on whatever thread emits.
     */
    private fun observeSuccessfulPurchases() {
        billingManager
            .getSuccessfulPurchases()
            .subscribe(::onPurchaseSucceeded)
            .addTo(subscriptions)
    }

    /**
     * The payload is ignored; every emission rebuilds the full model.
     */
    private fun onBillingStateChanged(any: Any) {
        showSubscriptions()
    }

    /**
     * Locale.US keeps enum names lowercased the same on every device, so FREE_TRIAL is always
     * logged as "free_trial".
     */
    private fun onPurchaseSucceeded(purchaseData: PlayBillingManager.SuccessfulPurchaseData) {
        eventLogger.logEvent(
            Event.PurchaseSuccess(
                type = purchaseData.type.name.lowercase(Locale.US),
                itemName = purchaseData.sku,
                trigger = triggerTag
            )
        )
    }

    private fun formatPrice(oneMonthPrice: String, twoMonthPrice: String): String {
        return billingManager.getFormattedPrice(oneMonthPrice, twoMonthPrice)
    }

    private fun createSubscriptionsModel(): SubscriptionsView.PurchasesData {
        val premiumManager = PremiumManager.getInstance()
        return SubscriptionsView.PurchasesData().also {
            fillSubscriptionsModel(it, premiumManager)
        }
    }

    /**
     * Each plan is filled only when its show-rule passes; unfilled fields keep whatever
     * PurchasesData starts with.
     */
    private fun fillSubscriptionsModel(
        data: SubscriptionsView.PurchasesData,
        premiumManager: PremiumManager
    ) {
        // Example: a user with only a month subscription and the six-month flag on sees the
        // six-month and year plans but not the month plan.
        if (shouldShowSubscriptionOption()) {
            val subId = AppPreferences2.getOneMonthSubscriptionKey()
            data.monthSub = SubscriptionItem(
                formatPrice(subId, "$2"),
                subId,
                premiumManager.getSkuDetails(subId)
            )
        }

        // The six-month plan also needs the preference flag, checked inside
        // shouldShowDiscountOption.
        if (shouldShowDiscountOption()) {
            val subId = AppPreferences2.getSixMonthSubscriptionKey()
            data.sixMonthSub = SubscriptionItem(
                formatPrice(subId, "$8"),
                subId,
                premiumManager.getSkuDetails(subId)
            )
        }

        // Despite the rule's name, this fills the one-year plan; it is hidden only by an existing
        // year subscription or premium.
        if (shouldShowTrialOption()) {
            val subId = AppPreferences2.getOneYearSubscriptionKey()
            data.yearSub = SubscriptionItem(
                formatPrice(subId, "$16"),
                subId,
                premiumManager.getSkuDetails(subId)
            )
        }

        if (premiumManager.hasActiveSubscription()) {
            data.activeSub = premiumManager.getActiveSubscription()
        }

        data.hasPurchasedPremium = premiumManager.isPremiumPurchased()
        // The premium item is offered only when premium isn't bought and preferences allow buying
        // it.
        if (!premiumManager.isPremiumPurchased() && AppPreferences2.isCanPurchasePremium()) {
            val regular = premiumManager.getSkuDetails(getString(R.string.purchase_premium))
            // takeIf yields null when the discount preference is off, so the discounted SKU is
            // never looked up and the item carries a null discount.
            val discount = premiumManager
                .takeIf { AppPreferences.INSTANCE.isDiscountedPremiumEnabled }
                ?.getSkuDetails(getString(R.string.purchase_premium_discounted))
            data.premiumItem = PremiumItem(regular, discount)
        }
    }

    /**
     * The month plan shows only when the user holds no subscription of any length and no premium.
     */
    private fun shouldShowSubscriptionOption(): Boolean {
        return !billingManager.hasYearSubscription() &&
            !billingManager.hasSixMonthSubscription() &&
            !billingManager.hasMonthSubscription() &&
            !billingManager.isPremiumPurchased()
    }

    /**
     * Only a year subscription or premium hides this option; a month or six-month subscription
     * does not.
     */
    private fun shouldShowTrialOption(): Boolean {
        return !billingManager.hasYearSubscription() && !billingManager.isPremiumPurchased()
    }

    /**
     * Requires the six-month preference flag, plus no year or six-month subscription and no
     * premium.
     */
    private fun shouldShowDiscountOption(): Boolean {
        return AppPreferences.INSTANCE.isShouldShow6MonthSubscription &&
            !billingManager.hasYearSubscription() &&
            !billingManager.hasSixMonthSubscription() &&
            !billingManager.isPremiumPurchased()
    }

    private fun showSubscriptions() {
        val model = createSubscriptionsModel()
        subscriptionsView.bind(model, this)
    }

    /**
     * Premium purchases are always logged with type "premium".
     */
    override fun onPremiumPurchase(premiumId: String) {
        buyItem(premiumId)
        eventLogger.logEvent(
            Event.PurchaseStarted(
                type = PlayBillingManager.PurchaseType.PREMIUM.name.lowercase(Locale.US),
                itemName = premiumId,
                trigger = triggerTag
            )
        )
    }

    override fun onSubscriptionPurchase(subscriptionId: String) {
        cancelPurchase(subscriptionId)
        // Any id containing the "_7dt_" substring is logged as "free_trial"; every other id is
        // logged as "subscription".
        val type = when {
            subscriptionId.contains("_7dt_") -> PlayBillingManager.PurchaseType.FREE_TRIAL
            else -> PlayBillingManager.PurchaseType.SUBSCRIPTION
        }
        eventLogger.logEvent(
            Event.PurchaseStarted(
                type = type.name.lowercase(Locale.US),
                itemName = subscriptionId,
                trigger = triggerTag
            )
        )
    }

    /**
     * When the extra is true, the menu is opened before finishing, so the user lands there instead
     * of the previous screen; finish() runs either way.
     */
    override fun onBackPressed() {
        intent.extras?.let {
            if (it.getBoolean(SHOULD_SWITCH_TO_MENU_TAG)) {
                MenuActivity.start(this)
            }
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_premium)
        // Status and navigation bars both take the premium background color.
        resolveThemeColor(R.attr.premiumBgColor).also {
            window.statusBarColor = it
            window.navigationBarColor = it
        }
        // The light status bar flag needs API 23 or higher; it is set only on a light theme so the
        // status icons draw dark.
        if (!isDarkThemeActive && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        // Observers are attached before the init listener is registered, so the model can be built
        // from either path.
        observeBillingState()
        observeSuccessfulPurchases()
        // showSubscriptions may run both here and on billing updates; each call rebuilds the model
        // from current state.
        billingManager.setOnInitializedListener(::showSubscriptions)

        closeButton.setOnClickAction { onBackPressed() }

        eventLogger.logEvent(Event.PremiumScreenView(triggerTag))
    }

    companion object {
        private const val SHOULD_SWITCH_TO_MENU_TAG = "SHOULD_SWITCH_TO_MENU_TAG"
        private const val TRIGGER_TAG = "TRIGGER_TAG"

        /**
         * shouldSwitchToMenu defaults to true, so back from this screen opens the menu unless the
         * caller opts out.
         */
        fun start(context: Context, shouldSwitchToMenu: Boolean = true, trigger: String) {
            val intent = Intent(context, PremiumActivity::class.java).apply {
                putExtra(SHOULD_SWITCH_TO_MENU_TAG, shouldSwitchToMenu)
                putExtra(TRIGGER_TAG, trigger)
            }
            context.startActivityWithAnimation(intent)
        }
    }
}
