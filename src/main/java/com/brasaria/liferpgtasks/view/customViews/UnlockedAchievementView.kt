/*
 * Builds the view shown for an unlocked achievement: its title, optional prize text, an XP and
 * gold reward line, and an item image. The init block inflates the layout and binds the views
 * before any bind step runs, because every step writes to those views. The image loads
 * asynchronously from only its first emission and falls back to the achievement's default icon.
 * The pending load is unsubscribed when the view leaves the window.
 */
package com.brasaria.liferpgtasks.view.customViews

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.bindItemImageThemed
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor
import com.brasaria.liferpgtasks.fadeInAndVisible
import com.brasaria.liferpgtasks.fadeOutAndGone
import com.brasaria.liferpgtasks.model.Quest
import com.brasaria.liferpgtasks.model.TaskIcon
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

class UnlockedAchievementView(private val activity: Activity, private val achievement: Quest) :
    LinearLayout(activity) {

    @BindView(R.id.item_image)
    lateinit var itemImageView: ImageView

    @BindView(R.id.title_text_view)
    lateinit var titleTextView: TextView

    @BindView(R.id.prize_text_view)
    lateinit var prizeTextView: TextView

    @BindView(R.id.achievement_gold_container)
    lateinit var rewardContainer: View

    @BindView(R.id.gold_icon_image_view)
    lateinit var rewardIcon: View

    @BindView(R.id.achievement_gold_text_view)
    lateinit var rewardTextView: TextView

    private val subscriptions: CompositeSubscription = CompositeSubscription()

    init {
        View.inflate(activity, R.layout.view_achievement_unlocked, this)
        ButterKnife.bind(this)
        bindTitle()
        bindPrize()
        bindReward()
        loadItemImage()
    }

    private fun loadItemImage() {
        val itemImageUseCase = ItemImagesInteractor()
        // take(1) uses only the first image emitted. A null image falls back to the icon matching
        // the achievement id.
        subscriptions.add(itemImageUseCase.observeImage(achievement.id)
            .observeOn(AndroidSchedulers.mainThread())
            .take(1)
            .subscribe { itemImage ->
                itemImageView.bindItemImageThemed(
                    itemImage ?: TaskIcon.achievementWithId(achievement.id),
                    activity
                )
            })
    }

    private fun bindPrize() {
        // An empty prize string hides the prize view instead of showing a blank line.
        if (achievement.prize.isNotEmpty()) {
            prizeTextView.fadeInAndVisible()
            prizeTextView.text = achievement.prize
        } else {
            prizeTextView.fadeOutAndGone()
        }
    }

    private fun bindReward() {
        // The container is only faded in here, never hidden, so with no XP or gold it keeps
        // whatever visibility the layout gives it.
        if (achievement.xpPrize > 0 || achievement.goldPrize > 0) {
            rewardContainer.fadeInAndVisible()
        }

        var rewardString = ""
        if (achievement.xpPrize > 0) {
            // Example: xpPrize 50 and goldPrize 10 give the formatted XP text with a leading "+",
            // then ", +10", and the gold icon is shown.
            rewardString += "+" + context.getString(R.string.XP_gained, achievement.xpPrize)
        }
        // The comma is added only when both XP and gold are present. With only gold, the text is
        // just "+10".
        if (rewardString.isNotEmpty() && achievement.goldPrize > 0) {
            rewardString += ", "
        }
        if (achievement.goldPrize > 0) {
            rewardString += "+" + achievement.goldPrize
            rewardIcon.fadeInAndVisible()
        } else {
            rewardIcon.fadeOutAndGone()
        }

        rewardTextView.text = rewardString
    }

    private fun bindTitle() {
        titleTextView.text = achievement.title
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unsubscribing stops a pending image load from writing into a view that is no longer
        // attached.
        subscriptions.unsubscribe()
    }
}
