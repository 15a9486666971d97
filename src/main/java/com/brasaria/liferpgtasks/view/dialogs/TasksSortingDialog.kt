/*
 * Lets the user pick one of fifteen task orderings, held by Preferences as an integer from 0 to
 * 14, by tapping icons in a dialog. onCreateDialog binds the icons, reads the accent color from
 * the arguments, collects the icons into iconViews in a fixed order, highlights the stored choice
 * and wires the clicks. A click stores the tapped icon's position as the order and redraws the
 * highlight, so the list order must agree with the cases in highlightSelected. On dismissal the
 * dialog runs the listener given to setSortListener, if one was set.
 */
package com.brasaria.liferpgtasks.view.Dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.support.annotation.ColorInt
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import butterknife.BindView
import butterknife.ButterKnife

import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.utils.Preferences

class TasksSortingDialog(): DialogFragment() {

    companion object {
        fun newInstance(@ColorInt accentColor: Int): TasksSortingDialog {
            return TasksSortingDialog().apply {
                arguments = Bundle().apply {
                    // The key must match the one onCreateDialog reads the color back with.
                    putInt("ACCENT_COLOR_TAG", accentColor)
                }
            }
        }
    }

    @BindView(R.id.completion_sorting_icon) lateinit var completionSortIcon: ImageView
    @BindView(R.id.name_sort_asc_icon) lateinit var nameAscIcon: ImageView
    @BindView(R.id.name_sort_desc_icon) lateinit var nameDescIcon: ImageView
    @BindView(R.id.importance_sort_asc_icon) lateinit var importanceAscIcon: ImageView
    @BindView(R.id.importance_sort_desc_icon) lateinit var importanceDescIcon: ImageView
    @BindView(R.id.difficulty_sort_asc_icon) lateinit var difficultyAscIcon: ImageView
    @BindView(R.id.difficulty_sort_desc_icon) lateinit var difficultyDescIcon: ImageView
    @BindView(R.id.date_sort_asc_icon) lateinit var dateAscIcon: ImageView
    @BindView(R.id.date_sort_desc_icon) lateinit var dateDescIcon: ImageView
    @BindView(R.id.fear_sort_asc_icon) lateinit var fearAscIcon: ImageView
    @BindView(R.id.fear_sort_desc_icon) lateinit var fearDescIcon: ImageView
    @BindView(R.id.gold_sort_asc_icon) lateinit var goldAscIcon: ImageView
    @BindView(R.id.gold_sort_desc_icon) lateinit var goldDescIcon: ImageView
    @BindView(R.id.popularity_sort_asc_icon) lateinit var popularityAscIcon: ImageView
    @BindView(R.id.popularity_sort_desc_icon) lateinit var popularityDescIcon: ImageView

    /**
     * Runs on every dismissal, whether or not the order changed.
     */
    private var sortListener: (() -> Unit)? = null
    /**
     * This value holds only until onCreateDialog reads the argument; for a missing key,
     * Bundle.getInt returns 0, not this red.
     */
    private var accentColor = Color.RED//Default color
    private val iconViews = mutableListOf<ImageView>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_tasks_sorting, null)
        ButterKnife.bind(this, dialogView)

        accentColor = arguments.getInt("ACCENT_COLOR_TAG")

        // The add order is the numbering: completion is 0, name ascending 1, name descending 2,
        // and so on to popularity descending 14. Reordering these lines changes what each icon
        // stores.
        iconViews.also {
            it.add(completionSortIcon)
            it.add(nameAscIcon)
            it.add(nameDescIcon)
            it.add(importanceAscIcon)
            it.add(importanceDescIcon)
            it.add(difficultyAscIcon)
            it.add(difficultyDescIcon)
            it.add(dateAscIcon)
            it.add(dateDescIcon)
            it.add(fearAscIcon)
            it.add(fearDescIcon)
            it.add(goldAscIcon)
            it.add(goldDescIcon)
            it.add(popularityAscIcon)
            it.add(popularityDescIcon)
        }

        // This must follow reading accentColor and filling iconViews, because it clears every
        // listed icon and paints the selected one in accentColor.
        highlightSelected()
        setupClickListeners()

        return AlertDialog.Builder(context)
                .setView(dialogView)
                .setTitle(R.string.tasks_order_title)
                .setPositiveButton(R.string.ok, null)
                .create()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // This also fires when the OK button closes the dialog, since its null listener only
        // dismisses, and after a back press or an outside tap.
        sortListener?.invoke()
    }

    fun setSortListener(listener: () -> Unit) {
        sortListener = listener
    }

    /**
     * Every background is cleared before one is painted, so only one icon stays highlighted. For
     * example, a stored 8 paints dateDescIcon, and a value outside 0 to 14 leaves all icons plain.
     */
    private fun highlightSelected() {
        iconViews.forEach {
            it.setBackgroundColor(Color.TRANSPARENT)
        }

        when(Preferences.getTasksOrder()) {
            0 -> completionSortIcon.setBackgroundColor(accentColor)
            1 -> nameAscIcon.setBackgroundColor(accentColor)
            2 -> nameDescIcon.setBackgroundColor(accentColor)
            3 -> importanceAscIcon.setBackgroundColor(accentColor)
            4 -> importanceDescIcon.setBackgroundColor(accentColor)
            5 -> difficultyAscIcon.setBackgroundColor(accentColor)
            6 -> difficultyDescIcon.setBackgroundColor(accentColor)
            7 -> dateAscIcon.setBackgroundColor(accentColor)
            8 -> dateDescIcon.setBackgroundColor(accentColor)
            9 -> fearAscIcon.setBackgroundColor(accentColor)
            10 -> fearDescIcon.setBackgroundColor(accentColor)
            11 -> goldAscIcon.setBackgroundColor(accentColor)
            12 -> goldDescIcon.setBackgroundColor(accentColor)
            13 -> popularityAscIcon.setBackgroundColor(accentColor)
            14 -> popularityDescIcon.setBackgroundColor(accentColor)
        }
    }

    private fun setupClickListeners() {
        // the icon's position in the list is the stored tasks order
        iconViews.forEachIndexed { index, view ->
            view.setOnClickListener {
                // For example, tapping importanceDescIcon at index 4 stores 4, and
                // highlightSelected maps 4 back to that same icon.
                Preferences.setTasksOrder(index)
                highlightSelected()
            }
        }
    }
}
