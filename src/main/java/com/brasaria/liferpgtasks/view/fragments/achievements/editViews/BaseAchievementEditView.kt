/*
 * Base for views that edit one kind of achievement condition. It inflates a shared container
 * layout and stores the Quest, fragment manager and update callback, then has the subclass render
 * through updateViews. Subclasses call showConditions to list a condition map and remove an entry
 * through a single-choice dialog, after which the callback runs. setAchievementData must come
 * first, because the lateinit fields are unset until then.
 */
package com.brasaria.liferpgtasks.view.fragments.achievements.editViews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import androidx.fragment.app.FragmentManager
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.model.Quest
import com.brasaria.liferpgtasks.view.dialogs.SingleChoiceDialogBuilder

abstract class BaseAchievementEditView(
    val ctx: Context,
    attrs: AttributeSet
) : LinearLayout(ctx, attrs) {

    protected lateinit var achievement: Quest
    protected lateinit var fragmentManager: FragmentManager
    protected lateinit var onDataUpdated: () -> Unit

    @BindView(R.id.content)
    lateinit var contentTextView: TextView

    @BindView(R.id.rootView)
    lateinit var rootView: LinearLayout

    init {
        // Inflating with this view as parent attaches the layout, so the bindings resolve to its
        // children.
        ButterKnife.bind(this, View.inflate(ctx, R.layout.view_achievement_conditions_container, this))
    }

    fun setAchievementData(achievement: Quest, fragmentManager: FragmentManager, onDataUpdated: () -> Unit) {
        this.achievement = achievement
        this.fragmentManager = fragmentManager
        this.onDataUpdated = onDataUpdated

        updateViews()
    }

    abstract fun updateViews()

    /**
     * Shows one line per condition of the map under the label, hidden while there is none;
     * tapping the row offers them for removal.
     */
    protected fun <T> showConditions(label: Int, conditions: MutableMap<T, Int>, name: (T) -> String) {
        // Keys are copied to a list so the dialog's chosen index maps back to the key its label
        // came from.
        val keys = conditions.keys.toList()
        visibility = if (keys.isEmpty()) View.GONE else View.VISIBLE
        // For example, a label "Level" with {A→3} shows "Level:\nA: 3".
        contentTextView.text = ctx.getString(label) + ":\n" + keys.joinToString("\n") { "${name(it)}: ${conditions[it]}" }

        setOnClickListener {
            SingleChoiceDialogBuilder(ctx)
                    .setTitleText(ctx.getString(R.string.remove))
                    .setItems(keys.map(name).toTypedArray()) {
                        conditions.remove(keys[it])
                        onDataUpdated.invoke()
                    }
                    .show()
        }
    }
}
