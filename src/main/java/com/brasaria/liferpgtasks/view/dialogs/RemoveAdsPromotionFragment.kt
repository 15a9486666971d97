/*
 * Shows a purchase screen that offers a one-time premium item and a subscription, with prices
 * fetched through the main activity. The subscription SKU comes from preferences. When it differs
 * from the full subscription SKU, the screen treats it as a special offer: it shows the full price
 * struck through above the offered price and adds a toolbar subtitle. Each button click stores a
 * new developer payload in the companion object before starting the purchase. onActivityResult
 * accepts a returned purchase only if its payload equals that stored value, then marks premium or
 * the subscription as bought and notifies the purchases listener.
 */
package com.brasaria.liferpgtasks.view.Dialogs

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import butterknife.Bind
import butterknife.ButterKnife

import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.utils.Preferences
import com.brasaria.liferpgtasks.utils.Messages
import com.brasaria.liferpgtasks.utils.Versions
import com.brasaria.liferpgtasks.BillingListener
import com.brasaria.liferpgtasks.analytics.Analytics
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker
import com.brasaria.liferpgtasks.view.fragments.BaseFragment

import java.util.UUID

import org.json.JSONException
import org.json.JSONObject

class RemoveAdsPromotionFragment : BaseFragment(), BillingListener {

    @Bind(R.id.buy_premium_button)
    lateinit var buyPremiumButton: Button

    @Bind(R.id.buy_subscription_button)
    lateinit var buySubscriptionButton: Button

    private var hasSpecialOffer: Boolean = false

    /**
     * The suppression covers the version-guarded call to the two-argument Html.fromHtml.
     */
    @SuppressLint("NewApi")
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = View.inflate(activity, R.layout.remove_ads_promotions_fragment, null)
        ButterKnife.bind(this, rootView)

        val sku = Preferences.getSubscriptionSku()
        val subscriptionPrice = mainActivity.getSkuPrice(sku)
        buyPremiumButton.text = mainActivity.getPremiumPrice()

        // hasSpecialOffer is set here, before onStart reads it to decide on the subtitle.
        hasSpecialOffer = sku != getString(R.string.purchase_full_subscription)
        if (!hasSpecialOffer) {
            buySubscriptionButton.text = subscriptionPrice + "/" + getString(R.string.month)
        } else {
            // With a special offer, the button shows two lines: first the full monthly price
            // inside a del tag, then a line break and the offered monthly price.
            val oldPrice = "<del>" + mainActivity.getSkuPrice(getString(R.string.purchase_full_subscription)) + "/" + getString(R.string.month) + "</del>"
            val newPrice = "<br>" + mainActivity.getSkuPrice(sku) + "/" + getString(R.string.month)

            // The two-argument fromHtml exists only from Nougat onward, so older versions use the
            // single-argument form.
            if (Versions.isNougatOrLater()) {
                buySubscriptionButton.text = Html.fromHtml(oldPrice + newPrice, Html.FROM_HTML_MODE_COMPACT)
            } else {
                buySubscriptionButton.text = Html.fromHtml(oldPrice + newPrice)
            }
        }

        buyPremiumButton.setOnClickListener {
            // This sku shadows the subscription sku read above, so the premium button always buys
            // the premium item.
            val sku = getString(R.string.purchase_premium)
            // The payload is the SKU followed by a 36-character random UUID string. Storing it
            // before the call lets readPayload return this exact value both here and when the
            // result arrives.
            storePayload(sku + UUID.randomUUID().toString())
            if (!mainActivity.purchaseItem(sku, readPayload())) {
                Messages.show(R.string.purchase_unsuccessful)
            }
        }

        buySubscriptionButton.setOnClickListener {
            // Uses the SKU read from preferences, so the special-offer SKU is bought when one is
            // set.
            storePayload(sku + UUID.randomUUID().toString())
            if (!mainActivity.purchaseSubscription(sku, readPayload())) {
                Messages.show(R.string.purchase_unsuccessful)
            }
        }

        return rootView
    }

    override fun onStart() {
        super.onStart()

        mainActivity.onChildFragmentStart()
        mainActivity.showBackButton(true)
        mainActivity.setToolbarTitle(getString(R.string.tired_of_ads_promotion_title))
        if (hasSpecialOffer) {
            mainActivity.setToolbarSubtitle(getString(R.string.special_offer))
        }

        mainActivity.updateToolbar()
    }

    override fun onStop() {
        super.onStop()
        mainActivity.onChildFragmentStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        // Only results for request codes 1001 and 1002 are handled, and a result code other than
        // OK does nothing.
        if (requestCode == 1001 || requestCode == 1002) {
            val purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA")
            try {
                if (resultCode == Activity.RESULT_OK) {
                    val jo = JSONObject(purchaseData)
                    val productId = jo.getString("productId")
                    val payload = jo.getString("developerPayload")
                    // The purchase counts only if it carries the payload sent with the request
                    if (readPayload() == payload) {
                        // A product that matches neither branch is still logged, and the success
                        // message below is still shown.
                        if (productId == activity.getString(R.string.purchase_premium)) {
                            mainActivity.setPremiumPurchased(true)
                            mainActivity.getPurchasesListener().onPurchasesChanged()
                        } else if (productId == activity.getString(R.string.purchase_full_subscription)
                                || productId == activity.getString(R.string.purchase_full_subscription_30)
                                || productId == activity.getString(R.string.purchase_full_subscription_25)
                                || productId == activity.getString(R.string.purchase_full_subscription_20)) {
                            // Any of the four subscription SKUs marks the subscription as bought.
                            mainActivity.setSubscriptionPurchased(true)
                            mainActivity.getPurchasesListener().onPurchasesChanged()
                        }

                        Analytics.getInstance().getTracker().logEvent(AnalyticsTracker.EventType.PURCHASED, productId)

                        Messages.show(R.string.purchase_successful)
                    } else {
                        Messages.show(R.string.purchase_unsuccessful)
                    }
                }
            } catch (e: JSONException) {
                // Malformed purchase data is reported as an unsuccessful purchase.
                e.printStackTrace()
                Messages.show(R.string.purchase_unsuccessful)
            }

        }
    }

    companion object {

        val newInstance: RemoveAdsPromotionFragment
            get() = RemoveAdsPromotionFragment()

        // Developer payload of the purchase that was last requested
        private var purchasePayload: String? = null

        /**
         * The payload lives in the companion object, so every instance shares it, and it outlasts
         * recreation of this fragment within the same process.
         */
        private fun storePayload(s: String) {
            purchasePayload = s
        }

        private fun readPayload(): String? {
            return purchasePayload
        }
    }
}
