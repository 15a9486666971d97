/*
 * Lets the user turn on automatic fail or automatic skip for a task, choose how long after overdue
 * it fires, and toggle a notification for it, then hands the choice back to the caller. The choice
 * travels as a FailSkipData value. startForResult writes it into the launching intent, onCreate
 * reads it back with fromBundle (or from saved state after recreation), and the OK menu item
 * writes the current value into the result intent. Each click handler replaces or mutates
 * failSkipData and then calls renderFailSkipData, which keeps the switches, texts and notification
 * rows in line with the data. A delay above zero means the feature is on.
 */
package com.brasaria.liferpgtasks.view.activities

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Switch
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.analyticsTracker
import com.brasaria.liferpgtasks.finishScreen
import com.brasaria.liferpgtasks.launchActivityForResult
import com.brasaria.liferpgtasks.setViewGone
import com.brasaria.liferpgtasks.setViewVisible
import com.brasaria.liferpgtasks.analytics.screens.ScreenName
import com.brasaria.liferpgtasks.features.tasks.editTask.TaskFieldsHelper
import com.brasaria.liferpgtasks.view.Dialogs.DurationDialogs
import kotlinx.android.synthetic.main.activity_fail_and_skip.*

class AutoFailAndSkipActivity : BaseActivity() {

    // Current selection; the default has both delays at -1, so both features start off.
    // renderFailSkipData reassigns it, so it matches what is shown.
    private var failSkipData = FailSkipData()

    @BindView(R.id.fail_switch)
    lateinit var failSwitch: Switch

    @BindView(R.id.skip_switch)
    lateinit var skipSwitch: Switch

    @BindView(R.id.fail_text_view)
    lateinit var failTextView: TextView

    @BindView(R.id.skip_text_view)
    lateinit var skipTextView: TextView

    @BindView(R.id.fail_notification_switch)
    lateinit var failNotificationSwitch: Switch

    @BindView(R.id.skip_notification_switch)
    lateinit var skipNotificationSwitch: Switch

    @BindView(R.id.fail_notification_container)
    lateinit var failNotificationContainer: ViewGroup

    @BindView(R.id.skip_notification_container)
    lateinit var skipNotificationContainer: ViewGroup

    // Computed once, on first access, which comes from renderFailSkipData during onCreate after
    // the layout is set.
    private val textColor by lazy {
        resolveColorAttr(R.attr.textColorNormal)
    }
    // Assigned in onCreate before the first render, which needs it for the duration texts.
    private lateinit var fieldsHelper: TaskFieldsHelper

    // The result uses the same four keys that fromBundle reads, so the caller can decode it with
    // fromBundle.
    private fun saveResultAndFinish() {
        val intent = Intent()
        val bundle = Bundle()
        failSkipData.saveToBundle(bundle)
        intent.putExtras(bundle)
        setResult(Activity.RESULT_OK, intent)
        finishScreen()
    }

    private fun showAutoDialog(isFail: Boolean) {
        setSwitchEnabled(false, skipSwitch)
        val itemsArray = resources.getStringArray(R.array.auto_fail_dialog_items)
        val adapter = ArrayAdapter<String>(this, android.R.layout.select_dialog_item, itemsArray)

        AlertDialog.Builder(this)
                .setAdapter(adapter) { _, item ->
                    var autoDelay = if (isFail) failSkipData.autoFailDelay else failSkipData.autoSkipDelay
                    // delays in milliseconds: 1 minute, 10 minutes, 1 hour, 1 day, or a custom value
                    when (item) {
                        // Preset items 0 to 3 map to fixed delays; for example, item 2 gives 60 ×
                        // 60 × 1000 = 3600000 ms.
                        0 -> autoDelay = 60000L
                        1 -> autoDelay = 600000L
                        2 -> autoDelay = 3600000L
                        3 -> autoDelay = 86400000L
                        4 -> DurationDialogs.newInstance(isFail, object : DurationDialogs.DurationChangeListener {
                            override fun onDurationChanged(duration: Long) {
                                failSkipData = if (isFail) failSkipData.copy(autoFailDelay = duration) else failSkipData.copy(autoSkipDelay = duration)
                                renderFailSkipData(failSkipData)
                            }
                        }).show(supportFragmentManager, "AutoFailCustomizeDialog")
                    }
                    // Only the side named by isFail changes; for example, item 2 with isFail true
                    // sets autoFailDelay to 3600000 and keeps autoSkipDelay.
                    failSkipData = if (isFail) failSkipData.copy(autoFailDelay = autoDelay) else failSkipData.copy(autoSkipDelay = autoDelay)
                    renderFailSkipData(failSkipData)
                }.show()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fail_and_skip)
        ButterKnife.bind(this)
        setSupportActionBar(toolbar)
        val ab = supportActionBar
        ab?.setDisplayHomeAsUpEnabled(true)
        appComponent.analytics.trackScreen(this, ScreenName.FAIL_AND_SKIP)
        fieldsHelper = TaskFieldsHelper(this)

        // Saved state is used first so edits made before a recreation survive; otherwise the
        // launching intent must carry extras, as startForResult provides.
        if (savedInstanceState != null) {
            renderFailSkipData(fromBundle(savedInstanceState))
        } else {
            renderFailSkipData(fromBundle(intent.extras!!))
        }
        analyticsTracker.trackEvent("Created")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_with_ok_button, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Only the OK button returns a result; other items, such as up navigation, go to the
            // base handling and set no result here.
            R.id.ok_button -> {
                saveResultAndFinish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        analyticsTracker.trackEvent("Resumed")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same keys as the launch extras, so onCreate can restore either one with
        // fromBundle.
        failSkipData.saveToBundle(outState)
    }

    // Adopts the given data as state first. A positive delay checks its switch and shows its
    // duration text and notification row. Otherwise it hides them, puts back the default text and
    // unchecks the notification switch, while the flag in the data itself stays as it was.
    private fun renderFailSkipData(data: FailSkipData) {
        failSkipData = data

        failNotificationSwitch.isChecked = failSkipData.failNotificationEnabled
        skipNotificationSwitch.isChecked = failSkipData.skipNotificationEnabled

        if (failSkipData.autoFailDelay > 0) {
            failSwitch.isChecked = true
            failTextView.setViewVisible(true)
            failTextView.text = fieldsHelper.getFailDurationText(failSkipData.autoFailDelay, true, false, textColor)
            failNotificationContainer.setViewVisible(true)
        } else {
            failSwitch.isChecked = false
            failTextView.setViewGone(true)
            failTextView.text = getString(R.string.auto_fail_after_1_minute_of_overdue)
            failNotificationContainer.setViewGone(true)
            failNotificationSwitch.isChecked = false
        }
        if (failSkipData.autoSkipDelay > 0) {
            skipSwitch.isChecked = true
            skipTextView.setViewVisible(true)
            skipTextView.text = fieldsHelper.getSkipDurationText(failSkipData.autoSkipDelay, true, false, textColor)
            skipNotificationContainer.setViewVisible(true)
        } else {
            skipSwitch.isChecked = false
            skipTextView.setViewGone(true)
            skipTextView.text = getString(R.string.auto_skip_after_1_minute_of_overdue)
            skipNotificationContainer.setViewGone(true)
            skipNotificationSwitch.isChecked = false
        }
    }

    // Acts as a toggle. When the fail delay is negative, it turns fail on with one minute and
    // forces skip and the skip notification off, so only one side is on. Any other value resets
    // everything to defaults. A delay of exactly 0 is not negative, so it resets too.
    @OnClick(R.id.fail_container)
    fun failContainerClick() {
        failSkipData = if (failSkipData.autoFailDelay < 0) {
            failSkipData.copy(autoFailDelay = 60000L, autoSkipDelay = -1, skipNotificationEnabled = false)
        } else {
            FailSkipData()
        }

        renderFailSkipData(failSkipData)
    }

    @OnClick(R.id.fail_notification_container)
    fun failNotificationClick() {
        // The flag is a var, so it is flipped in place without a copy; the render then shows it,
        // but the row is only visible while the fail delay is positive.
        failSkipData.failNotificationEnabled = !failSkipData.failNotificationEnabled
        renderFailSkipData(failSkipData)
    }

    @OnClick(R.id.fail_text_view)
    fun failTextClick() {
        showAutoDialog(true)
    }

    @OnClick(R.id.skip_container)
    fun skipContainerClick() {
        // Mirrors failContainerClick: enabling skip with one minute forces fail and its
        // notification off, and any non-negative delay resets to defaults.
        failSkipData = if (failSkipData.autoSkipDelay < 0) {
            failSkipData.copy(autoFailDelay = -1, autoSkipDelay = 60000L, failNotificationEnabled = false)
        } else {
            FailSkipData()
        }

        renderFailSkipData(failSkipData)
    }

    @OnClick(R.id.skip_notification_container)
    fun skipNotificationClick() {
        failSkipData.skipNotificationEnabled = !failSkipData.skipNotificationEnabled
        renderFailSkipData(failSkipData)
    }

    @OnClick(R.id.skip_text_view)
    fun skipTextClick() {
        showAutoDialog(false)
    }

    // Delays are in milliseconds, with -1 for off. Delays change only through copy, while the
    // notification flags are vars that click handlers flip directly.
    data class FailSkipData(
            val autoFailDelay: Long = -1,
            val autoSkipDelay: Long = -1,
            var failNotificationEnabled: Boolean = false,
            var skipNotificationEnabled: Boolean = false
    ) {
        /**
         * These keys must match the ones fromBundle reads.
         */
        fun saveToBundle(outBundle: Bundle) {
            outBundle.putLong(failTagKey, autoFailDelay)
            outBundle.putLong(skipTagKey, autoSkipDelay)
            outBundle.putBoolean(failNotificationTagKey, failNotificationEnabled)
            outBundle.putBoolean(skipNotificationTagKey, skipNotificationEnabled)
        }
    }

    companion object {
        private const val failTagKey = "FAIL_TAG"
        private const val skipTagKey = "SKIP_TAG"
        private const val failNotificationTagKey = "FAIL_NOTIFICATION_TAG"
        private const val skipNotificationTagKey = "SKIP_NOTIFICATION_TAG"

        /**
         * Packs the data into the intent extras that onCreate expects when there is no saved
         * state.
         */
        fun startForResult(activity: Activity, requestCode: Int, failSkipData: FailSkipData) {
            val intent = Intent(activity, AutoFailAndSkipActivity::class.java)
            val bundle = Bundle()
            failSkipData.saveToBundle(bundle)
            intent.putExtras(bundle)
            activity.launchActivityForResult(intent, requestCode)
        }

        /**
         * Bundle.getLong returns 0 and getBoolean returns false for a missing key. A missing delay
         * therefore reads as 0, which renders as off, but the first container click resets it
         * instead of enabling it.
         */
        fun fromBundle(extras: Bundle): FailSkipData {
            val autoFailDelay = extras.getLong(failTagKey)
            val autoSkipDelay = extras.getLong(skipTagKey)
            val failNotificationEnabled = extras.getBoolean(failNotificationTagKey)
            val skipNotificationEnabled = extras.getBoolean(skipNotificationTagKey)
            return FailSkipData(autoFailDelay, autoSkipDelay, failNotificationEnabled, skipNotificationEnabled)
        }
    }
}
