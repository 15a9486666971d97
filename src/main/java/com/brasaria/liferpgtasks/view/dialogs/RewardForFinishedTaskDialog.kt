/*
 * Lets the user pick a whole-number reward with a seek bar, a text field and two arrow buttons,
 * then reports it through a callback when OK is pressed. newInstance puts the starting reward in
 * the arguments under one key, and onCreateDialog reads it back from there. The seek bar and text
 * field update each other. Each one detaches the other's listener before writing to it, so one
 * change never bounces back and forth between them. The arrows only edit the text, and the text
 * watcher then carries the change to the seek bar.
 */
package com.brasaria.liferpgtasks.view.Dialogs

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.SeekBar

import butterknife.Bind
import butterknife.ButterKnife

import com.brasaria.liferpgtasks.R

class RewardForFinishedTaskDialog : DialogFragment() {
    @Bind(R.id.money_reward_edit_text)
    lateinit var rewardEditText: EditText
    /**
     * Set only by newInstance, so it is null when the system recreates the fragment.
     */
    private var listener: RewardListener? = null
    @Bind(R.id.money_seek_bar)
    lateinit var rewardSeekBar: SeekBar
    @Bind(R.id.arrow_left)
    lateinit var arrowLeft: View
    @Bind(R.id.arrow_right)
    lateinit var arrowRight: View
    /**
     * Holds the watcher most recently attached, so removeTextWatcher detaches exactly that one.
     */
    private var textWatcher: TextWatcher? = null

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView = View.inflate(context, R.layout.reward_for_finished_task_dialog, null)
        ButterKnife.bind(this, dialogView)

        rewardEditText.setOnClickListener { view -> rewardEditText.setSelection(rewardEditText.text.toString().length) }

        arguments.apply {
            // The fraction is dropped, so 12.7 shows as 12 in both the seek bar and the field.
            val reward: Double = getDouble(Companion.tag)
            // This runs before setupViews attaches any listener, so setting the start value
            // triggers no syncing.
            rewardSeekBar.progress = reward.toInt()
            rewardEditText.setText(reward.toInt().toString())
            rewardEditText.setSelection(rewardEditText.text.toString().length)
        }

        setupViews()

        return AlertDialog.Builder(activity)
                .setView(dialogView)
                .setTitle(R.string.reward)
                .setPositiveButton(R.string.ok, { dialog, which ->
                    val rewardValue: String = rewardEditText.text.toString()
                    // An empty field yields a reward of 1.0; any other text is parsed as an Int,
                    // then widened. A dialog rebuilt after the device turns reports to the
                    // fragment or activity that shows it.
                    (listener ?: targetFragment as? RewardListener ?: activity as? RewardListener)
                            ?.onReward(if (rewardValue != "") rewardValue.toInt().toDouble() else 1.0)
                })
                .create()
    }

    private fun addSeekBarListener() {
        rewardSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Without this, setText would fire the watcher, which would set the progress
                // again.
                removeTextWatcher()
                rewardEditText.setText(progress.toString())
                addTextWatcher()
                // Selecting the whole value means the next keystroke replaces it.
                rewardEditText.selectAll()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })
    }

    private fun removeSeekBarListener() {
        rewardSeekBar.setOnSeekBarChangeListener(null)
    }

    private fun addTextWatcher() {
        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Trims leading and trailing whitespace and control characters. An empty result
                // leaves the seek bar where it was.
                val strValue: String = s.toString().trim { it <= ' ' }

                if (!TextUtils.isEmpty(strValue)) {
                    removeSeekBarListener()
                    rewardSeekBar.progress = strValue.toInt()
                    addSeekBarListener()
                }
            }
        }

        rewardEditText.addTextChangedListener(textWatcher)
    }

    private fun removeTextWatcher() {
        rewardEditText.removeTextChangedListener(textWatcher)
    }

    private fun setupViews() {
        addTextWatcher()
        addSeekBarListener()

        rewardEditText.setOnClickListener {
            rewardEditText.selectAll()
            rewardEditText.clearFocus()
        }

        rewardEditText.selectAll()
        rewardEditText.clearFocus()

        arrowLeft.setOnClickListener {
            // Falls back to the seek bar position when the text is not a number, for example when
            // it is empty.
            var value: Int = rewardEditText.text.toString().toIntOrNull() ?: rewardSeekBar.progress
            // Stops at 0. Text "5" becomes "4", and the text watcher then moves the seek bar to 4.
            rewardEditText.setText(if (value > 0) (value - 1).toString() else value.toString())
            rewardEditText.selectAll()
        }

        arrowRight.setOnClickListener {
            var value: Int = rewardEditText.text.toString().toIntOrNull() ?: rewardSeekBar.progress
            // Stops at 999. Text "999" stays as it is, while "5" becomes "6".
            rewardEditText.setText(if (value < 999) (value + 1).toString() else value.toString())
            rewardEditText.selectAll()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The same key writes the reward in newInstance and reads it in onCreateDialog.
         */
        private var tag = "gold_reward_tag"

        fun newInstance(reward: Double, listener: RewardListener): RewardForFinishedTaskDialog {
            val fragment = RewardForFinishedTaskDialog()

            val args = Bundle()
            args.putDouble(tag, reward)
            fragment.arguments = args
            fragment.listener = listener

            return fragment
        }
    }

    /**
     * Receives the reward once, when the OK button is pressed.
     */
    interface RewardListener {
        fun onReward(reward: Double)
    }

}
