package com.brasaria.liferpgtasks.view.Dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.show
import com.brasaria.liferpgtasks.adapters.SingleChoiceAdapter

/**
 * Shows a titled list of strings with one item marked as selected. Tapping an item immediately
 * reports its position and the caller's request code to the host, then dismisses the dialog.
 * newInstance stores the title, items, selected position, request code and optional message in the
 * arguments, and onCreateDialog rebuilds the list from them. The host must implement
 * ChoiceListener or onAttach throws. The only button is Cancel, which closes the dialog without
 * reporting anything.
 */
class SingleChoiceDialog: BaseDialog() {
    private var listener: ChoiceListener? = null

    @BindView(R.id.message_text_view)
    lateinit var messageTextView: TextView
    @BindView(R.id.recycler_view)
    lateinit var recyclerView: RecyclerView

    private fun setupRecyclerView(list: List<String>, selectedPosition: Int) {
        // Requires the fragment to be attached, otherwise this throws.
        val c = context!!
        val adapter = SingleChoiceAdapter(c, list, selectedPosition, {
            // Each tap reports the tapped position together with the stored request code, then
            // closes the dialog, so at most one choice is delivered per showing.
            listener?.onChoiceSelected(it, arguments?.getInt(REQUEST_CODE) ?: throw NullPointerException())
            dismiss()
        })
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A host that does not implement ChoiceListener fails at attach time. A null context
        // leaves listener null, so taps only dismiss.
        if (context != null && context !is ChoiceListener) {
            throw RuntimeException("Calling activity should implement ${ChoiceListener::class.java.simpleName}")
        } else {
            listener = context as ChoiceListener?
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = View.inflate(context, R.layout.dialog_single_choice, null)
        ButterKnife.bind(this, view)

        // A missing arguments Bundle throws here. A missing title key yields null, which produces
        // no title.
        val title = arguments!!.getString(TITLE_TAG)
        val message = arguments?.getString(MESSAGE_TAG)
        val currentPosition = arguments?.getInt(SELECTED_POSITION_TAG) ?: throw NullPointerException()
        val elements = arguments?.getStringArrayList(SELECTION_ITEMS_TAG) ?: throw NullPointerException()


        // The message view is made visible with show() only when a message was supplied.
        message?.let {
            messageTextView.text = message
            messageTextView.show()
        }
        setupRecyclerView(elements, currentPosition)

        // Cancel has no click handler, so it just closes the dialog without calling the listener.
        return AlertDialog.Builder(activity)
                .setView(view)
                .setTitle(title)
                .setNegativeButton(R.string.cancel, null)
                .create()
    }

    companion object Factory {
        private const val TITLE_TAG = "TITLE_TAG"
        private const val MESSAGE_TAG = "MESSAGE_TAG"
        private const val SELECTED_POSITION_TAG = "SELECTED_POSITION_TAG"
        private const val SELECTION_ITEMS_TAG = "SELECTION_ITEMS_TAG"
        private const val REQUEST_CODE = "REQUEST_CODE"

        fun newInstance(title: String, selectionItems: List<String>, selectedPosition: Int, requestCode: Int, message: String? = null): SingleChoiceDialog {
            val dialog = SingleChoiceDialog()
            val args = Bundle()

            args.apply {
                putString(TITLE_TAG, title)
                // The items are copied into an ArrayList because that is the type
                // putStringArrayList accepts.
                putStringArrayList(SELECTION_ITEMS_TAG, selectionItems.toCollection(ArrayList()))
                putInt(SELECTED_POSITION_TAG, selectedPosition)
                putInt(REQUEST_CODE, requestCode)
                message?.let { putString(MESSAGE_TAG, message) }
            }

            dialog.arguments = args

            return dialog
        }
    }

    interface ChoiceListener {
        fun onChoiceSelected(position: Int, requestCode: Int)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
