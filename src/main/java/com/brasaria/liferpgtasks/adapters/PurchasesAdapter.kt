/*
 * Shows purchasable offers as cards in a RecyclerView and reports taps back to a listener. The
 * caller supplies a list of PurchaseItem variants, and onBindViewHolder switches on the variant to
 * fill the card. It sets the title, a bulleted list of benefits, the price and, for subscriptions
 * only, an optional struck-through old price. It then wires a click on the whole card to the
 * matching PurchaseListener callback. PurchaseHolder binds its four text views through ButterKnife
 * as it is built, so the inflated card layout must contain those ids.
 */
package com.brasaria.liferpgtasks.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.formatters.Formatters

/**
 * The list is held by reference and no notify method is ever called, so changes made to it later
 * are not announced to the RecyclerView; positions map directly to list indices.
 */
class PurchasesAdapter(private val purchases: List<PurchaseItem>, private val context: Context,
                       private val onPurchase: PurchasesAdapter.PurchaseListener) : RecyclerView.Adapter<PurchasesAdapter.PurchaseHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): PurchaseHolder {
        // attachToRoot is false because RecyclerView attaches the view itself; passing parent
        // still lets the card's layout params resolve against it.
        val rootView = LayoutInflater.from(context).inflate(R.layout.card_view_purchase, parent, false)
        val holder = PurchaseHolder(rootView)
        return holder
    }

    override fun onBindViewHolder(holder: PurchaseHolder, position: Int) {
        val item = purchases[position]
        when (item) {
            is PurchaseItem.SubscriptionItem -> {

                // trimMargin drops the blank first and last lines and strips each line up to and
                // including its leading pipe, leaving four bullet lines joined by newlines.
                val details = """
                            |${getBullet()} ${context.getString(R.string.purchase_premium_description)}
                            |${getBullet()} ${context.getString(R.string.unlock_premium_images)}
                            |${getBullet()} ${context.getString(R.string.unlock_all_themes)}
                            |${getBullet()} ${context.getString(R.string.unlimited_inventory)}
                            """.trimMargin()
                holder.titleTV.text = context.getString(R.string.subscription)
                holder.profitsTV.text = details
                holder.priceTV.text = item.price
                // The lambda captures this item, so each bind replaces the listener a recycled
                // holder had for its previous item.
                holder.root.setOnClickListener { onPurchase.onSubscriptionClick(item.subscriptionId) }
                // Every branch sets oldPriceTV visibility explicitly because holders are reused,
                // and a card that once showed an old price would otherwise keep it.
                if (item.oldPrice != null) {
                    holder.oldPriceTV.visibility = View.VISIBLE
                    val spannableString = SpannableString(item.oldPrice)
                    // oldPrice is a val, so the null check smart-casts it here; the span covers
                    // the whole string, for example indices 0 to 5 for a five-character price.
                    spannableString.setSpan(StrikethroughSpan(), 0, item.oldPrice.length, 0)
                    holder.oldPriceTV.setText(spannableString, TextView.BufferType.SPANNABLE)
                } else {
                    holder.oldPriceTV.visibility = View.GONE
                }
            }
            is PurchaseItem.PremiumItem -> {
                // Lists only the first two benefits of the subscription card.
                val details = """
                            |${getBullet()} ${context.getString(R.string.purchase_premium_description)}
                            |${getBullet()} ${context.getString(R.string.unlock_premium_images)}
                            """.trimMargin()
                holder.titleTV.text = context.getString(R.string.premium)
                holder.profitsTV.text = details
                holder.priceTV.text = item.price
                holder.root.setOnClickListener { onPurchase.onPremiumClick() }
                holder.oldPriceTV.visibility = View.GONE
            }
            is PurchaseItem.DonationItem -> {
                holder.titleTV.text = context.getString(R.string.support_developers)
                holder.priceTV.text = item.price
                holder.oldPriceTV.visibility = View.GONE
                holder.root.setOnClickListener {onPurchase.onDonationClick(item.option) }

                // Options 1, 2 and 3 each pick their own string; any other value, such as 0 or 4,
                // falls through to the lunch string. The same option goes unchanged to
                // onDonationClick.
                val details = when (item.option) {
                    1 -> "${getBullet()} ${context.getString(R.string.with_coffee)}"
                    2 -> "${getBullet()} ${context.getString(R.string.with_ice_cream)}"
                    3 -> "${getBullet()} ${context.getString(R.string.with_pizza)}"
                    else -> "${getBullet()} ${context.getString(R.string.with_lunch)}"
                }
                holder.profitsTV.text = details
            }
        }

    }

    /**
     * Builds the bullet prefix from a fixed code point through Formatters on every call.
     */
    private fun getBullet(): String = Formatters.fromCodePoint(10004)

    override fun getItemCount(): Int {
        return purchases.size
    }

    /**
     * root is kept as a property because onBindViewHolder attaches the card-wide click listener to
     * it.
     */
    class PurchaseHolder(val root: View) : RecyclerView.ViewHolder(root) {
        @BindView(R.id.old_price)
        lateinit var oldPriceTV: TextView
        @BindView(R.id.price)
        lateinit var priceTV: TextView
        @BindView(R.id.profits)
        lateinit var profitsTV: TextView
        @BindView(R.id.title)
        lateinit var titleTV: TextView

        init {
            ButterKnife.bind(this, root)
        }
    }

    /**
     * Each variant carries only what its card needs; price is a preformatted string shown as is.
     */
    sealed class PurchaseItem {
        class SubscriptionItem(val price: String, val subscriptionId: String, val oldPrice: String?) : PurchaseItem()
        class PremiumItem(val price: String) : PurchaseItem()
        class DonationItem(val price: String, val option: Int) : PurchaseItem()
    }

    /**
     * Each method matches one card kind and receives the data that card was bound with.
     */
    interface PurchaseListener {
        fun onPremiumClick()
        fun onSubscriptionClick(subscriptionId: String)
        fun onDonationClick(option: Int)
    }
}
