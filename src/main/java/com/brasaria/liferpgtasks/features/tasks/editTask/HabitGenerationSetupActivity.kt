package com.brasaria.liferpgtasks.features.tasks.editTask

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Switch
import androidx.appcompat.widget.Toolbar
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.finishActivityWithTransition
import com.brasaria.liferpgtasks.setEnabledRecursively
import com.brasaria.liferpgtasks.startActivityForResultWithAnimation
import com.brasaria.liferpgtasks.view.activities.ThemedActivity
import com.brasaria.liferpgtasks.view.customViews.MultiInputNumberView

/**
 * Turns habit generation of a task on or off and sets its number of days (the views of
 * HabitGenerationSetupActivity_ViewBinding). Returns the days, or -1 when it is off.
 */
class HabitGenerationSetupActivity : ThemedActivity() {

    lateinit var habitDaysMultiInput: MultiInputNumberView
    lateinit var habitGenerationSwitch: Switch
    private var habitEnabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_habit_generation_setup)
        ButterKnife.bind(this)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val habitDays = (savedInstanceState ?: intent.extras!!).getInt(HABIT_DAYS_TAG)
        habitDaysMultiInput.setMaxValue(999)
        habitDaysMultiInput.setTitle(getString(R.string.habit_generation))
        if (habitDays > 0) {
            habitDaysMultiInput.currentValue = habitDays
        }
        habitEnabled = habitDays > 0
        habitGenerationSwitch.isChecked = habitEnabled
        habitDaysMultiInput.setEnabledRecursively(habitEnabled)
    }

    /**
     * The switch and its label both toggle habit generation (a tap on the switch has already
     * flipped it, so the switch is set from the state rather than toggled); the days input
     * follows.
     */
    fun habitGenerationTextClick() {
        habitEnabled = !habitEnabled
        habitGenerationSwitch.isChecked = habitEnabled
        habitDaysMultiInput.setEnabledRecursively(habitEnabled)
    }

    private fun currentHabitDays() = if (habitEnabled) habitDaysMultiInput.currentValue else -1

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(HABIT_DAYS_TAG, currentHabitDays())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_habit_generation_setup, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.ok_menu_item -> {
                setResult(Activity.RESULT_OK, Intent().putExtra(HABIT_DAYS_TAG, currentHabitDays()))
                finishActivityWithTransition()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        private const val HABIT_DAYS_TAG = "HABIT_DAYS_TAG"

        fun start(activity: Activity, requestCode: Int, habitDays: Int) {
            val intent = Intent(activity, HabitGenerationSetupActivity::class.java)
            intent.putExtra(HABIT_DAYS_TAG, habitDays)
            activity.startActivityForResultWithAnimation(intent, requestCode)
        }

        fun readHabitDays(bundle: Bundle): Int = bundle.getInt(HABIT_DAYS_TAG, -1)
    }
}
