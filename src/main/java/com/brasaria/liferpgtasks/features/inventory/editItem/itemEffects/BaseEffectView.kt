/*
 * A LinearLayout base for item effect editors: it inflates a shared layout into itself and exposes
 * that layout's rootView as the container for a subclass's rows. Callers pass the effect list, a
 * FragmentManager and an update callback through bind, which stores them and then calls the
 * subclass's render. Subscriptions are renewed on attach and cancelled on detach.
 */
package com.brasaria.liferpgtasks.features.inventory.editItem.itemEffects

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.model.Effect
import rx.subscriptions.CompositeSubscription

abstract class BaseEffectView<T : Effect>(ctx: Context, attrs: AttributeSet) : LinearLayout(ctx, attrs) {

    /**
     * Filled in during construction, so it is ready before bind or render runs.
     */
    protected var effectsContainer: ViewGroup =
        (View.inflate(ctx, R.layout.view_edit_item_effect_base, this) as ViewGroup).findViewById(R.id.rootView)!!
    protected lateinit var fragmentManager: FragmentManager

    protected lateinit var effects: List<T>
    protected lateinit var onDataUpdated: (List<T>) -> Unit

    protected var subscriptions = CompositeSubscription()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A CompositeSubscription stays closed once unsubscribed, so re-attaching needs a new one
        // that can take fresh subscriptions.
        subscriptions.unsubscribe()
        subscriptions = CompositeSubscription()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        subscriptions.unsubscribe()
    }

    fun bind(
        effects: List<T>,
        fragmentManager: FragmentManager,
        onDataUpdated: (List<T>) -> Unit
    ) {
        this.effects = effects
        this.fragmentManager = fragmentManager
        this.onDataUpdated = onDataUpdated

        // Runs last so the subclass's render sees all three lateinit fields already set.
        render()
    }

    abstract fun render()

}
