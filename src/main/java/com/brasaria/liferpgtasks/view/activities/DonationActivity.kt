/*
 * Shows a purchase screen that lists subscriptions, an optional premium item and four fixed
 * donations, and turns taps on those items into purchase or subscription calls on the base
 * activity. onCreate sets up only the toolbar and analytics. The title and list are built when
 * onPurchasesRestored or onPurchasesUpdated runs, and each such call rebuilds the items through
 * buildPurchases and gives the recycler view a fresh PurchasesAdapter. Which items appear depends
 * on the purchase-state checks isPremium, isYearPurchased, isLifetimePurchased and isDonationMode,
 * and on keys read from Preferences.
 */
package com.brasaria.liferpgtasks.view.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import com.brasaria.liferpgtasks.AppUtils
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.ResourceIds
import com.brasaria.liferpgtasks.a.Preferences
import com.brasaria.liferpgtasks.adapters.PurchasesAdapter
import com.brasaria.liferpgtasks.c.Analytics

class DonationActivity : BaseActivity(), PurchasesAdapter.PurchaseListener {

    companion object Starter {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, DonationActivity::class.java)
            AppUtils.startActivity(context, intent)
        }
    }

    /**
     * Builds neither the list nor the dynamic title; both come from the purchase callbacks further
     * down.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_donation)

        val toolbar = findViewById<Toolbar>(ResourceIds.Id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        lifeController.analytics.logScreen(Analytics.Screen.DONATION)
    }

    /**
     * The subscription id is the key of a SubscriptionItem built in buildPurchases. The purchase
     * is started before the click is logged.
     */
    override fun onSubscriptionClick(subscriptionId: String) {
        buySubscription(subscriptionId)
        lifeController.analytics.logEvent(Analytics.AnalyticsEventType.BUY_SUBSCRIPTION_CLICKED, subscriptionId)
    }

    override fun onPremiumClick() {
        startPurchase(getString(R.string.purchase_premium))
    }

    /**
     * Amounts 1, 2 and 3 map to their own product strings. Every other amount, including the 5
     * sent by the last DonationItem, starts the 5 donation product, so an amount of 4 would also
     * buy that product.
     */
    override fun onDonationClick(amount: Int) {
        when (amount) {
            1 -> startPurchase(getString(R.string.purchase_1_donation))
            2 -> startPurchase(getString(R.string.purchase_2_donation))
            3 -> startPurchase(getString(R.string.purchase_3_donation))
            else -> startPurchase(getString(R.string.purchase_5_donation))
        }
        lifeController.analytics.logEvent(Analytics.AnalyticsEventType.DONATION_CLICKED, amount.toString())
    }

    /**
     * Both purchase callbacks redo the title and the whole list, so the offered items follow the
     * current results of the purchase-state checks.
     */
    override fun onPurchasesRestored() {
        updateTitle()
    }

    override fun onPurchasesUpdated() {
        updateTitle()
    }

    /**
     * The title is the donate text in donation mode and the remove-ads text otherwise. This method
     * also rebuilds the list, so every title refresh replaces the adapter.
     */
    private fun updateTitle() {
        val toolbar = findViewById<Toolbar>(ResourceIds.Id.toolbar)
        val title =
            if (isDonationMode()) getString(R.string.donate)
            else getString(R.string.remove_ads)
        toolbar.title = title
        setupPurchasesList()
    }

    /**
     * Creates a new adapter and layout manager on every call instead of updating the old adapter.
     * This activity is passed both as the context and as the PurchaseListener that receives the
     * clicks.
     */
    private fun setupPurchasesList() {
        val purchases = buildPurchases()
        val adapter = PurchasesAdapter(purchases, this, this)

        val recyclerView = findViewById<RecyclerView>(ResourceIds.Id.recyclerView)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Items are added in a fixed order: the monthly, half-year and year subscriptions, then
     * premium, then the 1, 2, 3 and 5 donations, which are always present. Each subscription price
     * is a formatted price plus a period suffix; the half-year one, for example, reads "<price>/6
     * <month>".
     */
    private fun buildPurchases(): MutableList<PurchasesAdapter.PurchaseItem> {
        val result = mutableListOf<PurchasesAdapter.PurchaseItem>()

        if (isMonthlyAvailable()) {
            val key = Preferences.getMonthlySubscriptionKey()
            val price = getSubscriptionPrice(key, "$2") + "/" + getString(R.string.month)
            val oldPriceString = Preferences.getMonthlyOldPriceSubscriptionKey()
            // An old price is set only when the old-price key differs from the current key. When
            // the two keys are equal the item gets null.
            val oldPrice = if (key != oldPriceString) {
                getSubscriptionPrice(oldPriceString, "$3") + "/" + getString(R.string.month)
            } else {
                null
            }
            result.add(PurchasesAdapter.PurchaseItem.SubscriptionItem(price, key, oldPrice))
        }
        if (isHalfYearAvailable()) {
            val key = Preferences.getHalfYearSubscriptionKey()
            val price = getSubscriptionPrice(key, "$8") + "/6 " + getString(R.string.month)
            val oldPriceString = Preferences.getHalfYearOldPriceSubscriptionKey()
            val oldPrice = if (key != oldPriceString) {
                getSubscriptionPrice(oldPriceString, "$10") + "/6 " + getString(R.string.month)
            } else {
                null
            }
            result.add(PurchasesAdapter.PurchaseItem.SubscriptionItem(price, key, oldPrice))
        }
        if (isYearAvailable()) {
            val key = Preferences.getYearSubscriptionKey()
            val price = getSubscriptionPrice(key, "$16") + "/12 " + getString(R.string.month)
            val oldPriceString = Preferences.getYearOldPriceSubscriptionKey()
            val oldPrice = if (key != oldPriceString) {
                getSubscriptionPrice(oldPriceString, "$20") + "/12 " + getString(R.string.month)
            } else {
                null
            }
            result.add(PurchasesAdapter.PurchaseItem.SubscriptionItem(price, key, oldPrice))
        }
        if (!isPremium() && !isDonationMode() && Preferences.isPremiumEnabled()) {
            val price = getPremiumPrice()
            result.add(PurchasesAdapter.PurchaseItem.PremiumItem(price))
        }

        val donation1Price = formatPrice(getString(R.string.purchase_1_donation), "$1")
        result.add(PurchasesAdapter.PurchaseItem.DonationItem(donation1Price, 1))
        val donation2Price = formatPrice(getString(R.string.purchase_2_donation), "$2")
        result.add(PurchasesAdapter.PurchaseItem.DonationItem(donation2Price, 2))
        val donation3Price = formatPrice(getString(R.string.purchase_3_donation), "$3")
        result.add(PurchasesAdapter.PurchaseItem.DonationItem(donation3Price, 3))
        val donation5Price = formatPrice(getString(R.string.purchase_5_donation), "$5")
        result.add(PurchasesAdapter.PurchaseItem.DonationItem(donation5Price, 5))

        return result
    }

    /**
     * The monthly plan is hidden once isPremium is true.
     */
    private fun isMonthlyAvailable(): Boolean {
        return !isPremium()
    }

    /**
     * The half-year plan is hidden when a year or lifetime purchase exists, but the year plan is
     * hidden only by a year purchase, so lifetime owners still see the yearly option.
     */
    private fun isHalfYearAvailable(): Boolean {
        return !isYearPurchased() && !isLifetimePurchased()
    }

    private fun isYearAvailable(): Boolean {
        return !isYearPurchased()
    }
}
