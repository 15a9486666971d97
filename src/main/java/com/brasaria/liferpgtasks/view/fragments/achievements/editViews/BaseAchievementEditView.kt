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

abstract class BaseAchievementEditView(
    val ctx: Context,
    attrs: AttributeSet
) : LinearLayout(ctx, attrs) {

    /**
     * Set only by setAchievementData; reading these earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var achievement: Quest
    protected lateinit var fragmentManager: FragmentManager
    protected lateinit var onDataUpdated: () -> Unit

    @BindView(R.id.content)
    lateinit var contentTextView: TextView

    @BindView(R.id.rootView)
    lateinit var rootView: LinearLayout

    init {
        // Inflates into this view and binds the views before any subclass code runs.
        ButterKnife.bind(this, View.inflate(ctx, R.layout.view_achievement_conditions_container, this))
    }

    fun setAchievementData(achievement: Quest, fragmentManager: FragmentManager, onDataUpdated: () -> Unit) {
        this.achievement = achievement
        this.fragmentManager = fragmentManager
        this.onDataUpdated = onDataUpdated

        // Called after all three fields are assigned, since subclasses read them here.
        updateViews()
    }

    abstract fun updateViews()
}
