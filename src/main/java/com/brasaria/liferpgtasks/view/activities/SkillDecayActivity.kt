/*
 * Edits one skill's decay schedule and hands it back to the caller as intent extras.
 * startForResult packs an existing SkillDecay into extras, and onCreate seeds calendar,
 * decayInterval and the XP input from them. The date, time and interval handlers change that
 * state, each followed by updateUi. The OK item writes the three values into the result, and
 * readResult rebuilds a SkillDecay from it, taking lastDecayTime from the decay passed in. Apart
 * from the views, calendar and decayInterval are the only state kept.
 */
package com.brasaria.liferpgtasks.view.activities

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.finishActivityWithTransition
import com.brasaria.liferpgtasks.model.SkillDecay
import com.brasaria.liferpgtasks.startActivityForResultWithAnimation
import com.brasaria.liferpgtasks.util.DateFormatter
import com.brasaria.liferpgtasks.view.customViews.MultiInputNumberView
import com.brasaria.liferpgtasks.view.dialogs.DecayIntervalDialog
import java.util.Calendar
import java.util.Date

/**
 * Decay settings of a skill (the views of SkillDecayActivity_ViewBinding): on or off, the next decay
 * time, the interval (DecayIntervalDialog) and the XP lost each time. OK returns them to the skill
 * editor; off is returned as a next decay time of -1.
 */
class SkillDecayActivity : ThemedActivity(), DecayIntervalDialog.OnIntervalSelectedListener {
    lateinit var decaySwitch: Switch
    lateinit var dateTimeContainer: View
    lateinit var dateTextView: TextView
    lateinit var timeTextView: TextView
    lateinit var repeatsContainer: View
    lateinit var repeatsTextView: TextView
    lateinit var xpMultiInput: MultiInputNumberView

    /**
     * Holds the next decay date and time. The date picker sets only year, month and day, and the
     * time picker only hour and minute, so picking a date keeps the chosen time.
     */
    private val calendar = Calendar.getInstance()
    /**
     * One day by default; kept when decay is off or when no interval extra was passed.
     */
    private var decayInterval = DateUtils.DAY_IN_MILLIS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_skill_decay)
        ButterKnife.bind(this)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.skill_decay)

        // A decay that is off keeps no settings of its own (the table's defaults): it starts from a
        // daily decay of 1 XP, the first one a day from now.
        val nextDecayTime = intent.getLongExtra(NEXT_DECAY_TIME_TAG, -1L)
        // Any positive time means decay is on; -1 and 0 both read as off.
        decaySwitch.isChecked = nextDecayTime > 0
        if (decaySwitch.isChecked) decayInterval = intent.getLongExtra(DECAY_INTERVAL_TAG, DateUtils.DAY_IN_MILLIS)
        // When off, the first decay is proposed one interval from now: opened at 10:00 with the
        // default interval, it shows 10:00 the next day.
        calendar.timeInMillis = if (decaySwitch.isChecked) nextDecayTime else System.currentTimeMillis() + decayInterval
        xpMultiInput.setTitle(getString(R.string.XP))
        // The XP extra is a Double, but the input holds whole numbers, so 2.7 is shown as 2.
        xpMultiInput.currentValue = if (decaySwitch.isChecked) intent.getDoubleExtra(DECAY_XP_TAG, 1.0).toInt() else 1
        // Switching off only hides the controls. Calendar and interval keep their values, so
        // switching back on shows them again.
        decaySwitch.setOnCheckedChangeListener { _, _ -> updateUi() }
        updateUi()
    }

    /**
     * Redraws every view from the switch, calendar and decayInterval, so it must run after any
     * change to them.
     */
    private fun updateUi() {
        val visibility = if (decaySwitch.isChecked) View.VISIBLE else View.GONE
        dateTimeContainer.visibility = visibility
        repeatsContainer.visibility = visibility
        xpMultiInput.visibility = visibility
        dateTextView.text = DateFormatter.INSTANCE.formatDate(calendar.time)
        timeTextView.text = DateFormatter.INSTANCE.formatTime(calendar.time)
        repeatsTextView.text = EditSkillActivity.getDecayIntervalDescription(this, decayInterval)
    }

    fun onDecayClicked() {
        decaySwitch.toggle()
    }

    fun onDateClick() {
        DatePickerDialog(this, { _, year, month, dayOfMonth ->
            calendar.set(year, month, dayOfMonth)
            updateUi()
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    fun onTimeClick() {
        TimePickerDialog(this, { _, hourOfDay, minute ->
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
            calendar.set(Calendar.MINUTE, minute)
            updateUi()
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show()
    }

    fun repeatsClicked(view: View) {
        // The chosen interval is stored by onIntervalSelected, this class's DecayIntervalDialog
        // listener method.
        DecayIntervalDialog.newInstance().show(supportFragmentManager, "DecayIntervalDialog")
    }

    override fun onIntervalSelected(interval: Long) {
        decayInterval = interval
        updateUi()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_with_ok_button, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.ok_button) {
            val result = Intent()
            // Interval and XP are returned even when decay is off; only the -1 next decay time
            // marks the decay as off.
            result.putExtra(NEXT_DECAY_TIME_TAG, if (decaySwitch.isChecked) calendar.timeInMillis else -1L)
            result.putExtra(DECAY_INTERVAL_TAG, decayInterval)
            // Converted back to Double because readResult reads this extra as a Double.
            result.putExtra(DECAY_XP_TAG, xpMultiInput.currentValue.toDouble())
            setResult(Activity.RESULT_OK, result)
            finishActivityWithTransition()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val NEXT_DECAY_TIME_TAG = "NEXT_DECAY_TIME_TAG"
        private const val DECAY_INTERVAL_TAG = "DECAY_INTERVAL_TAG"
        private const val DECAY_XP_TAG = "DECAY_XP_TAG"

        fun startForResult(activity: Activity, requestCode: Int, skillDecay: SkillDecay?) {
            val intent = Intent(activity, SkillDecayActivity::class.java)
            // A null skillDecay adds no extras, so onCreate reads -1 and opens with decay off.
            skillDecay?.let {
                intent.putExtra(NEXT_DECAY_TIME_TAG, it.nextDecayTime)
                intent.putExtra(DECAY_INTERVAL_TAG, it.decayInterval)
                intent.putExtra(DECAY_XP_TAG, it.decayXp)
            }
            activity.startActivityForResultWithAnimation(intent, requestCode)
        }

        /**
         * The decay set on the screen; the last decay time is kept from the decay it was opened with.
         */
        fun readResult(data: Intent, oldDecay: SkillDecay?): SkillDecay {
            // Missing extras fall back to -1, one day and 1.0. With no old decay, the last decay
            // time is 0.
            return SkillDecay(oldDecay?.lastDecayTime ?: 0L, data.getLongExtra(NEXT_DECAY_TIME_TAG, -1L),
                    data.getLongExtra(DECAY_INTERVAL_TAG, DateUtils.DAY_IN_MILLIS), data.getDoubleExtra(DECAY_XP_TAG, 1.0))
        }
    }
}
