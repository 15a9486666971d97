/*
 * Shows a task's difficulty, importance, fear, XP, gold and fail multiplier, and opens the
 * XP-and-reward editor when tapped. onCreateView only looks up the views. Nothing is filled and no
 * tap handler exists until setXpAndRewardData runs. That method stores the data, computes the
 * displayed XP and attaches the handler, which later passes the stored data to the editor.
 */
package com.brasaria.liferpgtasks.features.tasks.editTask;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.util.Formats;
import com.brasaria.liferpgtasks.view.activities.XPAndRewardActivity;
import com.brasaria.liferpgtasks.view.fragments.BaseFragment;

public final class EditTaskXpGoldRewardFragment extends BaseFragment<EditTaskActivity> {
    /**
     * Not assigned until setXpAndRewardData runs. openXpAndRewardActivity reads it, and the click
     * listener is attached only after this assignment.
     */
    private @NonNull XPAndRewardActivity.XPAndRewardData xpAndRewardData;

    private View rootView;
    private TextView difficultyTextView;
    private TextView importanceTextView;
    private TextView fearTextView;
    private TextView xpTextView;
    private TextView goldTextView;
    private TextView failMultiplierTextView;

    /**
     * Relies on the views found in onCreateView. baseXp is used only when XP is bound to the
     * parameters.
     */
    public void setXpAndRewardData(
            @NonNull XPAndRewardActivity.XPAndRewardData xpAndRewardData,
            double baseXp
    ) {
        this.xpAndRewardData = xpAndRewardData;

        difficultyTextView.setText(getString(R.string.difficulty) + " " + xpAndRewardData.getDifficultyValue() + "%");
        importanceTextView.setText(getString(R.string.importance) + " " + xpAndRewardData.getImportanceValue() + "%");
        fearTextView.setText(getString(R.string.fear) + " " + xpAndRewardData.getFearValue() + "%");
        // When bound, XP is baseXp times Task2.computeScore of the three percentages. Otherwise
        // the stored task XP value is shown unchanged.
        double xp = xpAndRewardData.isXpBoundToParamsValue()
                ? baseXp
                * Task2.computeScore(
                xpAndRewardData.getDifficultyValue(),
                xpAndRewardData.getImportanceValue(),
                xpAndRewardData.getFearValue()
        )
                : xpAndRewardData.getTaskXpValue();
        xpTextView.setText("+ " + Formats.preciseFormat.format(xp) + " " + getString(R.string.XP_mult));
        goldTextView.setText("+ " + xpAndRewardData.getGoldValue());
        // Scales the multiplier to a percent and truncates it with the int cast: 0.5 shows 50% and
        // 0.257 shows 25%.
        failMultiplierTextView.setText((int) (xpAndRewardData.getFailMultiplierValue() * 100) + "%");

        rootView.setOnClickListener(v -> openXpAndRewardActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_tasks_xp_gold_reward, container, false);

        difficultyTextView = rootView.findViewById(R.id.difficulty_text_view);
        importanceTextView = rootView.findViewById(R.id.importance_text_view);
        fearTextView = rootView.findViewById(R.id.fear_text_view);
        xpTextView = rootView.findViewById(R.id.total_xp_text_view);
        goldTextView = rootView.findViewById(R.id.money_reward_text_view);
        failMultiplierTextView = rootView.findViewById(R.id.fail_multiplier_text_view);

        return rootView;
    }

    /**
     * Logs the analytics event, turns off window fitting for the host root view, then launches the
     * editor with request code 345.
     */
    private void openXpAndRewardActivity() {
        AnalyticsTracker.Companion.getInstance().logEvent(AnalyticsTracker.Event.EditTaskXpRewardPressed.INSTANCE);
        getHostActivity().setRootViewFitsWindow(false, rootView);
        XPAndRewardActivity.Companion.start(
                getHostActivity(),
                345,
                xpAndRewardData
        );
    }
}
