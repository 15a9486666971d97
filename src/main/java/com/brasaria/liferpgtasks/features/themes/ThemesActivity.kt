/*
 * Shows a grid of themes, each marked available when the user is premium, owns the theme, or the
 * theme manager reports it available. The whole list is rebuilt by loadThemeItems and handed to a
 * fresh ThemeListAdapter when billing finishes initializing, when billing updates arrive and when
 * the owned-theme state emits. The adapter gets one callback that applies a theme and one that
 * opens BuyThemeDialogFragment. That dialog can preview the theme or open the premium screen.
 */
package com.brasaria.liferpgtasks.features.themes

import android.app.ActivityOptions
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker
import com.brasaria.liferpgtasks.analytics.BackupManager
import com.brasaria.liferpgtasks.analytics.ThemeManager
import com.brasaria.liferpgtasks.controllers.StatesInteractor
import com.brasaria.liferpgtasks.features.purchases.PremiumActivity
import com.brasaria.liferpgtasks.startActivityWithAnimation
import com.brasaria.liferpgtasks.util.Formats
import com.brasaria.liferpgtasks.view.activities.MenuActivity
import com.brasaria.liferpgtasks.view.activities.ThemedActivity
import com.brasaria.liferpgtasks.view.customViews.DoubleColorCircleView
import kotlinx.android.synthetic.main.activity_themes.*
import rx.android.schedulers.AndroidSchedulers

class ThemesActivity : ThemedActivity() {
    /**
     * Rebuilt from scratch by loadThemeItems, and its order is the order shown in the grid.
     */
    private var themeItems = mutableListOf<ThemeListItem>()
    private val themesStore = StatesInteractor()
    /**
     * Replaced on each emission of themesStore and read by addThemeItem, so it must be updated
     * before the list is rebuilt.
     */
    private val purchasedThemeIds = mutableListOf<Int>()
    private var selectedThemeId = -1

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, ThemesActivity::class.java)
            context.startActivityWithAnimation(intent)
        }

        /**
         * Unlike start, this passes explicit enter and exit animations from resources through
         * ActivityOptions.
         */
        fun startWithAnimation(context: Context) {
            val intent = Intent(context, ThemesActivity::class.java)
            val options: Bundle = ActivityOptions.makeCustomAnimation(context,
                R.anim.enter_start, R.anim.exit_end).toBundle()
            context.startActivity(intent, options)
        }
    }

    /**
     * Pair.first is the accent and pair.second the primary colour. The availability flag is true
     * if any of the three checks passes, so a non-premium user who bought a theme still gets it
     * marked available.
     */
    private fun addThemeItem(themeId: Int) {
        val pair = ThemeManager.Companion.getAccentAndPrimaryColors(themeId)
        val primary = pair.second
        val accent = pair.first

        val colors = intArrayOf(primary, accent, primary)
        DoubleColorCircleView(this).setColors(colors)

        themeItems.add(ThemeListItem(accent, primary, billingManager.isPremium() || purchasedThemeIds.contains(themeId) || themesManager.isThemeAvailable(themeId), themeId))
    }

    private fun loadThemeItems() {
        // Cleared first so repeated rebuilds don't append duplicates. The order of the calls below
        // fixes the grid order.
        themeItems.clear()
        addThemeItem(60)
        addThemeItem(20)
        addThemeItem(30)
        addThemeItem(40)
        addThemeItem(50)
        addThemeItem(70)
        addThemeItem(80)
        addThemeItem(90)
        addThemeItem(100)
        addThemeItem(110)
        addThemeItem(120)
        addThemeItem(130)
        addThemeItem(140)
        addThemeItem(150)
        addThemeItem(160)
        addThemeItem(170)
        addThemeItem(180)
        addThemeItem(190)
        addThemeItem(200)
        addThemeItem(210)
        addThemeItem(220)
        addThemeItem(230)
        addThemeItem(240)
        addThemeItem(250)
        addThemeItem(260)
        addThemeItem(270)
        addThemeItem(280)
    }

    private fun refreshThemeList() {
        loadThemeItems()
        setupRecyclerView()
    }

    private fun observeThemeSelection() {
        // The subscriber is added before connect() so it is attached when the stream starts
        // emitting. Each emission is handled on the main thread and rebuilds the list.
        val theme = billingManager.updatesSubject
        subscriptions.add(
            theme
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { reloadThemes() })
        theme.connect()
    }

    private fun observeOwnedThemes() {
        subscriptions.add(
            themesStore
                .observeStates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Clear followed by addAll replaces the owned set rather than merging it, so
                    // an id missing from the new state is no longer counted as owned.
                    purchasedThemeIds.clear()
                    purchasedThemeIds.addAll(it.boughtThemesIds)
                    refreshThemeList()
                }
        )
    }

    private fun onThemeClicked(themeId: Int) {
        themesManager.applyTheme(themeId, true)
    }

    private fun reloadThemes() {
        loadThemeItems()
        setupRecyclerView()

        // Apply selected theme
        if (selectedThemeId != -1) {
            themesManager.applyTheme(selectedThemeId, true)
        }
    }

    private fun setupRecyclerView() {
        // A new adapter is built on every call, so it always wraps the current themeItems. The
        // first lambda applies the tapped theme and the second opens the purchase dialog.
        recycler_view.adapter =
            ThemeListAdapter(this, themeItems, { onThemeClicked(it) }) {
                showPurchaseDialog(it)
            }
        recycler_view.setHasFixedSize(false)

        // The column count comes from a resource integer, so it can differ between resource
        // configurations.
        val columnsNumber = resources.getInteger(R.integer.themes_columns_number)
        recycler_view.layoutManager = GridLayoutManager(this, columnsNumber)
    }

    private fun showPurchaseDialog(themeId: Int) {
        val dialog = BuyThemeDialogFragment.newInstance(themeId)
        dialog.show(supportFragmentManager, "BuyThemeDialog")
    }

    override fun onBackPressed() {
        // Back starts MenuActivity and finishes this screen, rather than doing plain back-stack
        // navigation.
        MenuActivity.launcher.start(this)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_themes)

        setSupportActionBar(themes_toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setTitle("${getString(R.string.themes_select)}")
        }

        // The order matters: billing updates are observed first, the list is first built once
        // billing reports it is initialized, and owned-theme emissions rebuild it again.
        observeThemeSelection()

        billingManager.setOnInitializedListener {
            refreshThemeList()
        }

        observeOwnedThemes()
    }

    class BuyThemeDialogFragment : DialogFragment() {
        /**
         * Set directly by newInstance rather than through fragment arguments, so it survives
         * recreation only through onSaveInstanceState below.
         */
        private var themeId = 0

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // A dialog rebuilt after the device turns takes its theme back from the saved state.
            savedInstanceState?.let { themeId = it.getInt(THEME_ID_KEY) }
            val builder = AlertDialog.Builder(requireContext())
                .setTitle(R.string.premium_feature_dialog_title)
                .setMessage(getString(R.string.theme_is_available_with_sub_message))
                .setNeutralButton(R.string.preview_theme) { _, _ ->
                    dismiss()
                    // Preview applies the theme, keeping the current one to fall back to, and
                    // then closes ThemesActivity.
                    applyTheme(themeId, ThemeManager.Companion.getCurrentThemeId())
                }
                .setPositiveButton(Formats.getTryForFreeText(requireContext())) { _, _ ->
                    dismiss()
                    PremiumActivity.start(requireContext(), false, "theme")
                }
            return builder.create()
        }

        override fun onSaveInstanceState(outState: Bundle) {
            super.onSaveInstanceState(outState)
            outState.putInt(THEME_ID_KEY, themeId)
        }

        companion object {
            private const val THEME_ID_KEY = "THEME_ID"

            fun newInstance(themeId: Int) : BuyThemeDialogFragment {
                return BuyThemeDialogFragment().apply {
                    this.themeId = themeId
                }
            }
        }

        /**
         * Throws if the dialog is hosted by any activity other than ThemesActivity, because the
         * host is cast.
         */
        private val themesActivity: ThemesActivity
            get() = requireActivity() as ThemesActivity

        /**
         * Logs a ThemePreviewShown event with the SKU id from themesManager, passes both ids to
         * applyWidgetTheme and then finishes the host activity.
         */
        private fun applyTheme(themeId: Int, widgetTheme: Int) {
            (themesActivity.themesManager.getSkuId(themeId)).let {
                BackupManager.getInstance().tracker.logEvent(AnalyticsTracker.Event.ThemePreviewShown(it))
            }
            themesActivity.themesManager.applyWidgetTheme(themeId, widgetTheme)
            themesActivity.finish()
        }
    }

}
