/*
 * Shows a dialog of four reward sort options. Each choice is saved to Preferences as soon as it is
 * tapped, and the chosen option's icon is painted with an accent color taken from the fragment
 * arguments. The host context must implement OnSortingSelectedListener, which onAttach checks, and
 * that listener is told when the dialog is dismissed so it can reread the stored order.
 * onCreateDialog reads the accent color from the arguments that newInstance sets, so the dialog is
 * meant to be built through newInstance.
 */
package com.brasaria.liferpgtasks.features.sorting

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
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

class RewardsSortingDialog : DialogFragment() {

    @BindView(R.id.name_sort_asc_icon)
    lateinit var nameAscIcon: ImageView

    @BindView(R.id.name_sort_desc_icon)
    lateinit var nameDescIcon: ImageView

    @BindView(R.id.gold_sort_asc_icon)
    lateinit var goldAscIcon: ImageView

    @BindView(R.id.gold_sort_desc_icon)
    lateinit var goldDescIcon: ImageView


    private var listener: RewardsSortingDialog.OnSortingSelectedListener? = null
    /**
     * Default until onCreateDialog replaces it with the color passed to newInstance.
     */
    private var accentColor = Color.RED
    private val sortIcons = mutableListOf<ImageView>()

    /**
     * Clears all four backgrounds, then paints only the icon matching the stored sort code: 0 is
     * name ascending, 1 name descending, 2 gold ascending and 3 gold descending. Any other code
     * leaves every icon clear.
     */
    private fun updateIcons() {
        sortIcons.forEach { it.setBackgroundColor(Color.TRANSPARENT) }
        when(Preferences.getRewardsSorting()){
            0-> nameAscIcon.setBackgroundColor(accentColor)
            1-> nameDescIcon.setBackgroundColor(accentColor)
            2-> goldAscIcon.setBackgroundColor(accentColor)
            3-> goldDescIcon.setBackgroundColor(accentColor)
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A null context passes this check and leaves listener null. Any non-null context that
        // does not implement the interface stops the attach with an exception.
        if (context != null && context !is RewardsSortingDialog.OnSortingSelectedListener) {
            throw RuntimeException("Calling activity should implement OnSortingSelectedListener")
        }
        listener = context as RewardsSortingDialog.OnSortingSelectedListener?
    }

    /**
     * Each click handler stores its code first and then repaints, so the highlight follows the
     * value just saved.
     */
    @OnClick(R.id.name_sort_asc)
    fun nameAscClick() {
        Preferences.setRewardsSorting(0)
        updateIcons()
    }

    @OnClick(R.id.name_sort_desc)
    fun nameDescClick() {
        Preferences.setRewardsSorting(1)
        updateIcons()
    }

    @OnClick(R.id.gold_sort_asc)
    fun goldAscClick() {
        Preferences.setRewardsSorting(2)
        updateIcons()
    }

    @OnClick(R.id.gold_sort_desc)
    fun goldDescClick() {
        Preferences.setRewardsSorting(3)
        updateIcons()
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val content = LayoutInflater.from(context).inflate(R.layout.dialog_rewards_sorting,null)
        // Binding must come before the icons are touched, because they are lateinit fields that
        // ButterKnife fills from this view.
        ButterKnife.bind(this,content)

        // Throws if the fragment has no arguments, which is the case when it was built without
        // newInstance.
        val accentColor = arguments!!.getInt(ACCENT_COLOR_TAG)
        this.accentColor = accentColor
        sortIcons.add(nameAscIcon)
        sortIcons.add(nameDescIcon)
        sortIcons.add(goldAscIcon)
        sortIcons.add(goldDescIcon)
        updateIcons()

        // The OK button has no handler and only dismisses the dialog; onDismiss then notifies the
        // listener.
        return AlertDialog.Builder(context)
                .setView(content)
                .setTitle(R.string.rewards_order_title)
                .setPositiveButton(R.string.ok,null)
                .create()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        listener?.onSortingSelected()
    }

    interface OnSortingSelectedListener{
        fun onSortingSelected()
    }

    companion object {
        private const val ACCENT_COLOR_TAG = "ACCENT_COLOR_TAG"

        fun newInstance(accentColor: Int): RewardsSortingDialog {
            val fragment = RewardsSortingDialog()
            val args = Bundle().apply {
                putInt(ACCENT_COLOR_TAG, accentColor)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
