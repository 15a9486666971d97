package com.brasaria.liferpgtasks.view.customViews

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.hide
import com.brasaria.liferpgtasks.l0.Achievement
import com.brasaria.liferpgtasks.l0.ItemImage
import com.brasaria.liferpgtasks.m0.ItemImageUseCase
import com.brasaria.liferpgtasks.setItemImage
import com.brasaria.liferpgtasks.show
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

class UnlockedAchievementView(private val activity: Activity, private val achievement: Achievement) :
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
        val itemImageUseCase = ItemImageUseCase()
        subscriptions.add(itemImageUseCase.getItemImage(achievement.id)
            .observeOn(AndroidSchedulers.mainThread())
            .take(1)
            .subscribe { itemImage ->
                itemImageView.setItemImage(
                    itemImage ?: ItemImage.getDefaultAchievementItemImage(),
                    activity
                )
            })
    }

    private fun bindPrize() {
        if (achievement.prize.isNotEmpty()) {
            prizeTextView.show()
            prizeTextView.text = achievement.prize
        } else {
            prizeTextView.hide()
        }
    }

    private fun bindReward() {
        if (achievement.xpReward > 0 || achievement.goldReward > 0) {
            rewardContainer.show()
        }

        var rewardString = ""
        if (achievement.xpReward > 0) {
            rewardString += "+" + context.getString(R.string.XP_gained, achievement.xpReward)
        }
        if (rewardString.isNotEmpty() && achievement.goldReward > 0) {
            rewardString += ", "
        }
        if (achievement.goldReward > 0) {
            rewardString += "+" + achievement.goldReward
            rewardIcon.show()
        } else {
            rewardIcon.hide()
        }

        rewardTextView.text = rewardString
    }

    private fun bindTitle() {
        titleTextView.text = achievement.title
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        subscriptions.unsubscribe()
    }
}
