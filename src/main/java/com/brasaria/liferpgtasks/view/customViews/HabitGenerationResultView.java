/*
 * Result panel built in code rather than from XML. It shows the title of a generated habit and the
 * XP and gold it changed. The constructor inflates the layout and then fills in the description
 * and the reward line; both steps must run after inflation, because they look up views from that
 * layout.
 */
package com.brasaria.liferpgtasks.view.customViews;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.features.tasks.performTask.HabitGenerationInfo;

import rx.subscriptions.CompositeSubscription;

public final class HabitGenerationResultView extends LinearLayout {

    public HabitGenerationResultView(Activity activity, HabitGenerationInfo habitGenerationInfo) {
        super(activity);
        this.activity = activity;
        this.habitGenerationInfo = habitGenerationInfo;

        inflate(activity, R.layout.view_habit_generation_result, this);
        disposables = new CompositeSubscription();
        showDescription();
        showReward();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any subscriptions held in the composite when the view leaves the window.
        disposables.clear();
    }

    private void showReward() {
        // With no XP change and no gold change, the whole reward row is hidden and no text is
        // built.
        if (habitGenerationInfo.getXpChange() == 0.0 && habitGenerationInfo.getGoldChange() == 0) {
            LinearLayout rewardContainer = findViewById(R.id.rewardContainer);
            ExtensionsKt.fadeOutAndGone(rewardContainer, false);
            return;
        }

        String rewardText = activity.getString(R.string.XP_gained, (float) habitGenerationInfo.getXpChange());
        // Positive XP gets a leading plus, negative XP keeps the minus the format already yields,
        // and zero XP, reachable here only with non-zero gold, drops the XP part entirely.
        if (habitGenerationInfo.getXpChange() > 0.0) {
            rewardText = "+" + rewardText;
        } else if (habitGenerationInfo.getXpChange() < 0.0) {
            // Do nothing. It is already negative
        } else {
            rewardText = "";
        }

        // The separator is added only when both parts appear; e.g. XP 0 with gold 5 gives just
        // "+5", while XP -2 with gold -3 gives the formatted XP, then ", ", then "-3".
        if (!TextUtils.isEmpty(rewardText)
                && habitGenerationInfo.getGoldChange() != 0) {
            rewardText += ", ";
        }

        if (habitGenerationInfo.getGoldChange() != 0) {
            rewardText += (habitGenerationInfo.getGoldChange() > 0
                    ? "+" + habitGenerationInfo.getGoldChange()
                    : habitGenerationInfo.getGoldChange() + "");

            // The gold icon is shown only when a gold amount is part of the text.
            ImageView rewardIcon = findViewById(R.id.rewardIcon);
            ExtensionsKt.fadeInAndVisible(rewardIcon, false);
        } else {
            ImageView rewardIcon = findViewById(R.id.rewardIcon);
            ExtensionsKt.fadeOutAndGone(rewardIcon, false);
        }

        TextView rewardTextView = findViewById(R.id.rewardTextView);
        rewardTextView.setText(rewardText);

        LinearLayout rewardContainer = findViewById(R.id.rewardContainer);
        ExtensionsKt.fadeInAndVisible(rewardContainer, false);
    }

    private void showDescription() {
        TextView description = findViewById(R.id.descriptionTextView);
        description.setText(habitGenerationInfo.getHabitTitle());
    }

    private final CompositeSubscription disposables;

    private final Activity activity;
    private final HabitGenerationInfo habitGenerationInfo;
}
