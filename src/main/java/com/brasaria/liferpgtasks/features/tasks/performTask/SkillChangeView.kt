/*
 * Animates the level and XP change of one hero or item. `bindData` sets the texts, the direction,
 * the starting progress and the level, and can start an image load. Callers then call
 * `tickProgress` repeatedly; each call moves the circular bar `xpSpeed` percent toward
 * `newXpPercent` and returns false once it is reached. `bindData` must come first, because
 * `tickProgress` dereferences `item` with `!!`. Image loads are held in `subscriptions`, which is
 * cancelled on detach and replaced on the next attach.
 */
package com.brasaria.liferpgtasks.features.tasks.performTask

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.brasaria.liferpgtasks.DoItNowApp
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.bindItemImageThemed
import com.brasaria.liferpgtasks.controllers.HeroStatusManager
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor
import com.brasaria.liferpgtasks.createLogTag
import com.brasaria.liferpgtasks.fadeOutAndGone
import com.brasaria.liferpgtasks.model.HeroIconDrawable
import com.brasaria.liferpgtasks.model.TaskIcon
import com.brasaria.liferpgtasks.fadeInAndVisible
import com.brasaria.liferpgtasks.tintWithNormalTextColor
import com.brasaria.liferpgtasks.view.customViews.CircularProgressView
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.addTo
import rx.subscriptions.CompositeSubscription

class SkillChangeView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Null until `bindData` runs.
    private var item: LevelAndXpChangeData? = null
    // Percent of the bar currently drawn, kept between 0 and 100.
    private var progress = 0
    private var increasing = true
    private var xpSpeed = 1
    private val itemImagesUseCase = ItemImagesInteractor()
    // Replaced with a fresh instance on attach, once detach has called b() on the old one.
    private var subscriptions = CompositeSubscription()

    private val itemImage: ImageView
        get() = findViewById<ImageView>(R.id.itemImage)!!
    private val levelChangeTextView: TextView
        get() = findViewById<TextView>(R.id.levelChangeTextView)!!
    private val xpChangeTextView: TextView
        get() = findViewById<TextView>(R.id.xpChangeTextView)!!
    private val skillProgressView: CircularProgressView
        get() = findViewById<CircularProgressView>(R.id.skillProgressView)!!
    private val levelTextView: TextView
        get() = findViewById<TextView>(R.id.levelTextView)!!

    init {
        // Inflates into this view, so the ids above resolve against its children.
        LayoutInflater.from(context).inflate(R.layout.view_skill_change, this)
    }

    private fun bindItem(item: LevelAndXpChangeData) {
        // Hero images come from the hero status, and all other items load by id; for those,
        // `itemId` must be non-null or `!!` throws.
        if (item.itemType == LevelAndXpChangeData.ItemType.HERO) {
            val heroSize = DoItNowApp.getAppContext().resources.getDimension(R.dimen.item_image_size)
            HeroStatusManager().observeStatusForLevel(heroSize)
                            .take(1)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { showHeroImage(it) }
                    .addTo(subscriptions)

        } else {
            val taskId = item.itemId!!
            itemImagesUseCase.observeImage(taskId)
                            .take(1)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { showItemImage(item, it) }
                    .addTo(subscriptions)
        }
    }

    private fun showHeroImage(icon: HeroIconDrawable) {
        // Only icons in mode 1 are tinted. The cast below requires the view to sit in an Activity
        // context.
        if (icon.mode == 1) {
            itemImage.tintWithNormalTextColor(context as Activity)
        }
        itemImage.setImageDrawable(icon.icon)
        itemImage.fadeInAndVisible()
    }

    private fun showItemImage(item: LevelAndXpChangeData, icon: TaskIcon?) {
        // With no stored icon, skills fall back to the critical-thinking icon and everything else
        // to the brain icon.
        val imageToShow = icon ?: if (item.itemType == LevelAndXpChangeData.ItemType.SKILL) {
            TaskIcon.newCriticalThinking()
        } else {
            TaskIcon.newBrain()
        }
        itemImage.bindItemImageThemed(imageToShow, context as Activity)
        itemImage.fadeInAndVisible()
    }

    fun bindData(data: LevelAndXpChangeData, showLevelChange: Boolean, showImage: Boolean) {
        item = data
        val titleBuilder = StringBuilder()
        val levelDiff = data.newLevel - data.oldLevel
        // Only positive values get a "+" here, so 0 shows unsigned.
        val xpDiffString = (if (data.xpDiff > 0) "+" else "") + context.getString(R.string.XP_gained, data.xpDiff)

        if (showLevelChange) {
            // Hero titles get no level prefix. Example: levelDiff 2 and title "Reading" give "+2
            // Reading", -1 gives "-1 Reading", and 0 gives "Reading".
            if (data.itemType != LevelAndXpChangeData.ItemType.HERO) {
                when {
                    levelDiff > 0 -> {
                        titleBuilder.append("+")
                        titleBuilder.append(levelDiff)
                        titleBuilder.append(" ")
                    }
                    levelDiff < 0 -> {
                        titleBuilder.append(levelDiff)
                        titleBuilder.append(" ")
                    }
                }
            }
            titleBuilder.append(data.itemTitle)
            levelChangeTextView.text = titleBuilder.toString()
            xpChangeTextView.text = xpDiffString
            levelChangeTextView.fadeInAndVisible()
            xpChangeTextView.fadeInAndVisible()
        } else {
            levelChangeTextView.fadeOutAndGone()
            xpChangeTextView.fadeOutAndGone()
        }

        val percentDiff = data.newXpPercent - data.oldXpPercent

        // A level change decides the direction; otherwise the percent change decides it, and no
        // change counts as increasing.
        increasing = if (levelDiff != 0) {
            levelDiff > 0
        } else {
            percentDiff >= 0
        }

        // A fixed step of 3 percent per tick.
        xpSpeed = 3

        // On a level gain the animation starts from an empty bar, on a level loss from a full bar
        progress = if (levelDiff == 0) {
            data.oldXpPercent
        } else if (levelDiff > 0) {
            0
        } else {
            100
        }
        skillProgressView.setProgress(progress.toFloat())
        levelTextView.text = data.newLevel.toString()

        if (showImage) {
            bindItem(data)
        }
    }

    fun tickProgress(): Boolean {
        // Stops once progress reaches or passes the target in the current direction. Example: from
        // 0 toward 40, ticks draw 3, 6, …, 39, 42, and the next call returns false.
        if (if (increasing) progress >= item!!.newXpPercent else progress <= item!!.newXpPercent) {
            return false
        }
        progress += if (increasing) xpSpeed else -xpSpeed
        // Passing 100 wraps the bar around for the next level
        if (progress > 100) {
            progress = 0
        } else if (progress <= 0) {
            progress = 0
        }
        skillProgressView.setProgress(progress.toFloat())
        // Logs on every tick.
        createLogTag().d(item!!.itemTitle + ": currentXp: " + progress + ", speed " + xpSpeed)

        return true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A composite that was unsubscribed on detach ignores new additions, so a fresh one is
        // created for loads made after reattaching.
        if (subscriptions.isUnsubscribed) {
            subscriptions = CompositeSubscription()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels pending image loads so their handlers do not touch a detached view.
        subscriptions.unsubscribe()
    }

}
