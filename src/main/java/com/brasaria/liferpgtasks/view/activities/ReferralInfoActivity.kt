/*
 * Shows everything the referral program has unlocked as a plain text list, with the count in the
 * second toolbar line. onCreate attaches an empty adapter and subscribes to StatesInteractor's
 * states. Every emission, delivered on the main thread, rebuilds the whole list in showUnlocked,
 * so the screen follows state changes while it is open. The subscription goes into the base
 * activity's subscriptions.
 */
package com.brasaria.liferpgtasks.view.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.adapters.SimpleItemAdapter
import com.brasaria.liferpgtasks.controllers.StatesInteractor
import com.brasaria.liferpgtasks.model.ReferralStoreItemsStates
import com.brasaria.liferpgtasks.startActivityWithAnimation
import rx.android.schedulers.AndroidSchedulers

/**
 * The referral program: lists what the referral states have unlocked (features, themes and icon
 * sets), with their number under the title. The menu hub's referral row opens it.
 */
class ReferralInfoActivity : ThemedActivity() {

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    @BindView(R.id.toolbar_first_line)
    lateinit var toolbarFirstLine: TextView

    @BindView(R.id.toolbar_second_line)
    lateinit var toolbarSecondLine: TextView

    @BindView(R.id.recycler_view)
    lateinit var recyclerView: RecyclerView

    /**
     * The adapter is filled only through setItems. Its two lambda arguments are empty, so anything
     * it invokes through them has no effect.
     */
    private val adapter = SimpleItemAdapter(0, {}, {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_referral_info)
        ButterKnife.bind(this)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbarFirstLine.setText(R.string.referral_info_title)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        subscriptions.add(StatesInteractor().observeStates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { showUnlocked(it) })
    }

    private fun showUnlocked(states: ReferralStoreItemsStates) {
        // Each pair is an unlock flag and the title shown when that flag is set; the order here is
        // the order on screen.
        val features = listOf(
                states.isUnlimitedInventoryBought to R.string.inventory,
                states.isCustomSoundsBought to R.string.custom_sound,
                states.isUpTo5RemindersBought to R.string.reminder,
                states.isSmartGroupsUnlocked to R.string.referral_smart_groups,
                states.isCalendarUnlocked to R.string.calendar_title,
                states.isAssigningTasksUnlocked to R.string.referral_assigning_tasks,
                states.isEditingHeroLevelRequirementUnlocked to R.string.edit_hero_level_requirements_title,
                states.isNoAdsUnlocked to R.string.referral_no_ads,
                states.isTaskDurationUnlocked to R.string.task_duration_label)
        // The list is built in three parts: titles of the set flags, then SKU ids from
        // themesManager for bought themes, then titles of bought item categories. With two flags
        // set, one theme and no categories, it has three rows.
        val unlocked = features.filter { it.first }.map { getString(it.second) } +
                states.boughtThemesIds.map { themesManager.getSkuId(it) } +
                states.boughtItemCategories.map { getString(it.titleResource) }
        // The row count is the format argument, so the line always matches the number of rows,
        // e.g. 3 above.
        toolbarSecondLine.text = getString(R.string.referral_info_unlocked, unlocked.size)
        adapter.setItems(unlocked)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivityWithAnimation(Intent(context, ReferralInfoActivity::class.java))
        }
    }
}
