/*
 * Lets the user pick how a task repeats and returns the choice to the calling activity. A caller
 * launches it through start, which packs a RepeatsSetupData into intent extras. onCreate unpacks
 * them with toSetupData, or from saved state after recreation, and bindData moves them onto the
 * mode spinner, the index field and, for weekly repeats, seven day checkboxes. The spinner
 * listener shows or hides the index row and the day checkboxes as the mode changes. The OK menu
 * button runs saveResult, which turns the widgets back into integer codes in the shared data
 * object, normalizes them and finishes with RESULT_OK and the same four extras.
 */
package com.brasaria.liferpgtasks.view.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.R.id as ViewIds
import com.brasaria.liferpgtasks.binding.MondayCheckboxesBinding
import com.brasaria.liferpgtasks.binding.SaturdayCheckboxesBinding
import com.brasaria.liferpgtasks.binding.SundayCheckboxesBinding
import com.brasaria.liferpgtasks.finishActivityWithTransition
import com.brasaria.liferpgtasks.startActivityForResultWithAnimation
import com.brasaria.liferpgtasks.util.DateFormatter

class RepeatsSetupActivity : ThemedActivity() {
    /**
     * Filled by bindWeekCheckBoxes with Sunday as 1 through Saturday as 7 in every layout. They
     * stay null until week mode is first shown, and saveResult reads a null box as unchecked.
     */
    private var dayCheckBox1 : CheckBox? = null
    private var dayCheckBox2 : CheckBox? = null
    private var dayCheckBox3 : CheckBox? = null
    private var dayCheckBox4 : CheckBox? = null
    private var dayCheckBox5 : CheckBox? = null
    private var dayCheckBox6 : CheckBox? = null
    private var dayCheckBox7 : CheckBox? = null
    /**
     * Holds the settings being edited. bindData replaces it, saveResult updates it in place and
     * onSaveInstanceState writes it out. Fields that a mode does not set keep their loaded values.
     */
    private var data = RepeatsSetupData()

    /**
     * Asserts non-null on every lookup, so an id missing from the current layout throws a
     * NullPointerException instead of returning null.
     */
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    /**
     * Ordinals serve as spinner positions in both directions, so the entry order must match the
     * string list in setupModeSpinner. Ordinals differ from the stored codes: EVERY_DAY is
     * position 2 but code 0.
     */
    private enum class RepeatMode(val descriptionStringRes : Int) {
        DO_NOT_REPEAT(R.string.do_not_repeat_mode_description),
        SIMPLE_REPEAT(R.string.simple_repeat_mode_description),
        EVERY_DAY(R.string.every_day_repeat_mode_description),
        EVERY_WEEK(R.string.every_week_repeat_mode_description),
        EVERY_MONTH(R.string.every_month_repeat_mode_description),
        EVERY_YEAR(R.string.every_year_repeat_mode_description),
        REPEAT_AFTER_COMPLETION(R.string.repeat_after_completion_repeat_mode_description)
    }
    
    /**
     * The dayCheckBox fields still point at the removed views until bindWeekCheckBoxes inflates
     * new ones. It does so when week mode finds the container empty.
     */
    private fun removeDayViews() {
        findViewById<FrameLayout>(ViewIds.week_days_container).removeAllViews()
    }
    
    private fun saveResult() {
        val modePos = findViewById<Spinner>(ViewIds.repeat_mode_spinner).selectedItemPosition
        // An empty field is saved as 1. Any other non-integer text, or a number beyond Int range,
        // is not saved in the modes that read it, and the screen stays open.
        val valueToSave = findViewById<EditText>(ViewIds.repeat_index_edit_text).text.toString().ifEmpty { "1" }
        if (modePos != RepeatMode.DO_NOT_REPEAT.ordinal && modePos != RepeatMode.SIMPLE_REPEAT.ordinal
            && valueToSave.toIntOrNull() == null) return

        // Repeat mode codes: 0 day, 1 month, 2 year, 3 week, 4 no repeat, 5 simple, 6 after completion
        when(RepeatMode.values()[modePos]) {
            RepeatMode.EVERY_DAY -> {
                data.let {
                    it.repeatMode = 0
                    it.repeatIndex = valueToSave.toInt()
                }
            }
            RepeatMode.EVERY_MONTH -> {
                data.let {
                    it.repeatMode = 1
                    it.repeatIndex = valueToSave.toInt()
                }
            }
            RepeatMode.EVERY_YEAR -> {
                data.let {
                    it.repeatMode = 2
                    it.repeatIndex = valueToSave.toInt()
                }
            }
            RepeatMode.EVERY_WEEK -> {
                data.let {
                    it.repeatMode = 3
                    it.repeatIndex = valueToSave.toInt()
                    // Index 0 is always Sunday and index 6 Saturday, whichever layout was
                    // inflated, because each field is tied to a named checkbox.
                    it.repeatDaysOfWeek = mutableListOf(
                        dayCheckBox1?.isChecked ?: false,
                        dayCheckBox2?.isChecked ?: false,
                        dayCheckBox3?.isChecked ?: false,
                        dayCheckBox4?.isChecked ?: false,
                        dayCheckBox5?.isChecked ?: false,
                        dayCheckBox6?.isChecked ?: false,
                        dayCheckBox7?.isChecked ?: false
                    )
                }
            }
            RepeatMode.DO_NOT_REPEAT -> {
                data.let {
                    it.repeatability = 1
                    it.repeatMode = 4
                }
            }
            RepeatMode.SIMPLE_REPEAT -> {
                data.repeatMode = 5
            }
            RepeatMode.REPEAT_AFTER_COMPLETION -> {
                data.let {
                    it.repeatMode = 6
                    it.repeatIndex = valueToSave.toInt()
                }
            }
        }

        // An index of 0, whether typed or loaded, is raised to 1. Negative values pass through
        // unchanged.
        if (data.repeatIndex == 0) {
            data.repeatIndex = 1
        }
        // A weekly repeat with no day ticked falls back to code 4 (no repeat), and repeatability
        // keeps its current value.
        if (data.repeatMode == 3
            && !data.repeatDaysOfWeek.contains(true)) {
            data.repeatMode = 4
        }
        // Every weekday ticked at a one-week interval means the same as daily, so it is stored as
        // code 0. With "2" in the index field it stays weekly. An empty list never reaches this
        // check as weekly, because the step above already turned it into code 4.
        if (data.repeatMode == 3 && data.repeatDaysOfWeek.all { it }
            && data.repeatIndex == 1) {
            data.repeatMode = 0
        }

        // Uses the same four keys as start and writeToBundle, so the caller can read the result
        // with toSetupData.
        val intent = Intent()
            .putExtra(REPEATABILITY_TAG, data.repeatability)
            .putExtra(REPEAT_MODE_TAG, data.repeatMode)
            .putExtra(REPEAT_INDEX_TAG, data.repeatIndex)
            .putExtra(REPEAT_DAYS_OF_WEEK_TAG, data.repeatDaysOfWeek.toBooleanArray())
        // The result is set before the screen finishes, so the caller receives it.
        setResult(Activity.RESULT_OK, intent)

        finishActivityWithTransition()
    }

    private fun setupModeSpinner() {
        // The entry order matches RepeatMode, so a position maps to its enum entry through
        // values()[position].
        val repeatModeList = listOf(
            getString(R.string.task_repeat_do_not_repeat),
            getString(R.string.simple_repeat),
            getString(R.string.task_repeat_every_day),
            getString(R.string.task_repeat_every_week),
            getString(R.string.task_repeat_every_month),
            getString(R.string.task_repeat_every_year),
            getString(R.string.repeat_after_completion)
        )

        val adapter = ArrayAdapter<CharSequence>(this, R.layout.simple_spinner_item, repeatModeList.toTypedArray())
        findViewById<Spinner>(ViewIds.repeat_mode_spinner).adapter = adapter
        findViewById<Spinner>(ViewIds.repeat_mode_spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Selections made in code through setSelection also reach this listener. It only
            // changes what is shown and never writes to data.
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                findViewById<TextView>(ViewIds.task_repeat_description).text = getString(RepeatMode.values()[position].descriptionStringRes)
                // DO_NOT_REPEAT and SIMPLE_REPEAT hide the index row. The other modes show it and
                // set its unit label. Every mode except EVERY_WEEK clears the day checkboxes.
                when(RepeatMode.values()[position]) {
                    RepeatMode.DO_NOT_REPEAT -> {
                        findViewById<LinearLayout>(ViewIds.repeat_index_layout).visibility = View.GONE
                        removeDayViews()
                    }
                    RepeatMode.SIMPLE_REPEAT -> {
                        findViewById<LinearLayout>(ViewIds.repeat_index_layout).visibility = View.GONE
                        removeDayViews()
                    }
                    RepeatMode.EVERY_DAY -> {
                        findViewById<LinearLayout>(ViewIds.repeat_index_layout).visibility = View.VISIBLE
                        findViewById<TextView>(ViewIds.every).setText(R.string.day)
                        removeDayViews()
                    }
                    RepeatMode.EVERY_WEEK -> {
                        findViewById<LinearLayout>(ViewIds.repeat_index_layout).visibility = View.VISIBLE
                        findViewById<TextView>(ViewIds.every).setText(R.string.week)
                        // Rebuilds the checkboxes from data when none are shown. Data still holds the
                        // loaded days, so switching away from week mode and back restores them.
                        if (findViewById<FrameLayout>(ViewIds.week_days_container).childCount == 0) bindWeekCheckBoxes(data)
                    }
                    RepeatMode.EVERY_MONTH -> {
                        findViewById<LinearLayout>(ViewIds.repeat_index_layout).visibility = View.VISIBLE
                        findViewById<TextView>(ViewIds.every).setText(R.string.month)
                        removeDayViews()
                    }
                    RepeatMode.EVERY_YEAR -> {
                        findViewById<LinearLayout>(ViewIds.repeat_index_layout).visibility = View.VISIBLE
                        findViewById<TextView>(ViewIds.every).setText(R.string.year)
                        removeDayViews()
                    }
                    RepeatMode.REPEAT_AFTER_COMPLETION -> {
                        findViewById<LinearLayout>(ViewIds.repeat_index_layout).visibility = View.VISIBLE
                        findViewById<TextView>(ViewIds.every).setText(R.string.days_after_completion)
                        removeDayViews()
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    /**
     * setupData.repeatDaysOfWeek must hold at least seven entries, read as index 0 (Sunday)
     * through 6 (Saturday). Otherwise the final assignments throw IndexOutOfBoundsException.
     */
    private fun bindWeekCheckBoxes(setupData: RepeatsSetupData) {
        // Selecting a new position makes the spinner call onItemSelected, which in week mode keeps
        // the checkboxes inflated here, so no further callback follows.
        findViewById<Spinner>(ViewIds.repeat_mode_spinner).setSelection(RepeatMode.EVERY_WEEK.ordinal)
        // Clearing first means a repeated call leaves one set of checkboxes, not two stacked in
        // the FrameLayout.
        findViewById<FrameLayout>(ViewIds.week_days_container).removeAllViews()
        // First day of week: 7 selects the Sunday layout, 6 the Saturday layout, anything else Monday
        when(DateFormatter.INSTANCE.getFirstDayOfWeek2()) {
            7 -> {
                // Each branch attaches its layout to the container and maps the same seven named
                // checkboxes to the same fields, so only the inflated layout differs.
                SundayCheckboxesBinding
                        .inflate(LayoutInflater.from(this), findViewById<FrameLayout>(ViewIds.week_days_container), true)
                        .run {
                            dayCheckBox1 = sundayCheckbox
                            dayCheckBox2 = mondayCheckbox
                            dayCheckBox3 = tuesdayCheckbox
                            dayCheckBox4 = wednesdayCheckbox
                            dayCheckBox5 = thursdayCheckbox
                            dayCheckBox6 = fridayCheckbox
                            dayCheckBox7 = saturdayCheckbox
                        }
            }
            6 -> {
                SaturdayCheckboxesBinding
                        .inflate(LayoutInflater.from(this), findViewById<FrameLayout>(ViewIds.week_days_container), true)
                        .run {
                            dayCheckBox1 = sundayCheckbox
                            dayCheckBox2 = mondayCheckbox
                            dayCheckBox3 = tuesdayCheckbox
                            dayCheckBox4 = wednesdayCheckbox
                            dayCheckBox5 = thursdayCheckbox
                            dayCheckBox6 = fridayCheckbox
                            dayCheckBox7 = saturdayCheckbox
                        }
            }
            else -> {
                MondayCheckboxesBinding
                        .inflate(LayoutInflater.from(this), findViewById<FrameLayout>(ViewIds.week_days_container), true)
                        .run {
                            dayCheckBox1 = sundayCheckbox
                            dayCheckBox2 = mondayCheckbox
                            dayCheckBox3 = tuesdayCheckbox
                            dayCheckBox4 = wednesdayCheckbox
                            dayCheckBox5 = thursdayCheckbox
                            dayCheckBox6 = fridayCheckbox
                            dayCheckBox7 = saturdayCheckbox
                        }
            }
        }
        // Ticks follow the argument rather than the data field, although onItemSelected passes
        // data itself.
        dayCheckBox1?.isChecked = setupData.repeatDaysOfWeek[0]
        dayCheckBox2?.isChecked = setupData.repeatDaysOfWeek[1]
        dayCheckBox3?.isChecked = setupData.repeatDaysOfWeek[2]
        dayCheckBox4?.isChecked = setupData.repeatDaysOfWeek[3]
        dayCheckBox5?.isChecked = setupData.repeatDaysOfWeek[4]
        dayCheckBox6?.isChecked = setupData.repeatDaysOfWeek[5]
        dayCheckBox7?.isChecked = setupData.repeatDaysOfWeek[6]
    }

    /**
     * Keeps the given object rather than a copy, so saveResult later edits this same instance.
     */
    private fun bindData(setupData: RepeatsSetupData) {
        data = setupData

        // Maps stored codes back to spinner positions. A code outside 0 to 6 leaves the spinner
        // where it was.
        when(setupData.repeatMode) {
            0 -> findViewById<Spinner>(ViewIds.repeat_mode_spinner).setSelection(RepeatMode.EVERY_DAY.ordinal)
            1 -> findViewById<Spinner>(ViewIds.repeat_mode_spinner).setSelection(RepeatMode.EVERY_MONTH.ordinal)
            2 ->  findViewById<Spinner>(ViewIds.repeat_mode_spinner).setSelection(RepeatMode.EVERY_YEAR.ordinal)
            3 -> {
                // Week mode sets its spinner position inside bindWeekCheckBoxes, which also
                // inflates the checkboxes.
                bindWeekCheckBoxes(setupData)
            }
            4 -> findViewById<Spinner>(ViewIds.repeat_mode_spinner).setSelection(RepeatMode.DO_NOT_REPEAT.ordinal)
            5 -> findViewById<Spinner>(ViewIds.repeat_mode_spinner).setSelection(RepeatMode.SIMPLE_REPEAT.ordinal)
            6 -> findViewById<Spinner>(ViewIds.repeat_mode_spinner).setSelection(RepeatMode.REPEAT_AFTER_COMPLETION.ordinal)
        }
        // The text is set in every mode, even where its row is hidden, so switching to a mode that
        // shows the row displays the loaded value.
        findViewById<EditText>(ViewIds.repeat_index_edit_text).setText(setupData.repeatIndex.toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_repeats_setup)
        applyStatusBarColor()
        
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.repeat_mode)

        // The adapter must be in place before bindData calls setSelection.
        setupModeSpinner()
        if (savedInstanceState == null){
            // A fresh launch needs the extras written by start. Both this !! and the !! on the day
            // array in toSetupData throw if they are missing.
            bindData(toSetupData(intent.extras!!))
        } else {
            // After recreation, the bundle holds what onSaveInstanceState wrote from data.
            bindData(toSetupData(savedInstanceState))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_with_ok_button, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns true even when saveResult rejects the index text, so the screen stays open.
        if (item.itemId == R.id.ok_button) {
            saveResult()
            return true
        }
        // Other items, including the up arrow enabled in onCreate, go to the superclass.
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the data object, which the widgets change only inside saveResult. onCreate reads
        // it back through toSetupData.
        data.writeToBundle(outState)
    }
    
    /**
     * The defaults are repeatability -1, code 4 (no repeat), index 1 and an empty day list. The
     * list needs seven entries before week mode can bind it.
     */
    data class RepeatsSetupData(
            var repeatability : Int = -1,
            var repeatMode : Int = 4,
            var repeatIndex : Int = 1,
            var repeatDaysOfWeek : MutableList<Boolean> = mutableListOf()
    ) {
        /**
         * Uses the same keys and types as start, so toSetupData can read the bundle back.
         */
        fun writeToBundle(outBundle: Bundle) {
            outBundle.putInt(REPEATABILITY_TAG, repeatability)
            outBundle.putInt(REPEAT_MODE_TAG, repeatMode)
            outBundle.putInt(REPEAT_INDEX_TAG, repeatIndex)
            outBundle.putBooleanArray(REPEAT_DAYS_OF_WEEK_TAG, repeatDaysOfWeek.toBooleanArray())
        }
    }
    
    companion object {
        /**
         * These keys are shared by the launch intent, the result intent and the saved-state
         * bundle.
         */
        private const val REPEATABILITY_TAG = "REPEATABILITY_TAG"
        private const val REPEAT_MODE_TAG = "REPEAT_MODE_TAG"
        private const val REPEAT_INDEX_TAG = "REPEAT_INDEX_TAG"
        private const val REPEAT_DAYS_OF_WEEK_TAG = "REPEAT_DAYS_OF_WEEK_TAG"

        /**
         * Launches the screen for a result under requestCode. The answer comes back with the same
         * keys.
         */
        fun start(activity: Activity, requestCode: Int, data: RepeatsSetupData) {
            val intent = Intent(activity, RepeatsSetupActivity::class.java)
                .putExtra(REPEATABILITY_TAG, data.repeatability)
                .putExtra(REPEAT_MODE_TAG, data.repeatMode)
                .putExtra(REPEAT_INDEX_TAG, data.repeatIndex)
                .putExtra(REPEAT_DAYS_OF_WEEK_TAG, data.repeatDaysOfWeek.toBooleanArray())
            activity.startActivityForResultWithAnimation(intent, requestCode)
        }

        /**
         * A missing int key reads as 0, which gives code 0 (daily) for the mode and index 0. A
         * missing day array throws on the !!.
         */
        fun toSetupData(extras: Bundle): RepeatsSetupData {
            return RepeatsSetupData(
                    extras.getInt(REPEATABILITY_TAG),
                    extras.getInt(REPEAT_MODE_TAG),
                    extras.getInt(REPEAT_INDEX_TAG),
                    extras.getBooleanArray(REPEAT_DAYS_OF_WEEK_TAG)!!.toMutableList()
            )
        }
    }
}
