/*
 * Shows a non-cancelable summary after tasks were failed automatically: the failed task titles and
 * XP change, plus hero level, gold, skill and characteristic losses when present. All values
 * arrive through fragment arguments set by newInstance and are read back in onCreateDialog, which
 * fills the bound views, reveals the content and reports the dialog as shown to two trackers. The
 * Close button is the only way out; dismissing reports to the trackers, clears the app's
 * dialog-showing flag and finishes the host activity.
 */
package com.brasaria.liferpgtasks.view.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brasaria.liferpgtasks.AppTracker;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker2;
import com.brasaria.liferpgtasks.analytics.AppState;
import com.brasaria.liferpgtasks.utils.MoneyFormat;

public class TasksFailedAutomaticallyDialog extends DialogFragment {
    
    @BindView(R.id.progress) View progressView;
    @BindView(R.id.content) View contentView;

    @BindView(R.id.dialog_title) TextView dialogTitle;
    @BindView(R.id.gained_xp) TextView gainedXPTV;
    @BindView(R.id.gained_gold) TextView gainedGoldTV;
    @BindView(R.id.hero_level_up) TextView heroLevelUpTV;
    @BindView(R.id.gained_skills) TextView gainedSkillsTV;
    @BindView(R.id.gained_characteristics) TextView gainedCharacteristicsTV;
    @BindView(R.id.gold_layout) View goldView;
    @BindView(R.id.hero_level_up_layout) View heroLevelUpView;
    @BindView(R.id.skills_layout) View skillsView;
    @BindView(R.id.characteristics_layout) View characteristicsView;

    
    /**
     * Stores every value in the arguments under fixed keys that onCreateDialog reads back; the
     * skills and characteristics strings must be non-null, since onCreateDialog wraps them in a
     * StringBuilder, which throws on null.
     */
    public static TasksFailedAutomaticallyDialog newInstance(String failedTasks, int heroLevelChanges, double moneyChanges, double xpChanges, String skillsChanges, String characteristicsChanges){
        TasksFailedAutomaticallyDialog dialog = new TasksFailedAutomaticallyDialog();
        
        Bundle args = new Bundle();
        args.putString("FAILED_TASKS_TITLES_TAG", failedTasks);
        args.putInt("HERO_LEVEL_CHANGE_TAG", heroLevelChanges);
        args.putDouble("MONEY_CHANGE_TAG", moneyChanges);
        args.putDouble("XP_CHANGE_TAG", xpChanges);
        args.putString("SKILLS_LEVEL_CHANGE_TAG", skillsChanges);
        args.putString("CHARACTERISTICS_LEVEL_CHANGE_TAG", characteristicsChanges);

        dialog.setArguments(args);
        
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = View.inflate(getContext(), R.layout.dialog_fail_task_automatically, null);
        ButterKnife.bind(this, rootView);
        
        String failedTasks = getArguments().getString("FAILED_TASKS_TITLES_TAG");
        int heroLevelChanges = getArguments().getInt("HERO_LEVEL_CHANGE_TAG");
        double moneyChanges = getArguments().getDouble("MONEY_CHANGE_TAG");
        double xpChanges = getArguments().getDouble("XP_CHANGE_TAG");
        String skillsChanges = getArguments().getString("SKILLS_LEVEL_CHANGE_TAG");
        String characteristicsChanges = getArguments().getString("CHARACTERISTICS_LEVEL_CHANGE_TAG");
        
        AppTracker.getInstance().trackDialogShown();

        dialogTitle.setText(R.string.auto_fail);

        // Puts the heading, then the failed task titles, then the XP line formatted from the
        // resource string, each on its own line.
        String xpChangesText = getString(R.string.tasks_failed) + "\n" + failedTasks + "\n" + getString(R.string.XP_gained, xpChanges);


        gainedXPTV.setText(xpChangesText);
        // The level section appears only for a nonzero change, with a minus sign put in front,
        // e.g. 2 shows as "... -2".
        if (heroLevelChanges != 0) {
            heroLevelUpView.setVisibility(View.VISIBLE);
            String level = getString(R.string.hero_level_changed) + " -" + heroLevelChanges;
            heroLevelUpTV.setText(level);
        }
        // Gold is shown negated, so a change of 15.0 is formatted as minus 15 by the shared money
        // formatter.
        if (moneyChanges != 0) {
            goldView.setVisibility(View.VISIBLE);
            gainedGoldTV.setText(MoneyFormat.formatter.format(-moneyChanges));
        }
        
        // A non-empty skills string has its final character dropped before display, e.g. "A +1;"
        // shows as "A +1".
        if (!new StringBuilder(skillsChanges).toString().isEmpty()){
            StringBuilder builder = new StringBuilder(skillsChanges);
            builder.deleteCharAt(builder.length() - 1);
            skillsView.setVisibility(View.VISIBLE);
            gainedSkillsTV.setText(builder.toString());
        }

        // Same trimming as for skills: a non-empty string loses its last character.
        if (!new StringBuilder(characteristicsChanges).toString().isEmpty()){
            StringBuilder builder = new StringBuilder(characteristicsChanges);
            builder.deleteCharAt(builder.length() - 1);
            characteristicsView.setVisibility(View.VISIBLE);
            gainedCharacteristicsTV.setText(builder.toString());
        }
        
        // The content is revealed only after all fields are filled, replacing the progress view.
        progressView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        
        // Both the fragment and the dialog are non-cancelable, so back presses and outside taps do
        // not close it; the Close button with a null listener still dismisses.
        setCancelable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setView(rootView)
                .setNeutralButton(getString(R.string.close), null);
        
        AnalyticsTracker2.getInstance().onDialogShown();
        
        return builder.create();
    }

    /**
     * Runs on every dismissal, including Close: it reports to the tracker, finishes the host
     * activity, and if one was attached records it with the app state and the app tracker.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        AnalyticsTracker2.getInstance().onDialogDismissed();
        
        AppState.ScreenState.setDialogShowing(false);
            
        FragmentActivity activity = getActivity();
        if (activity != null) activity.finish();
        if (activity != null) {
            AppState.ScreenState.setDialogShowing(false);
            AppState.ScreenState.setActivity(activity);
            AppTracker.getInstance().trackDialogDismissed(activity);
        }
    }
}
