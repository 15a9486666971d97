/*
 * Holds three view fields, a plain View, an EditText and a Switch, which its ViewBinding fills
 * from the habit_days_multi_input, editText and habit_generation_switch ids.
 */
package com.brasaria.liferpgtasks.view.Dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;

import com.brasaria.liferpgtasks.R;

public class HabitGenerationSetupDialog extends DialogFragment {
    @BindView(R.id.habit_days_multi_input)
    View habitDaysLayout;
    @BindView(R.id.editText)
    EditText habitEditText;
    @BindView(R.id.habit_generation_switch)
    Switch habitSwitch;
}
