/*
 * Shows a non-cancelable summary of tasks that failed on their own, with the experience, gold,
 * hero level, skill and characteristic losses they caused. A caller builds it through newInstance,
 * which packs the six values into the fragment arguments. onCreateDialog reads them back under the
 * same keys, fills the layout, starts an app session and plays a fail sound. Closing it through
 * its only button runs onDismiss, which releases the sound players, clears the decay manager's
 * dialog flag and finishes the host activity. It then passes that activity to the pending
 * notification dialogs and to the session close.
 */
package com.brasaria.liferpgtasks.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.brasaria.liferpgtasks.AppSession;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.analytics.DecayManager;
import com.brasaria.liferpgtasks.analytics.SoundPlayer;
import com.brasaria.liferpgtasks.util.Formats;

public class FailedTasksDialog extends DialogFragment {

    /**
     * The values travel in the arguments bundle rather than in fields, so a dialog rebuilt by the
     * fragment manager still finds them. The two level-change strings must not be null, since
     * onCreateDialog wraps each in a StringBuilder.
     */
    public static FailedTasksDialog newInstance(String failedTasksTitles, int heroLevelChange, double moneyChange, double xpChange, String skillsLevelChange, String characteristicsLevelChange) {
        FailedTasksDialog dialog = new FailedTasksDialog();

        Bundle bundle = new Bundle();
        bundle.putString("FAILED_TASKS_TITLES_TAG", failedTasksTitles);
        bundle.putInt("HERO_LEVEL_CHANGE_TAG", heroLevelChange);
        bundle.putDouble("MONEY_CHANGE_TAG", moneyChange);
        bundle.putDouble("XP_CHANGE_TAG", xpChange);
        bundle.putString("SKILLS_LEVEL_CHANGE_TAG", skillsLevelChange);
        bundle.putString("CHARACTERISTICS_LEVEL_CHANGE_TAG", characteristicsLevelChange);

        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = View.inflate(getContext(), R.layout.dialog_fail_task_automatically, null);
        View progress = rootView.findViewById(R.id.progress);
        View content = rootView.findViewById(R.id.content);
        TextView titleTextView = rootView.findViewById(R.id.dialog_title);
        TextView xp = rootView.findViewById(R.id.gained_xp);
        TextView gold = rootView.findViewById(R.id.gained_gold);
        TextView heroLevel = rootView.findViewById(R.id.hero_level_up);
        TextView skills = rootView.findViewById(R.id.gained_skills);
        TextView characteristics = rootView.findViewById(R.id.gained_characteristics);
        View goldLayout = rootView.findViewById(R.id.gold_layout);
        View heroLvlUpLayout = rootView.findViewById(R.id.hero_level_up_layout);
        View skillsLayout = rootView.findViewById(R.id.skills_layout);
        View characteristicsLayout = rootView.findViewById(R.id.characteristics_layout);

        // getArguments is taken as non-null here, which newInstance guarantees by always setting a
        // bundle.
        String failedTasksTitles = getArguments().getString("FAILED_TASKS_TITLES_TAG");
        int heroLevelChange = getArguments().getInt("HERO_LEVEL_CHANGE_TAG");
        double moneyChange = getArguments().getDouble("MONEY_CHANGE_TAG");
        double xpChange = getArguments().getDouble("XP_CHANGE_TAG");
        String skillsLevelChange = getArguments().getString("SKILLS_LEVEL_CHANGE_TAG");
        String characteristicsLevelChange = getArguments().getString("CHARACTERISTICS_LEVEL_CHANGE_TAG");

        // Paired with AppSession.onClaimDialogClosed in onDismiss.
        AppSession.getInstance().startSession();

        titleTextView.setText(R.string.auto_fail);

        // The xp line carries the failed titles too: the tasks-failed text, then the titles on
        // their own line, then the xp string formatted with xpChange.
        String xpText = getString(R.string.tasks_failed);
        xpText += "\n" + failedTasksTitles + "\n";
        xpText += getString(R.string.XP_gained, xpChange);
        xp.setText(xpText);

        // Each extra row appears only for a nonzero change, and the minus sign is added here. A
        // heroLevelChange of 2 shows as the hero-level text followed by " -2".
        if (heroLevelChange != 0) {
            heroLvlUpLayout.setVisibility(View.VISIBLE);
            heroLevel.setText(getString(R.string.hero_level_changed) + " -" + heroLevelChange);
        }

        if (moneyChange != 0) {
            goldLayout.setVisibility(View.VISIBLE);
            // moneyChange is negated for display, so a change of 12.5 is formatted as -12.5 with
            // the precise format.
            gold.setText(Formats.preciseFormat.format(-moneyChange));
        }

        // An empty string leaves the skills row untouched. Otherwise the last character is dropped
        // before display, so "abc," would show as "abc".
        StringBuilder stringBuilder = new StringBuilder(skillsLevelChange);
        if (!stringBuilder.toString().isEmpty()) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            skillsLayout.setVisibility(View.VISIBLE);
            skills.setText(stringBuilder.toString());
        }

        // Same handling as the skills text, applied to the characteristics string.
        stringBuilder = new StringBuilder(characteristicsLevelChange);
        if (!stringBuilder.toString().isEmpty()) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            characteristicsLayout.setVisibility(View.VISIBLE);
            characteristics.setText(stringBuilder.toString());
        }

        // All values are set synchronously, so the progress view is swapped for the content before
        // the dialog is returned.
        progress.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);

        // For a DialogFragment, the fragment's own cancelable flag decides whether back presses
        // and outside taps close the dialog; the builder flag alone does not. The neutral Close
        // button has a null listener, so AlertDialog's default dismiss closes the dialog and leads
        // to onDismiss.
        setCancelable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setView(rootView)
                .setNeutralButton(getString(R.string.close), null);

        // The sound plays each time the dialog is built, and onDismiss releases the players.
        SoundPlayer.Companion.getInstance().playFailSoundNoAttributes();

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        SoundPlayer.Companion.getInstance().releaseAllPlayers();
        DecayManager decayManager = DecayManager.INSTANCE;
        decayManager.setDialogShowing(false);

        // The host activity is finished when the dialog closes. The same reference is then handed
        // to the notification dialogs and the session close, and both run only while the fragment
        // is still attached.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
        if (activity != null) {
            decayManager.setDialogShowing(false);
            decayManager.showNotificationsDialogs(activity);
            AppSession.getInstance().onClaimDialogClosed(activity);
        }
    }
}
