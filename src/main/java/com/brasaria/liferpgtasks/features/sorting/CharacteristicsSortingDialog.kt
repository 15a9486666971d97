/*
 * Dialog for choosing how characteristics are sorted. The two click handlers write fixed mode
 * numbers to Preferences at once and re-highlight the matching icon in the accent colour. OK only
 * closes the dialog, and an optional DismissListener is told when it closes so the caller can
 * re-sort. Unlike the achievements dialog, the mode numbers come from the handlers, not from list
 * positions.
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
import butterknife.OnClick
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.utils.Preferences

class CharacteristicsSortingDialog : DialogFragment() {

    @BindView(R.id.level_sorting_icon) lateinit var levelIcon: ImageView
    @BindView(R.id.name_sorting_icon) lateinit var nameIcon: ImageView

    private var accentColor = Color.RED
    private var dismissListener: DismissListener? = null
    /**
     * Used only to clear every background before one icon is highlighted.
     */
    private val sortIcons: MutableList<ImageView> = ArrayList()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogContent = LayoutInflater
                .from(context)
                .inflate(R.layout.dialog_characteristics_sorting, null)
        ButterKnife.bind(this, dialogContent)

        // Requires arguments from newInstance; without them this fails.
        accentColor = arguments!!.getInt(ACCENT_COLOR_TAG)

        sortIcons.add(levelIcon)
        sortIcons.add(nameIcon)

        highlightSelectedSort()

        return AlertDialog
                .Builder(context)
                .setView(dialogContent)
                .setTitle(R.string.characteristics_order_title)
                .setPositiveButton(R.string.ok, null)
                .create()
    }

    private fun highlightSelectedSort() {
        // A stored mode other than 0 or 1 leaves both icons unhighlighted.
        sortIcons.forEach { it.setBackgroundColor(Color.TRANSPARENT) }

        when (Preferences.getCharacteristicsSortingMode()) {
            0 -> levelIcon.setBackgroundColor(accentColor)
            1 -> nameIcon.setBackgroundColor(accentColor)
        }
    }

    /**
     * Either the icon or its value label selects level sorting, saved as mode 0.
     */
    @OnClick(R.id.level_sorting_icon, R.id.sort_by_level_value)
    fun levelClick() {
        Preferences.setCharacteristicsSortingMode(0)
        highlightSelectedSort()
    }

    /**
     * Either the icon or its value label selects name sorting, saved as mode 1.
     */
    @OnClick(R.id.name_sorting_icon, R.id.sort_by_name_value)
    fun nameClick() {
        Preferences.setCharacteristicsSortingMode(1)
        highlightSelectedSort()
    }

    /**
     * The listener is notified after the base dismissal, whatever closed the dialog.
     */
    override fun onDismiss(dialogInterface: DialogInterface?) {
        super.onDismiss(dialogInterface)
        dismissListener?.onDismissed()
    }

    /**
     * Returns the dialog so this call can be chained after newInstance.
     */
    fun setDismissListener(dismissListener: DismissListener): CharacteristicsSortingDialog {
        this.dismissListener = dismissListener
        return this
    }

    /**
     * Callback with no arguments, run once per dismissal.
     */
    interface DismissListener {
        fun onDismissed()
    }

    companion object {
        private const val ACCENT_COLOR_TAG = "ACCENT_COLOR_TAG"

        /**
         * The accent colour is passed through arguments and read back in onCreateDialog.
         */
        fun newInstance(accentColor: Int): CharacteristicsSortingDialog {
            val characteristicsSortingDialog = CharacteristicsSortingDialog()

            val bundle = Bundle()
            bundle.putInt(ACCENT_COLOR_TAG, accentColor)
            characteristicsSortingDialog.arguments = bundle

            return characteristicsSortingDialog
        }
    }
}
