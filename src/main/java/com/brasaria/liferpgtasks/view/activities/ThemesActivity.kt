/*
 * Shows every theme as a two-colour circle in a grid with two sections: themes the user may
 * already use, and themes still for sale. Each theme id becomes a view. The view goes into the
 * owned list or the store list, depending on premium status, purchased ids and themeManager.
 * Tapping an owned theme selects it. Tapping a store theme remembers its id and opens
 * BuyThemeDialog, which offers a preview or a purchase. The grid is rebuilt from scratch when the
 * purchase manager is ready, when it reports a change, and when a new premium state arrives. After
 * a reported change, the remembered theme is selected.
 */
package com.brasaria.liferpgtasks.view.activities

import android.app.ActivityOptions
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.d0.SectionAdapter
import com.brasaria.liferpgtasks.d0.SectionAdapter.Section
import com.brasaria.liferpgtasks.d0.ThemesAdapter
import com.brasaria.liferpgtasks.f0.AnalyticsTracker
import com.brasaria.liferpgtasks.f0.LifeController
import com.brasaria.liferpgtasks.f0.ThemeColors
import com.brasaria.liferpgtasks.launchActivity
import com.brasaria.liferpgtasks.m0.UseCaseProvider
import com.brasaria.liferpgtasks.view.customViews.DoubleColorCircleView
import rx.android.schedulers.AndroidSchedulers

class ThemesActivity : BaseActivity() {

    companion object {
        @JvmField
        val launcher = ThemesActivityLauncher()
    }

    @BindView(R.id.recycler_view)
    lateinit var recyclerView: RecyclerView

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    /**
     * Holds the owned views first. setupRecyclerView then appends the store views, so after that
     * call the list holds every view and feeds the adapter.
     */
    private val ownedThemeViews: MutableList<DoubleColorCircleView> = ArrayList()
    private val storeThemeViews: MutableList<DoubleColorCircleView> = ArrayList()
    private val themeRepository: UseCaseProvider = UseCaseProvider()
    /**
     * Theme ids from the latest premium state. Any id listed here counts as owned even without
     * premium.
     */
    private val purchasedThemes: MutableList<Int> = ArrayList()
    /**
     * Id of the last store theme tapped, or -1 if none has been tapped. reloadAndSelect reads it
     * after a purchase change.
     */
    private var pendingThemeId = -1

    private fun addThemeView(themeId: Int) {
        // The circle gets three colours: background, primary and then background again, all from
        // the colours mapped to this id.
        val (bgRes, primaryRes) = ThemeColors.colorsFor(themeId)
        val themeView = DoubleColorCircleView(this).apply {
            setColors(
                intArrayOf(
                    bgRes,
                    primaryRes,
                    bgRes
                )
            )
        }

        // Any one of the three checks is enough to place the theme in the owned section.
        if (purchaseManager.isPremium() || purchasedThemes.contains(themeId) || themeManager.isOwned(themeId)) {
            ownedThemeViews.add(themeView).also {
                themeView.setOnClickListener {
                    themeManager.selectTheme(themeId, true)
                }
            }
        } else {
            storeThemeViews.add(themeView).also {
                themeView.setOnClickListener {
                    // Stored before the dialog opens so that the purchase-change handler knows
                    // which theme to select once the purchase goes through.
                    pendingThemeId = themeId
                    val price = themeManager.getPrice(themeId)
                    BuyThemeDialog.factory.create(price, themeId).show(supportFragmentManager, "BuyThemeDialog")
                }
            }
        }
    }

    private fun createThemeViews() {
        // Clearing is required because this runs on every refresh. setupRecyclerView also appends
        // into ownedThemeViews, so without the clear the views would pile up.
        ownedThemeViews.clear()
        storeThemeViews.clear()

        // The call order sets the display order within each section. Theme 60 comes first, then
        // ids 20 to 280 in steps of ten, skipping 60.
        addThemeView(60)
        addThemeView(20)
        addThemeView(30)
        addThemeView(40)
        addThemeView(50)
        addThemeView(70)
        addThemeView(80)
        addThemeView(90)
        addThemeView(100)
        addThemeView(110)
        addThemeView(120)
        addThemeView(130)
        addThemeView(140)
        addThemeView(150)
        addThemeView(160)
        addThemeView(170)
        addThemeView(180)
        addThemeView(190)
        addThemeView(200)
        addThemeView(210)
        addThemeView(220)
        addThemeView(230)
        addThemeView(240)
        addThemeView(250)
        addThemeView(260)
        addThemeView(270)
        addThemeView(280)
    }

    private fun refreshThemeList() {
        createThemeViews()
        setupRecyclerView()
    }

    private fun subscribeToThemeUpdates() {
        // This is a connectable stream. The subscriber is attached before connect() so that no
        // change emitted right after connecting is missed.
        val observable = purchaseManager.observeChanges()
        subscriptions.add(observable.observeOn(AndroidSchedulers.mainThread()).subscribe {
            reloadAndSelect()
        })
        observable.connect()
    }

    private fun loadPurchasedThemes() {
        subscriptions.add(themeRepository.observePremiumState()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { premiumState ->
                purchasedThemes.clear()
                // The list is replaced rather than merged, so an id dropped from the premium state
                // moves back to the store on the rebuild.
                purchasedThemes.addAll(premiumState.purchasedThemeIds)
                refreshThemeList()
            })
    }

    private fun reloadAndSelect() {
        createThemeViews()
        setupRecyclerView()
        // With no store theme tapped yet (-1), a purchase change only rebuilds the grid.
        if (pendingThemeId != -1) {
            themeManager.selectTheme(pendingThemeId, true)
        }
    }

    private fun setupRecyclerView() {
        recyclerView.setHasFixedSize(false)

        val columns = resources.getInteger(R.integer.themes_columns_number)
        recyclerView.layoutManager = GridLayoutManager(this, columns)

        val sections: MutableList<Section> = ArrayList()
        // Example: with 5 owned and 22 store themes, the headers sit at positions 0 and 5, and the
        // store items take combined positions 5 to 26.
        sections.add(Section(0, getString(R.string.available_themes)))

        // Store themes are appended after the owned ones, so their header starts at the owned count
        sections.add(Section(ownedThemeViews.size, getString(R.string.themes_store)))

        // This mutates ownedThemeViews. That is only correct because every caller runs
        // createThemeViews first, which resets both lists.
        storeThemeViews.forEach {
            ownedThemeViews.add(it)
        }

        val adapter = ThemesAdapter(this, ownedThemeViews)
        val mSectionedAdapter = SectionAdapter(this, R.layout.section, R.id.section_text, recyclerView, adapter)
        mSectionedAdapter.setSections(sections.toTypedArray<Section>())
        recyclerView.adapter = mSectionedAdapter
    }

    override fun onBackPressed() {
        // Back goes to the menu screen and closes this one, instead of returning to whatever
        // screen opened themes.
        MenuActivity.openMenu(this)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_themes)
        ButterKnife.bind(this)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.themes_select)

        lifeController.analyticsTracker.trackScreen(this, AnalyticsTracker.ScreenName.THEMES)

        // Listening for purchase changes is set up before the first build, so an update arriving
        // during startup still triggers a rebuild.
        subscribeToThemeUpdates()
        purchaseManager.runWhenReady { refreshThemeList() }
        loadPurchasedThemes()
    }

    class BuyThemeDialog : DialogFragment() {
        private var themeId: Int = 0
        private lateinit var price: String

        /**
         * The Buy button ends here: the theme's name, not its id, is handed to the host activity's
         * applyTheme.
         */
        private fun applyThemeByName(themeName: String) {
            themesActivity.applyTheme(themeName)
        }

        /**
         * Logs the preview event with the theme name. It passes the theme currently in use along
         * with the previewed one, then closes the themes screen.
         */
        private fun previewTheme(themeId: Int, currentThemeId: Int) {
            val themeName = themesActivity.themeManager.getThemeName(themeId)
            LifeController.getInstance().analyticsTracker.trackEvent(AnalyticsTracker.AnalyticsEvent.SHOW_THEME_PREVIEW, themeName)
            themesActivity.themeManager.previewTheme(themeId, currentThemeId)
            themesActivity.finish()
        }

        private val themesActivity: ThemesActivity
            get() {
                // Requires the dialog to be hosted by ThemesActivity; the cast throws otherwise.
                return activity as ThemesActivity
            }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // A dialog rebuilt after the device turns takes its price and theme back from the
            // saved state.
            savedInstanceState?.let {
                // After recreation the price must be in the saved state; the !! throws if it is
                // missing.
                price = it.getString(PRICE_KEY)!!
                themeId = it.getInt(THEME_ID_KEY)
            }
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity!!)
            builder.setTitle(R.string.themes_store)
            builder.setMessage(getString(R.string.buy_theme_message, price))
            builder.setNeutralButton(R.string.preview_theme) { _, _ ->
                dismiss()
                // The current theme id is read at click time, before the preview replaces it.
                previewTheme(themeId, themesActivity.themeManager.currentThemeId)
            }
                .setPositiveButton(R.string.buy) { _, _ ->
                    dismiss()
                    applyThemeByName(themesActivity.themeManager.getThemeName(themeId))
                }
            return builder.create()
        }

        override fun onSaveInstanceState(outState: Bundle) {
            super.onSaveInstanceState(outState)
            // The factory sets price and themeId as plain fields, not as fragment arguments, so
            // this bundle is the only thing that carries them across recreation.
            outState.putString(PRICE_KEY, price)
            outState.putInt(THEME_ID_KEY, themeId)
        }

        class BuyThemeDialogFactory internal constructor() {
            fun create(price: String, themeId: Int): BuyThemeDialog {
                return BuyThemeDialog().apply {
                    this.price = price
                    this.themeId = themeId
                }
            }
        }

        companion object {
            private const val PRICE_KEY = "PRICE"
            private const val THEME_ID_KEY = "THEME_ID"

            @JvmField
            val factory = BuyThemeDialogFactory()
        }
    }

    class ThemesActivityLauncher internal constructor() {
        fun launch(context: Context) {
            context.launchActivity(Intent(context, ThemesActivity::class.java))
        }

        fun launchWithAnimation(context: Context) {
            val intent = Intent(context, ThemesActivity::class.java)
            // Same start as launch, but with custom enter and exit animations passed as start
            // options.
            val bundle = ActivityOptions.makeCustomAnimation(context, R.anim.enter_start, R.anim.exit_end)
                .toBundle()
            context.startActivity(intent, bundle)
        }
    }
}
