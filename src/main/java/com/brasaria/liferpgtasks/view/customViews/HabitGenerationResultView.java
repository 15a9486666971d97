package com.brasaria.liferpgtasks.view.customViews;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.ViewIds;
import com.brasaria.liferpgtasks.features.tasks.performTask.HabitGenerationInfo;

import j.w.b_2;

public final class HabitGenerationResultView extends LinearLayout {

    public HabitGenerationResultView(Activity activity, HabitGenerationInfo habitGenerationInfo) {
        super(activity);
        this.activity = activity;
        this.habitGenerationInfo = habitGenerationInfo;

        // Must run before showDescription and showReward, which look up the inflated views.
        inflate(activity, R.layout.view_habit_generation_result, this);
        disposables = new b_2();
        showDescription();
        showReward();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        disposables.b();
    }

    private void showReward() {
        // With neither XP nor gold changing, only the container is hidden and nothing else is set.
        if (habitGenerationInfo.getXpChange() == 0.0 && habitGenerationInfo.getGoldChange() == 0) {
            LinearLayout rewardContainer = findViewById(ViewIds.rewardContainer);
            ExtensionsKt.fadeOutAndGone(rewardContainer, false, 1, null);
            return;
        }

        String rewardText = activity.getString(R.string.XP_gained, (float) habitGenerationInfo.getXpChange());
        // A negative amount already carries its minus sign. Zero XP leaves the text empty, so only
        // gold is shown.
        if (habitGenerationInfo.getXpChange() > 0.0) {
            rewardText = "+" + rewardText;
        } else if (habitGenerationInfo.getXpChange() < 0.0) {
            // Do nothing. It is already negative
        } else {
            rewardText = "";
        }

        // The separator goes in only when both parts are present. For example, XP 5 and gold -3
        // give the "+" XP text, then ", -3".
        if (!TextUtils.isEmpty(rewardText)
                && habitGenerationInfo.getGoldChange() != 0) {
            rewardText += ", ";
        }

        if (habitGenerationInfo.getGoldChange() != 0) {
            rewardText += (habitGenerationInfo.getGoldChange() > 0
                    ? "+" + habitGenerationInfo.getGoldChange()
                    : habitGenerationInfo.getGoldChange() + "");

            // The reward icon appears only when gold changes.
            ImageView rewardIcon = findViewById(ViewIds.rewardIcon);
            ExtensionsKt.fadeInAndVisible(rewardIcon, false, 1, null);
        } else {
            ImageView rewardIcon = findViewById(ViewIds.rewardIcon);
            ExtensionsKt.fadeOutAndGone(rewardIcon, false, 1, null);
        }

        TextView rewardTextView = findViewById(ViewIds.rewardTextView);
        rewardTextView.setText(rewardText);

        LinearLayout rewardContainer = findViewById(ViewIds.rewardContainer);
        ExtensionsKt.fadeInAndVisible(rewardContainer, false, 1, null);
    }

    private void showDescription() {
        TextView description = findViewById(ViewIds.descriptionTextView);
        description.setText(habitGenerationInfo.getHabitTitle());
    }

    private final b_2 disposables;

    private final Activity activity;
    private final HabitGenerationInfo habitGenerationInfo;
}
