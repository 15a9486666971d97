/*
 * Shows a two-option dialog for ordering skills, by level (code 0) or by name (code 1). The choice
 * is stored in AppPreferences2 as soon as it is tapped, and the chosen icon is highlighted with
 * the accent color passed to newInstance. The listener is not taken from the host context; it is
 * set through setOnSortingSelectedListener and called on dismiss.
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
import com.brasaria.liferpgtasks.util.AppPreferences2 as Preferences

class SkillsSortingDialog : DialogFragment() {

    @BindView(R.id.level_sorting_icon)
    lateinit var levelIcon: ImageView

    @BindView(R.id.name_sorting_icon)
    lateinit var nameIcon: ImageView

    private var listener: OnSortingSelectedListener? = null
    private var accentColor = Color.RED
    private val sortIcons = mutableListOf<ImageView>()

    /**
     * Clears both icons, then paints the one matching the stored code. A code other than 0 or 1
     * leaves both icons clear.
     */
    private fun updateIcons() {
        sortIcons.forEach { it.setBackgroundColor(Color.TRANSPARENT) }
        when(Preferences.getSkillsSorting()){
            0-> levelIcon.setBackgroundColor(accentColor)
            1-> nameIcon.setBackgroundColor(accentColor)
        }
    }

    /**
     * Bound to both the icon and its title, so tapping either one selects level sorting; the name
     * handler below works the same way.
     */
    @OnClick(R.id.level_sorting_icon, R.id.level_sorting_title)
    fun levelClick() {
        Preferences.setSkillsSorting(0)
        updateIcons()
    }

    @OnClick(R.id.name_sorting_icon, R.id.name_sorting_title)
    fun nameClick() {
        Preferences.setSkillsSorting(1)
        updateIcons()
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val content = LayoutInflater.from(context).inflate(R.layout.dialog_characteristics_sorting,null)
        // Fills levelIcon and nameIcon, which are read just below, so this call must come first.
        ButterKnife.bind(this, content)

        accentColor = arguments!!.getInt(ACCENT_COLOR_TAG)
        sortIcons.add(levelIcon)
        sortIcons.add(nameIcon)
        updateIcons()

        return AlertDialog.Builder(context)
                .setView(content)
                .setTitle(R.string.skills_order_title)
                .setPositiveButton(R.string.ok,null)
                .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onSortingSelected()
    }

    /**
     * Returns this so the setter can be chained onto newInstance before the dialog is shown.
     */
    fun setOnSortingSelectedListener(listener: OnSortingSelectedListener): SkillsSortingDialog{
        this.listener = listener
        return this
    }

    interface OnSortingSelectedListener{
        fun onSortingSelected()
    }

    companion object {
        private const val ACCENT_COLOR_TAG = "ACCENT_COLOR_TAG"

        fun newInstance(accentColor: Int): SkillsSortingDialog {
            val fragment = SkillsSortingDialog()
            val args = Bundle().apply {
                putInt(ACCENT_COLOR_TAG, accentColor)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
