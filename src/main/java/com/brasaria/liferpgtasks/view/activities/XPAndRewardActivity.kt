/*
 * Edits the reward settings of one task and returns them as an XPAndRewardData. The data comes
 * from the start intent or, after recreation, from saved state, and seeds the four number inputs,
 * the XP field and the bind switch. Any change in them calls updateXp to refresh the total line.
 * The hero's XP is read once into baseXp for bound XP. currentData takes a snapshot of the inputs
 * for both saved state and the OK result, copying failMultiplierValue unchanged.
 */
package com.brasaria.liferpgtasks.view.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.controllers.HeroController
import com.brasaria.liferpgtasks.finishActivityWithTransition
import com.brasaria.liferpgtasks.model.Task2
import com.brasaria.liferpgtasks.startActivityForResultWithAnimation
import com.brasaria.liferpgtasks.util.Formats
import com.brasaria.liferpgtasks.view.customViews.MultiInputNumberView
import rx.android.schedulers.AndroidSchedulers
import java.io.Serializable

/**
 * Edits a task's difficulty, importance, fear, XP and gold (the views of
 * XPAndRewardActivity_ViewBinding) and returns them as XPAndRewardData. The fail multiplier is
 * carried through unchanged.
 */
class XPAndRewardActivity : ThemedActivity() {

    lateinit var totalXPTextView: TextView
    lateinit var editableXpContainer: View
    lateinit var xpEditText: EditText
    lateinit var bindXpContainer: View
    lateinit var bindXpSwitch: Switch
    lateinit var difficultyMultiInput: MultiInputNumberView
    lateinit var importanceMultiInput: MultiInputNumberView
    lateinit var fearMultiInput: MultiInputNumberView
    lateinit var goldMultiInput: MultiInputNumberView

    private lateinit var data: XPAndRewardData
    /**
     * Used until the hero's XP arrives; at 1.0 the first bound total equals the bare score.
     */
    private var baseXp = 1.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_xp_and_reward)
        ButterKnife.bind(this)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Saved state wins over the intent, so edits survive rotation. Both use the same key,
        // written by start and by onSaveInstanceState; the !! requires the extras that start
        // always puts.
        data = readData(savedInstanceState ?: intent.extras!!)

        // Difficulty, importance and fear go up to 100, gold up to 999.
        setupInput(difficultyMultiInput, R.string.difficulty, 100, data.difficultyValue)
        setupInput(importanceMultiInput, R.string.importance, 100, data.importanceValue)
        setupInput(fearMultiInput, R.string.fear, 100, data.fearValue)
        setupInput(goldMultiInput, R.string.gold, 999, data.goldValue)
        // The text is set before the watcher is added, so this initial value does not trigger
        // updateXp.
        xpEditText.setText(Formats.preciseFormat.format(data.taskXpValue))
        xpEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = updateXp()
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        bindXpSwitch.isChecked = data.isXpBoundToParamsValue
        bindXpSwitch.setOnCheckedChangeListener { _, _ -> updateXp() }
        bindXpContainer.setOnClickListener { bindXpSwitch.toggle() }

        // Only the first hero XP value is used; updateXp runs again once it arrives.
        HeroController().observeHeroXp().take(1).observeOn(AndroidSchedulers.mainThread()).subscribe {
            baseXp = it
            updateXp()
        }
        // Draws the total at once with the default baseXp, before the hero's XP arrives.
        updateXp()
    }

    private fun setupInput(input: MultiInputNumberView, title: Int, max: Int, value: Int) {
        input.setMaxValue(max)
        input.setTitle(getString(title))
        input.currentValue = value
        // Every change to this input recomputes the total.
        input.setIntProgressListener { updateXp() }
    }

    /**
     * Bound XP is baseXp times the score of the three parameters and cannot be typed; unbound XP
     * is the typed value.
     */
    private fun updateXp() {
        val bound = bindXpSwitch.isChecked
        xpEditText.isEnabled = !bound
        editableXpContainer.alpha = if (bound) 0.5f else 1f
        // Typed text accepts a comma as the decimal mark, so "2,5" reads as 2.5. Text that still
        // does not parse counts as 0.
        val xp = if (bound) baseXp * Task2.computeScore(difficultyMultiInput.currentValue, importanceMultiInput.currentValue, fearMultiInput.currentValue)
            else xpEditText.text.toString().replace(",", ".").toDoubleOrNull() ?: 0.0
        totalXPTextView.text = "+ " + Formats.preciseFormat.format(xp) + " " + getString(R.string.XP_mult)
    }

    private fun currentData(): XPAndRewardData {
        val bound = bindXpSwitch.isChecked
        // Uses the same parsing as updateXp for unbound XP. When bound, the stored XP is the score
        // alone, without baseXp.
        val score = Task2.computeScore(difficultyMultiInput.currentValue, importanceMultiInput.currentValue, fearMultiInput.currentValue)
        return XPAndRewardData(
            difficultyMultiInput.currentValue,
            importanceMultiInput.currentValue,
            fearMultiInput.currentValue,
            bound,
            if (bound) score else xpEditText.text.toString().replace(",", ".").toDoubleOrNull() ?: 0.0,
            goldMultiInput.currentValue,
            data.failMultiplierValue
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved under the same key as the intent extra, so readData in onCreate can read either
        // source.
        outState.putSerializable(XP_AND_REWARD_DATA_TAG, currentData())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_xp_and_reward, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.ok_menu_item -> {
                setResult(Activity.RESULT_OK, Intent().putExtra(XP_AND_REWARD_DATA_TAG, currentData()))
                finishActivityWithTransition()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * XP is the fixed task XP; when isXpBoundToParamsValue it is recomputed from the parameters.
     */
    data class XPAndRewardData(
        val difficultyValue: Int,
        val importanceValue: Int,
        val fearValue: Int,
        val isXpBoundToParamsValue: Boolean,
        val taskXpValue: Double,
        val goldValue: Int,
        val failMultiplierValue: Double
    ) : Serializable

    companion object {
        private const val XP_AND_REWARD_DATA_TAG = "XP_AND_REWARD_DATA_TAG"

        fun start(activity: Activity, requestCode: Int, data: XPAndRewardData) {
            val intent = Intent(activity, XPAndRewardActivity::class.java)
            intent.putExtra(XP_AND_REWARD_DATA_TAG, data)
            activity.startActivityForResultWithAnimation(intent, requestCode)
        }

        /**
         * Unchecked cast: the bundle must hold an XPAndRewardData under this key.
         */
        fun readData(bundle: Bundle): XPAndRewardData = bundle.getSerializable(XP_AND_REWARD_DATA_TAG) as XPAndRewardData
    }
}
