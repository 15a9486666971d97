/*
 * Draws each theme as a circle in its colors and sends taps to one of two callbacks, depending on
 * whether the theme is unlocked. onBindViewHolder reads the item at the position, colors the
 * circle, sets its opacity and passes the theme id to the matching callback.
 */
package com.brasaria.liferpgtasks.features.themes

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.view.customViews.DoubleColorCircleView

/**
 * Grid of theme circles. Tapping an owned theme applies it; tapping a locked one (drawn faded)
 * offers the purchase dialog instead.
 */
class ThemeListAdapter(
    private val context: Context,
    private val items: List<ThemeListItem>,
    private val onThemeClick: (Int) -> Unit,
    private val onLockedThemeClick: (Int) -> Unit
) : RecyclerView.Adapter<ThemeListAdapter.ThemeViewHolder>() {

    class ThemeViewHolder(val circleView: DoubleColorCircleView) : RecyclerView.ViewHolder(circleView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeViewHolder {
        /**
         * The height is 96 dp converted to pixels; at density 2.0 that is 192 px. The width fills
         * the cell.
         */
        return ThemeViewHolder(DoubleColorCircleView(context))
            .apply { itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (96 * context.resources.displayMetrics.density).toInt()) }
    }

    override fun onBindViewHolder(holder: ThemeViewHolder, position: Int) {
        val item = items[position]
        holder.circleView.setColors(intArrayOf(item.primaryColor, item.accentColor, item.primaryColor))
        // A locked theme is drawn at 40% opacity, an unlocked one fully opaque.
        holder.circleView.alpha = if (item.isUnlocked) 1f else 0.4f
        // The listener is replaced on each bind, so a recycled circle reports the theme id of the
        // item it now shows.
        holder.circleView.setOnClickListener {
            if (item.isUnlocked) onThemeClick(item.themeId) else onLockedThemeClick(item.themeId)
        }
    }

    override fun getItemCount(): Int = items.size
}
