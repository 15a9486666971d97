/*
 * Builds the two kinds of purchase-list cards, each inflating its own layout into the parent
 * without attaching it, since the RecyclerView attaches rows itself. A subscription card passes
 * its group and click callback straight to a SubscriptionsView. A donation card fills its text
 * views from the donation and sends taps through the shared callback.
 */
package com.brasaria.liferpgtasks.features.purchases

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.brasaria.liferpgtasks.R

/**
 * The private constructor lets only the nested holders extend this class, so these two card kinds
 * are the only subclasses.
 */
abstract class PurchasesViewHolder private constructor(view: View) : RecyclerView.ViewHolder(view) {

    class SubscriptionHolder(inflater: LayoutInflater, parent: ViewGroup) : PurchasesViewHolder(inflater.inflate(R.layout.card_view_subscription, parent, false)) {

        private val subscriptionsView: SubscriptionsView = itemView.findViewById(R.id.subscriptionsView)

        fun bind(subscriptionGroup: Purchases.Item.SubscriptionGroup, purchaseClicked: Purchases.PurchaseClicked) {
            subscriptionsView.bind(subscriptionGroup, purchaseClicked)
        }

    }

    class DonationHolder(inflater: LayoutInflater, parent: ViewGroup) : PurchasesViewHolder(inflater.inflate(R.layout.card_view_donation, parent, false)) {

        @BindView(R.id.title)
        lateinit var titleTV: TextView
        @BindView(R.id.profits)
        lateinit var profitsTV: TextView
        @BindView(R.id.price)
        lateinit var priceTV: TextView
        @BindView(R.id.old_price)
        lateinit var oldPriceTV: TextView

        init {
            // Runs at construction, so the four lateinit text views are set before bind reads
            // them; reading one unset would throw.
            ButterKnife.bind(this, itemView)
        }

        fun bind(donation: Purchases.Item.Donation, purchaseClicked: Purchases.PurchaseClicked) {
            val context = itemView.context
            titleTV.text = context.getString(R.string.support_developers)
            priceTV.text = donation.price
            // Donation cards never show an old price.
            oldPriceTV.visibility = View.GONE
            itemView.setOnClickListener(DonationClickListener(purchaseClicked, donation))

            // The donation type picks the treat named in the profits line
            val profitsText = when(donation.type) {
                1 -> context.getString(R.string.with_coffee)
                2 -> context.getString(R.string.with_ice_cream)
                3 -> context.getString(R.string.with_pizza)
                else -> context.getString(R.string.with_lunch)
            }
            profitsTV.text = profitsText
        }
    }
}
