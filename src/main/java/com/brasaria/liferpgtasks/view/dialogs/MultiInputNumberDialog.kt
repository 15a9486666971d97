/*
 * Shows a dialog around a MultiInputNumberView for editing a bounded integer and returns the
 * chosen value to the host. newInstance packs every setting into the fragment's arguments Bundle,
 * and onCreateDialog reads them back to configure the view. onAttach keeps the host as a
 * ValueListener; the OK button passes it the view's current value together with the request code.
 * The echoed request code lets one host run several such dialogs and tell their answers apart.
 */
package com.brasaria.liferpgtasks.view.Dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.view.customViews.MultiInputNumberView

class MultiInputNumberDialog : BaseDialog() {
    @BindView(R.id.message_text_view)
    lateinit var messageTextView: TextView
    @BindView(R.id.multi_input_view)
    lateinit var multiInputView: MultiInputNumberView
    private var listener: ValueListener? = null

    /**
     * A host that does not implement ValueListener fails at attach time. A null context leaves
     * listener null, so OK does nothing.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context != null && context !is ValueListener) {
            throw RuntimeException("Calling activity should implement ${ValueListener::class.java.simpleName}")
        } else {
            listener = context as ValueListener?
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = View.inflate(context, R.layout.dialog_multi_input_number, null)
        ButterKnife.bind(this, view)

        // getString yields null for keys left unset, so optional text parts are skipped below. The
        // NullPointerException is thrown only when the arguments Bundle is missing entirely,
        // because getInt itself never returns null.
        val dialogTitle = arguments?.getString(DIALOG_TITLE_TAG)
        val title = arguments?.getString(TITLE_TAG)
        val message = arguments?.getString(MESSAGE_TAG)
        val units = arguments?.getString(UNITS_TAG)
        val icon = arguments?.getInt(TITLE_ICON_TAG)
        val value = arguments?.getInt(CURRENT_VALUE_TAG) ?: throw NullPointerException()
        val maxValue = arguments?.getInt(MAX_VALUE_TAG) ?: throw NullPointerException()

        multiInputView.apply {
            // The maximum is applied before the current value.
            setMaxValue(maxValue)
            setCurrentValue(value)
            // The title is shown with a trailing colon, e.g. "Strength" becomes "Strength:".
            title?.let { setTitle("$title:") }
            units?.let { setUnits(units) }
            message?.let {
                messageTextView.text = message
            }
            icon?.let { setTitleImage(icon) }
        }

        return AlertDialog.Builder(activity)
                .apply { dialogTitle?.let { setTitle(dialogTitle) } }
                .setView(view)
                .setPositiveButton(R.string.ok) { _, _ ->
                    listener?.onValueSet(multiInputView.getCurrentValue(), arguments?.getInt(REQUEST_CODE_TAG) ?: throw NullPointerException())
                }
                .create()
    }

    companion object Factory {
        private const val TITLE_TAG = "TITLE_TAG"
        private const val DIALOG_TITLE_TAG = "DIALOG_TITLE_TAG"
        private const val MESSAGE_TAG = "MESSAGE_TAG"
        private const val UNITS_TAG = "UNITS_TAG"
        private const val TITLE_ICON_TAG = "TITLE_ICON_TAG"
        private const val CURRENT_VALUE_TAG = "CURRENT_VALUE_TAG"
        private const val MAX_VALUE_TAG = "MAX_VALUE_TAG"
        private const val REQUEST_CODE_TAG = "REQUEST_CODE_TAG"

        fun newInstance(title: String? = null, message: String? = null, units: String? = null, currentValue: Int, maxValue: Int, titleIcon: Int? = null, requestCode: Int, dialogTitle: String? = null): MultiInputNumberDialog {
            val dialog = MultiInputNumberDialog()
            val args = Bundle()

            // Both titles are stored even when null. The message, units and icon are stored only
            // when given, which leaves their keys absent.
            args.putString(TITLE_TAG, title)
            args.putString(DIALOG_TITLE_TAG, dialogTitle)
            message?.let { args.putString(MESSAGE_TAG, message) }
            units?.let { args.putString(UNITS_TAG, units) }
            titleIcon?.let { args.putInt(TITLE_ICON_TAG, titleIcon) }
            args.putInt(CURRENT_VALUE_TAG, currentValue)
            args.putInt(MAX_VALUE_TAG, maxValue)
            args.putInt(REQUEST_CODE_TAG, requestCode)

            dialog.arguments = args

            return dialog
        }
    }

    interface ValueListener {
        fun onValueSet(value: Int, requestCode: Int)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
