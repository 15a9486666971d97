/*
 * Shows three seek bars for difficulty, importance and fear, each with a percentage label, plus a
 * total XP line recomputed on every change from the hero's base XP and Task.getXpMultiplier. The
 * starting values travel in the fragment arguments, so they are read again whenever the dialog is
 * rebuilt, while the listener is held only in a field. Every seek bar change goes through a setter
 * that stores the value, rewrites its label and recomputes the XP line; OK reports the three
 * current values and Cancel simply closes.
 */
package com.brasaria.liferpgtasks.view.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.controller.Analytics;
import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.utils.NumberFormats;

public class DifficultyImportanceFearDialog extends DialogFragment {
    /**
     * Current values, written only by the setters and read by updateTotalXp and the OK handler.
     */
    private int difficulty;
    private int importance;
    private int fear;
    /**
     * Set only by newInstance; a fragment instance the system creates on its own has none, and OK
     * then reports nothing.
     */
    private OnValuesConfirmedListener listener;
    @Bind(R.id.total_xp_text_view)
    TextView totalXPTextView;
    @Bind(R.id.difficulty_text_view)
    TextView difficultyTV;
    @Bind(R.id.importance_text_view)
    TextView importanceTV;
    @Bind(R.id.fear_text_view)
    TextView fearTV;
    @Bind(R.id.difficulty_seek_bar)
    SeekBar difficultySeekBar;
    @Bind(R.id.importance_seek_bar)
    SeekBar importanceSeekBar;
    @Bind(R.id.fear_seek_bar)
    SeekBar fearSeekBar;

    /**
     * The three values go into the arguments under the keys read back in onCreateDialog.
     */
    public static DifficultyImportanceFearDialog newInstance(int difficulty, int importance, int fear, @NonNull OnValuesConfirmedListener listener) {
        DifficultyImportanceFearDialog res = new DifficultyImportanceFearDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("difficulty_tag", difficulty);
        bundle.putInt("importance_tag", importance);
        bundle.putInt("fear_tag", fear);
        res.setArguments(bundle);
        res.setListener(listener);
        return res;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.difficulty_importance_fear_dialog_layout, null);
        // Binding must come first, because the setters below write to the bound text views.
        ButterKnife.bind(this, view);
        // Labels and the XP line are filled from the argument values before the seek bars are
        // moved.
        setDifficulty(getArguments().getInt("difficulty_tag"));
        setImportance(getArguments().getInt("importance_tag"));
        setFear(getArguments().getInt("fear_tag"));

        // Progress is set before the change listeners are attached, so these calls do not run the
        // setters again; a seek bar clamps a value outside its range, while the field keeps the
        // unclamped value.
        difficultySeekBar.setProgress(difficulty);
        importanceSeekBar.setProgress(importance);
        fearSeekBar.setProgress(fear);

        // Fires for user drags and programmatic changes alike, and each change recomputes the XP
        // line.
        difficultySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setDifficulty(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        importanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setImportance(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        fearSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setFear(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Reports the field values, which match the seek bars once any bar has
                        // moved.
                        if (listener != null) {
                            listener.onValuesConfirmed(difficulty, importance, fear);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    private void updateTotalXp() {
        // Multiplies the hero's base XP by the multiplier for the three current values, so it
        // depends on Analytics already holding a hero.
        double totalXp = Analytics.getInstance().getHero().getBaseXp() * Task.getXpMultiplier(difficulty, importance, fear);
        String totalXpMult = "+ " + NumberFormats.XP_FORMAT.format(totalXp) + " " + getString(R.string.XP_mult);
        totalXPTextView.setText(totalXpMult);
    }

    /**
     * Every setter stores its value, relabels as "<name> N%", e.g. 40 shows "<difficulty> 40%",
     * and then refreshes the total.
     */
    private void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
        difficultyTV.setText(getString(R.string.difficulty) + " " + this.difficulty + "%");
        updateTotalXp();
    }

    private void setImportance(int importance) {
        this.importance = importance;
        importanceTV.setText(getString(R.string.importance) + " " + this.importance + "%");
        updateTotalXp();
    }

    private void setFear(int fear) {
        this.fear = fear;
        fearTV.setText(getString(R.string.fear) + " " + this.fear + "%");
        updateTotalXp();
    }

    private void setListener(OnValuesConfirmedListener listener) {
        this.listener = listener;
    }

    public interface OnValuesConfirmedListener {
        void onValuesConfirmed(int difficulty, int importance, int fear);
    }
}
