/*
 * Renders the app's bottom tab bar, starts another screen when a tab other than the current one is
 * tapped, and marks the current tab with a soft radial glow and an accent tint. After inflation,
 * the host must call setup once with the current tab and colors. setup subscribes to three Rx
 * streams, all delivered on the main thread and all cancelled together when the view leaves the
 * window: the list of tabs the user chose to show, the hero icon, and whether friend requests are
 * pending. The hero icon and the visible-tab list are kept in companion fields, so every bar
 * instance shares them. Each repaint first resets every tab to its plain look, then styles only
 * the selected tab.
 */
package com.brasaria.liferpgtasks.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.brasaria.liferpgtasks.DoItNowApp
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.controllers.PreferencesRepository
import com.brasaria.liferpgtasks.controllers.HeroStatusManager
import com.brasaria.liferpgtasks.controllers.UserManager
import com.brasaria.liferpgtasks.dpToPixels
import com.brasaria.liferpgtasks.features.achievementsSection.AchievementsActivity
import com.brasaria.liferpgtasks.features.inventory.InventoryActivity
import com.brasaria.liferpgtasks.features.mainSection.MainActivity
import com.brasaria.liferpgtasks.features.rewards.rewardsSection.RewardsActivity
import com.brasaria.liferpgtasks.features.tasks.tasksSection.TasksActivity
import com.brasaria.liferpgtasks.fadeOutAndGone
import com.brasaria.liferpgtasks.fadeOutAndInvisible
import com.brasaria.liferpgtasks.model.HeroIconDrawable
import com.brasaria.liferpgtasks.resolveContextThemeColor
import com.brasaria.liferpgtasks.fadeInAndVisible
import com.brasaria.liferpgtasks.util.AppPreferences2
import com.brasaria.liferpgtasks.view.activities.MenuActivity
import de.hdodenhof.circleimageview.CircleImageView
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.addTo
import rx.subscriptions.CompositeSubscription
import java.lang.ref.WeakReference
import kotlin.math.min

/**
 * The JvmOverloads constructor gives the view the constructor overloads that layout inflation
 * calls.
 */
class BottomNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * HERO and MENU are always shown. The other five tabs are shown only when they appear in the
     * shared selectedTabs list.
     */
    enum class Tab {
        HERO, TASKS, CALENDAR, REWARDS, ACHIEVEMENTS, INVENTORY, MENU
    }

    /**
     * Holds every subscription that setup opens, so that onDetachedFromWindow can cancel them all
     * in one call.
     */
    private val disposables = CompositeSubscription()

    /**
     * setup assigns this field. A tab click, highlight or hero-icon callback that happens before
     * setup throws UninitializedPropertyAccessException.
     */
    private lateinit var selectedTab: Tab
    /**
     * These colors are placeholders that setup always overwrites. Icons painted before setup would
     * use them.
     */
    private var inactiveColor: Int = Color.BLACK
    private var activeColor: Int = Color.WHITE
    private var accentColor: Int = Color.RED
    /**
     * The theme color is resolved on first use and then reused for every highlight background this
     * view builds.
     */
    private val tabHighlightColor by lazy {
        context.resolveContextThemeColor(R.attr.selectedBottomTabBgColor)
    }

    /**
     * Becomes false after the first successful tab click and is never set back to true in this
     * class. Each bar therefore starts at most one navigation, which also stops double taps from
     * launching two screens.
     */
    private var navigationEnabled: Boolean = true

    // mode 1: tinted icon in heroImageView, otherwise a round image in roundedHeroImageView
    private var heroIconStyle: Int = 1
    /**
     * This is the same drawable instance that the hero image view shows, so a color filter set
     * here later recolors the visible icon.
     */
    private var heroDrawable: Drawable? = null

    private val heroIconUseCase = HeroStatusManager()
    private val userUseCase = UserManager()

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Only visibility is applied here, because colors and the selected tab are not known until
        // setup.
        updateVisibleTabs()
    }

    fun setup(
        selectedTab: Tab,
        inactiveColor: Int,
        activeColor: Int,
        accentColor: Int,
        onClosed: () -> Unit
    ) {
        // The colors must be stored before any of the calls below, because each of those calls
        // paints with them.
        this.selectedTab = selectedTab
        this.inactiveColor = inactiveColor
        this.activeColor = activeColor
        this.accentColor = accentColor

        // The highlight must come before loadHeroIcon. If the icon arrives while HERO is selected,
        // onHeroIconLoaded highlights again, so the accent tint wins whichever happens first.
        subscribeSelectedTabs()
        setupNavigationTabs(onClosed)
        highlightTab(selectedTab)
        loadHeroIcon()
        subscribeFriendRequests()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear unsubscribes every stream, which prevents callbacks into a view that is no longer
        // attached. A later setup can add new subscriptions to the same container.
        disposables.clear()
    }

    /**
     * The hero and menu tabs are forced visible. Each of the five remaining tabs is faded in or
     * removed from layout depending on the shared list.
     */
    private fun updateVisibleTabs() {
        findViewById<FrameLayout>(R.id.heroTab)!!.fadeInAndVisible()
        findViewById<RelativeLayout>(R.id.menuTab)!!.fadeInAndVisible()
        Tab.values().forEach {
            val tabView = when (it) {
                Tab.TASKS -> findViewById<FrameLayout>(R.id.tasksTab)!!
                Tab.CALENDAR -> findViewById<FrameLayout>(R.id.calendarTab)!!
                Tab.REWARDS -> findViewById<FrameLayout>(R.id.rewardsTab)!!
                Tab.ACHIEVEMENTS -> findViewById<FrameLayout>(R.id.achievementsTab)!!
                Tab.INVENTORY -> findViewById<FrameLayout>(R.id.inventoryTab)!!
                else -> return@forEach
            }
            // For example, if selectedTabs is [HERO, TASKS, MENU], the tasks tab fades in while
            // calendar, rewards, achievements and inventory become GONE, and the remaining tabs
            // share the bar's width.
            if (it in selectedTabs) tabView.fadeInAndVisible() else tabView.fadeOutAndGone()
        }
    }

    /**
     * Resolves a theme attribute to a drawable, so icons follow the active theme. The result is
     * null if the theme does not define the attribute.
     */
    private fun getAttrDrawable(@AttrRes attrRes: Int): Drawable? {
        val attrs = intArrayOf(attrRes)
        val ta: TypedArray = context.obtainStyledAttributes(attrs)
        val drawableFromTheme = ta.getDrawable(0)
        // The TypedArray is recycled before returning. The drawable has already been read out, so
        // it stays usable.
        ta.recycle()
        return drawableFromTheme
    }

    private fun getTintedDrawable(@DrawableRes resId: Int, color: Int): Drawable? {
        val drawable = ContextCompat.getDrawable(context, resId)
        // SRC_ATOP replaces the color of the opaque pixels and keeps their alpha, so the icon's
        // shape is kept.
        drawable?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        return drawable
    }

    /**
     * This puts every tab back into its unselected look. highlightTab calls it first and then
     * restyles only the chosen tab.
     */
    private fun resetTabColors() {
        findViewById<CircleImageView>(R.id.roundedHeroImageView)!!.apply {
            borderWidth = context.dpToPixels(2f).toInt()
            borderColor = Color.TRANSPARENT
        }
        findViewById<View>(R.id.heroTab)!!.setBackgroundColor(Color.TRANSPARENT)
        findViewById<View>(R.id.tasksTab)!!.setBackgroundColor(Color.TRANSPARENT)
        findViewById<View>(R.id.calendarTab)!!.setBackgroundColor(Color.TRANSPARENT)
        findViewById<View>(R.id.rewardsTab)!!.setBackgroundColor(Color.TRANSPARENT)
        findViewById<View>(R.id.achievementsTab)!!.setBackgroundColor(Color.TRANSPARENT)
        findViewById<View>(R.id.inventoryTab)!!.setBackgroundColor(Color.TRANSPARENT)
        findViewById<View>(R.id.menuTab)!!.setBackgroundColor(Color.TRANSPARENT)
        // The shared cached hero icon is reapplied only if it has not been garbage-collected.
        // Otherwise the hero view keeps whatever it last showed.
        heroIconRef?.get()?.let { applyHeroIcon(it) }
        findViewById<ImageView>(R.id.tasksImageView)!!.setImageDrawable(getAttrDrawable(R.attr.ic_tasks_list))
        findViewById<ImageView>(R.id.calendarImageView)!!.setImageDrawable(getAttrDrawable(R.attr.ic_calendar))
        findViewById<ImageView>(R.id.rewardsImageView)!!.setImageDrawable(getAttrDrawable(R.attr.ic_reward))
        findViewById<ImageView>(R.id.achievementsImageView)!!.setImageDrawable(getAttrDrawable(R.attr.ic_achievements))
        // The briefcase comes from a fixed resource rather than a theme attribute, so it is tinted
        // explicitly to the inactive color. The theme icons above are shown untinted.
        findViewById<ImageView>(R.id.inventoryImageView)!!.setImageDrawable(
            getTintedDrawable(
                R.drawable.item_image_briefcase,
                inactiveColor
            )
        )
        findViewById<ImageView>(R.id.menuImageView)!!.setImageDrawable(getAttrDrawable(R.attr.ic_menu))
    }

    /**
     * Mode 1 shows a tinted silhouette in the plain image view. Any other mode shows the drawable
     * unchanged inside the circular view.
     */
    private fun applyHeroIcon(heroIconDrawable: HeroIconDrawable) {
        this.heroIconStyle = heroIconDrawable.mode
        this.heroDrawable = heroIconDrawable.icon
        if (heroIconStyle == 1) {
            heroDrawable?.setColorFilter(
                if (selectedTab == Tab.HERO) activeColor else inactiveColor, PorterDuff.Mode.SRC_ATOP
            )
            findViewById<ImageView>(R.id.heroImageView)!!.setImageDrawable(heroDrawable)
            findViewById<ImageView>(R.id.heroImageView)!!.fadeInAndVisible()
            findViewById<CircleImageView>(R.id.roundedHeroImageView)!!.fadeOutAndGone()
        } else {
            // The plain view is made INVISIBLE rather than GONE, so it keeps its layout space
            // while the circular view is shown.
            findViewById<ImageView>(R.id.heroImageView)!!.fadeOutAndInvisible()
            findViewById<CircleImageView>(R.id.roundedHeroImageView)!!.fadeInAndVisible()
            findViewById<CircleImageView>(R.id.roundedHeroImageView)!!.setImageDrawable(heroDrawable)
            // A transparent 2dp border is used when the tab is not highlighted. highlightTab uses
            // the same width with an accent color, so the image does not change size when the hero
            // tab is selected.
            findViewById<CircleImageView>(R.id.roundedHeroImageView)!!.apply {
                borderWidth = context.dpToPixels(2f).toInt()
                borderColor = Color.TRANSPARENT
            }
        }
    }

    private fun loadHeroIcon() {
        // getDimension returns the size in pixels for the current screen density. That pixel value
        // is what the status stream receives.
        val iconSize = DoItNowApp.getAppContext().resources.getDimension(R.dimen.bottom_icon_size)
        disposables.add(
            heroIconUseCase.observeStatusForLevel(iconSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onHeroIconLoaded)
        )
    }

    private fun onHeroIconLoaded(heroIconDrawable: HeroIconDrawable) {
        applyHeroIcon(heroIconDrawable)
        heroIconRef = WeakReference(heroIconDrawable)
        // applyHeroIcon tints with activeColor and clears the border. When HERO is the current
        // tab, highlighting again replaces that with the accent style.
        if (selectedTab == Tab.HERO) highlightTab(Tab.HERO)
    }

    private fun setupNavigationTabs(onClosed: () -> Unit) {
        findViewById<View>(R.id.heroTab)!!.setOnClickListener {
            // A click on the tab that is already shown, or any click after a navigation has
            // started, does nothing.
            if (selectedTab == Tab.HERO || !navigationEnabled) return@setOnClickListener
            MainActivity.NAVIGATOR.start(context, true)
            onClosed()
            // onClosed runs before navigation is disabled, so the host can react even if this bar
            // stays on screen.
            navigationEnabled = false
        }

        findViewById<View>(R.id.tasksTab)!!.setOnClickListener {
            if (selectedTab == Tab.TASKS || !navigationEnabled) return@setOnClickListener
            TasksActivity.start(context)
            onClosed()
            navigationEnabled = false
        }

        findViewById<View>(R.id.calendarTab)!!.setOnClickListener {
            if (selectedTab == Tab.CALENDAR || !navigationEnabled) return@setOnClickListener
            // If no calendar mode is stored, nothing is launched, but onClosed still runs and
            // navigation is still disabled.
            AppPreferences2.getSelectedCalendarMode()?.switchMode(context, true)
            onClosed()
            navigationEnabled = false
        }

        findViewById<View>(R.id.rewardsTab)!!.setOnClickListener {
            if (selectedTab == Tab.REWARDS || !navigationEnabled) return@setOnClickListener
            RewardsActivity.launch(context)
            onClosed()
            navigationEnabled = false
        }

        findViewById<View>(R.id.achievementsTab)!!.setOnClickListener {
            if (selectedTab == Tab.ACHIEVEMENTS || !navigationEnabled) return@setOnClickListener
            AchievementsActivity.start(context)
            onClosed()
            navigationEnabled = false
        }

        findViewById<View>(R.id.inventoryTab)!!.setOnClickListener {
            if (selectedTab == Tab.INVENTORY || !navigationEnabled) return@setOnClickListener
            InventoryActivity.start(context)
            onClosed()
            navigationEnabled = false
        }

        findViewById<View>(R.id.menuTab)!!.setOnClickListener {
            if (selectedTab == Tab.MENU || !navigationEnabled) return@setOnClickListener
            MenuActivity.start(context)
            onClosed()
            navigationEnabled = false
        }
    }

    private fun subscribeSelectedTabs() {
        // Each emission replaces the shared tab list and updates this bar's visibility.
        val subscription = PreferencesRepository()
            .tabs
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onSelectedTabsChanged)
        subscription.addTo(disposables)
    }

    private fun onSelectedTabsChanged(tabs: List<Tab>) {
        // Writing the companion field means any bar that later calls updateVisibleTabs uses this
        // list, even if it has not received the emission itself.
        selectedTabs = tabs
        updateVisibleTabs()
    }

    private fun subscribeFriendRequests() {
        // The badge is an accent-colored oval set on the notification image view. The subscription
        // below only fades that view in or out.
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(accentColor)
        }
        findViewById<ImageView>(R.id.menuNotificationImageView)!!.setImageDrawable(drawable)
        // distinctUntilChanged passes through only changes of the flag, so other updates to the
        // user do not repeat the fade animation.
        val subscription = userUseCase
            .observeUser()
            .map { it.hasPendingFriendRequests }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onPendingFriendRequestsChanged)
        subscription.addTo(disposables)
    }

    private fun onPendingFriendRequestsChanged(pending: Boolean) {
        if (pending) {
            findViewById<ImageView>(R.id.menuNotificationImageView)!!.fadeInAndVisible()
        } else {
            findViewById<ImageView>(R.id.menuNotificationImageView)!!.fadeOutAndGone()
        }
    }

    /**
     * resetTabColors restyles all seven tabs, then exactly one tab gets the glow background and
     * the accent tint.
     */
    private fun highlightTab(tab: Tab) {
        tab.apply {
            resetTabColors()
            when (this) {
                Tab.HERO -> {
                    findViewById<View>(R.id.heroTab)!!.background = selectedTabBackground
                    // In mode 1 the accent is set as a filter on the shared hero drawable. In the
                    // other mode the image is left as it is and only the circular border turns
                    // accent-colored.
                    if (heroIconStyle == 1) {
                        heroDrawable?.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP)
                        findViewById<ImageView>(R.id.heroImageView)!!.setImageDrawable(heroDrawable)
                    } else {
                        findViewById<CircleImageView>(R.id.roundedHeroImageView)!!.apply {
                            borderWidth = context.dpToPixels(2f).toInt()
                            borderColor = accentColor
                        }
                    }
                }
                Tab.TASKS -> {
                    findViewById<View>(R.id.tasksTab)!!.background = selectedTabBackground
                    // A freshly resolved drawable is tinted here, instead of the one
                    // resetTabColors just set.
                    val tasksIcon = getAttrDrawable(R.attr.ic_tasks_list)
                    tasksIcon?.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP)
                    findViewById<ImageView>(R.id.tasksImageView)!!.setImageDrawable(tasksIcon)
                }
                Tab.CALENDAR -> {
                    findViewById<View>(R.id.calendarTab)!!.background = selectedTabBackground
                    val calendarIcon = getAttrDrawable(R.attr.ic_calendar)
                    calendarIcon?.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP)
                    findViewById<ImageView>(R.id.calendarImageView)!!.setImageDrawable(calendarIcon)
                }
                Tab.REWARDS -> {
                    findViewById<View>(R.id.rewardsTab)!!.background = selectedTabBackground
                    val rewardsIcon = getAttrDrawable(R.attr.ic_reward)
                    rewardsIcon?.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP)
                    findViewById<ImageView>(R.id.rewardsImageView)!!.setImageDrawable(rewardsIcon)
                }
                Tab.ACHIEVEMENTS -> {
                    findViewById<View>(R.id.achievementsTab)!!.background = selectedTabBackground
                    val achievementsIcon = getAttrDrawable(R.attr.ic_achievements)
                    achievementsIcon?.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP)
                    findViewById<ImageView>(R.id.achievementsImageView)!!.setImageDrawable(achievementsIcon)
                }
                Tab.INVENTORY -> {
                    findViewById<View>(R.id.inventoryTab)!!.background = selectedTabBackground
                    // The inventory icon comes from the same fixed briefcase resource that
                    // resetTabColors tints inactive. Here it gets the accent color instead.
                    val inventoryIcon =
                        ContextCompat.getDrawable(context, R.drawable.item_image_briefcase)
                    inventoryIcon?.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP)
                    findViewById<ImageView>(R.id.inventoryImageView)!!.setImageDrawable(inventoryIcon)
                }
                Tab.MENU -> {
                    findViewById<View>(R.id.menuTab)!!.background = selectedTabBackground
                    val menuIcon = getAttrDrawable(R.attr.ic_menu)
                    menuIcon?.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP)
                    findViewById<ImageView>(R.id.menuImageView)!!.setImageDrawable(menuIcon)
                }
                else -> Unit
            }
        }
    }

    /**
     * This getter builds a new drawable on every access, so a tab does not share its background
     * instance with any other tab.
     */
    private val selectedTabBackground: Drawable
        get() {
            val drawable = PaintDrawable()
            drawable.shape = OvalShape()
            drawable.setShaderFactory(object : ShapeDrawable.ShaderFactory() {
                // resize runs each time the drawable's bounds change, so the gradient always fits
                // the tab's current size.
                override fun resize(width: Int, height: Int): Shader {
                    val centerColor =
                        ColorUtils.setAlphaComponent(tabHighlightColor, 64)
                    val edgeColor =
                        ColorUtils.setAlphaComponent(tabHighlightColor, 32)
                    // For a 120x80 tab the center is (60,40) and the radius is 40. Alpha goes from
                    // 64 at the center to 32 at radius 20 and to fully transparent at 40. CLAMP
                    // keeps the area outside the circle transparent.
                    return RadialGradient(
                        width / 2f,
                        height / 2f,
                        min(width, height) / 2f,
                        intArrayOf(centerColor, edgeColor, Color.TRANSPARENT),
                        floatArrayOf(0f, 0.5f, 1f),
                        Shader.TileMode.CLAMP
                    )
                }
            })
            return drawable
        }

    companion object {
        /**
         * A weak reference lets a new bar reuse the last loaded hero icon before its own stream
         * emits, without keeping the drawable alive.
         */
        private var heroIconRef: WeakReference<HeroIconDrawable>? = null
        /**
         * Until the first preferences emission, only the hero and menu tabs are shown.
         */
        private var selectedTabs = listOf(Tab.HERO, Tab.MENU)
    }
}
