/*
 * Shows a dialog of fifteen task sort modes: completion first, then ascending and descending pairs
 * for name, importance, difficulty, date, fear, gold and popularity. The tapped mode is stored in
 * AppPreferences2 as an integer key. onCreateDialog binds the icons, fills sortIcons in a fixed
 * order, highlights the saved mode and wires each icon's click to its list index.
 * highlightSelectedIcon relies on that same order, and the optional callback set through
 * setOnSortingSelectedListener runs on dismiss.
 */
package com.brasaria.liferpgtasks.features.sorting

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import butterknife.BindView
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.util.AppPreferences2

class TasksSortingDialog : DialogFragment() {

    @BindView(R.id.completion_sorting_icon)
    lateinit var completionSortIcon: ImageView

    @BindView(R.id.name_sort_asc_icon)
    lateinit var nameAscIcon: ImageView

    @BindView(R.id.name_sort_desc_icon)
    lateinit var nameDescIcon: ImageView

    @BindView(R.id.importance_sort_asc_icon)
    lateinit var importanceAscIcon: ImageView

    @BindView(R.id.importance_sort_desc_icon)
    lateinit var importanceDescIcon: ImageView

    @BindView(R.id.difficulty_sort_asc_icon)
    lateinit var difficultyAscIcon: ImageView

    @BindView(R.id.difficulty_sort_desc_icon)
    lateinit var difficultyDescIcon: ImageView

    @BindView(R.id.date_sort_asc_icon)
    lateinit var dateAscIcon: ImageView

    @BindView(R.id.date_sort_desc_icon)
    lateinit var dateDescIcon: ImageView

    @BindView(R.id.fear_sort_asc_icon)
    lateinit var fearAscIcon: ImageView

    @BindView(R.id.fear_sort_desc_icon)
    lateinit var fearDescIcon: ImageView

    @BindView(R.id.gold_sort_asc_icon)
    lateinit var goldAscIcon: ImageView

    @BindView(R.id.gold_sort_desc_icon)
    lateinit var goldDescIcon: ImageView

    @BindView(R.id.popularity_sort_asc_icon)
    lateinit var popularityAscIcon: ImageView

    @BindView(R.id.popularity_sort_desc_icon)
    lateinit var popularityDescIcon: ImageView


    /**
     * A plain function callback rather than an interface; if it is never set, dismissal runs
     * nothing.
     */
    private var listener: (() -> Unit)? = null
    private var accentColor = Color.RED
    private val sortIcons = mutableListOf<ImageView>()

    /**
     * Clears every icon, then paints the one whose case matches the stored key; for example, a key
     * of 11 paints goldAscIcon. A key outside 0 to 14 leaves all icons clear.
     */
    private fun highlightSelectedIcon() {
        sortIcons.forEach { it.setBackgroundColor(Color.TRANSPARENT) }
        when(AppPreferences2.getSortingKey()){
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

    // The position of an icon in sortIcons is the sorting mode it selects
    private fun setIconClickListeners() {
        // Each lambda captures its own index. Tapping goldAscIcon, the twelfth icon at index 11,
        // saves key 11, and the repaint then picks case 11.
        sortIcons.forEachIndexed { index, imageView ->
            imageView.setOnClickListener {
                AppPreferences2.setSortingKey(index)
                highlightSelectedIcon()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val content = LayoutInflater.from(context).inflate(R.layout.dialog_tasks_sorting,null)
        ButterKnife.bind(this, content)

        accentColor = arguments!!.getInt(ACCENT_COLOR_TAG)
        // This order defines the keys: the nth icon added gets key n minus one. It must agree with
        // the cases in highlightSelectedIcon, or a tap would save one mode and light another.
        sortIcons.add(completionSortIcon)
        sortIcons.add(nameAscIcon)
        sortIcons.add(nameDescIcon)
        sortIcons.add(importanceAscIcon)
        sortIcons.add(importanceDescIcon)
        sortIcons.add(difficultyAscIcon)
        sortIcons.add(difficultyDescIcon)
        sortIcons.add(dateAscIcon)
        sortIcons.add(dateDescIcon)
        sortIcons.add(fearAscIcon)
        sortIcons.add(fearDescIcon)
        sortIcons.add(goldAscIcon)
        sortIcons.add(goldDescIcon)
        sortIcons.add(popularityAscIcon)
        sortIcons.add(popularityDescIcon)
        highlightSelectedIcon()
        // Must run after the list is filled; if called earlier, the loop would find no icons and
        // attach no listeners.
        setIconClickListeners()

        // requireContext throws if the fragment is not attached, rather than passing null to the
        // builder.
        return AlertDialog.Builder(requireContext())
                .setView(content)
                .setTitle(R.string.tasks_order_title)
                .setPositiveButton(R.string.ok,null)
                .create()
    }

    /**
     * Every dismissal reaches this point, including the OK button, so the callback fires even when
     * the mode was not changed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.invoke()
    }

    fun setOnSortingSelectedListener(listener: () -> Unit) {
        this.listener = listener
    }

    companion object {
        private const val ACCENT_COLOR_TAG = "ACCENT_COLOR_TAG"

        fun newInstance(accentColor: Int): TasksSortingDialog {
            val fragment = TasksSortingDialog()
            val args = Bundle().apply {
                putInt(ACCENT_COLOR_TAG, accentColor)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
