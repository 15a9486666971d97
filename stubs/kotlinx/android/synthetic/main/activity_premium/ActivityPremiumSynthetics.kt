@file:Suppress("ObjectPropertyName", "unused")

package kotlinx.android.synthetic.main.activity_premium

import android.app.Activity
import android.view.View
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.features.purchases.SubscriptionsView

// Stands in for what the Kotlin Android Extensions plugin (not usable with this compiler) generated
// from res/layout/activity_premium.xml: one property per view id the app uses (no view cache).
inline val Activity.closeButton: View get() = findViewById<View>(R.id.closeButton)!!
inline val Activity.subscriptionsView: SubscriptionsView get() = findViewById<SubscriptionsView>(R.id.subscriptionsView)!!
