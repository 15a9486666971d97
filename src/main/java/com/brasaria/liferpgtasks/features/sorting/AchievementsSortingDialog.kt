/*
 * Dialog for choosing how achievements are sorted. Tapping an icon saves that icon's position in
 * sortIcons to Preferences as the sorting mode at once, and the chosen icon is redrawn in the
 * accent colour. OK only closes the dialog, and the optional dismiss callback then lets the caller
 * re-sort.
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
import com.brasaria.liferpgtasks.utils.Preferences

class AchievementsSortingDialog : DialogFragment() {

    @BindView(R.id.completion_sorting_icon) lateinit var creationSortIcon: ImageView
    @BindView(R.id.name_sort_asc_icon) lateinit var nameAscIcon: ImageView
    @BindView(R.id.name_sort_desc_icon) lateinit var nameDescIcon: ImageView

    /**
     * Replaced by the value from the arguments in onCreateDialog.
     */
    private var accentColor: Int = Color.RED
    private var dismissListener: (() -> Unit)? = null
    /**
     * List order is the mode number: 0 is the creation icon, 1 is name ascending and 2 is name
     * descending.
     */
    private val sortIcons = mutableListOf<ImageView>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogContent = LayoutInflater
                .from(context)
                .inflate(R.layout.dialog_achievements_sorting, null)
        ButterKnife.bind(this, dialogContent)

        // Requires arguments from newInstance; without them this fails.
        accentColor = arguments!!.getInt(ACCENT_COLOR_TAG)

        // Filled before highlightSelectedSort and bindSortClicks, because both walk this list.
        sortIcons.apply {
            add(creationSortIcon)
            add(nameAscIcon)
            add(nameDescIcon)
        }

        highlightSelectedSort()
        bindSortClicks()

        // The positive button has no listener, so tapping it just dismisses; the mode has already
        // been saved.
        return AlertDialog
                .Builder(context)
                .setView(dialogContent)
                .setTitle(R.string.achievements_order_title)
                .setPositiveButton(R.string.ok, null)
                .create()
    }

    private fun highlightSelectedSort() {
        // All icons are cleared first so only one stays highlighted; a stored mode outside 0 to 2
        // leaves none highlighted.
        sortIcons.forEach { it.setBackgroundColor(Color.TRANSPARENT) }

        when (Preferences.getAchievementsSortingMode()) {
            0 -> creationSortIcon.setBackgroundColor(accentColor)
            1 -> nameAscIcon.setBackgroundColor(accentColor)
            2 -> nameDescIcon.setBackgroundColor(accentColor)
        }
    }

    private fun bindSortClicks() {
        // Tapping nameDescIcon, at index 2, saves mode 2, and the redraw then highlights that
        // icon.
        sortIcons.forEachIndexed { index, imageView ->
            imageView.setOnClickListener {
                Preferences.setAchievementsSortingMode(index)
                highlightSelectedSort()
            }
        }
    }

    /**
     * Runs on every dismissal, whether through OK or any other route.
     */
    override fun onDismiss(dialogInterface: DialogInterface?) {
        super.onDismiss(dialogInterface)
        dismissListener?.invoke()
    }

    /**
     * Replaces any earlier listener.
     */
    fun setDismissListener(dismissListener: () -> Unit) {
        this.dismissListener = dismissListener
    }

    companion object {
        private const val ACCENT_COLOR_TAG = "ACCENT_COLOR_TAG"

        fun newInstance(accentColor: Int): AchievementsSortingDialog {
            val sortingDialog = AchievementsSortingDialog()

            val bundle = Bundle()
            bundle.putInt(ACCENT_COLOR_TAG, accentColor)
            sortingDialog.arguments = bundle

            return sortingDialog
        }
    }
}
