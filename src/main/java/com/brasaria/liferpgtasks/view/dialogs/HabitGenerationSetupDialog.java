package com.brasaria.liferpgtasks.view.Dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import butterknife.BindView;

import com.brasaria.liferpgtasks.R;

/**
 * Holds only bound views, which HabitGenerationSetupDialog_ViewBinding fills.
 */
public class HabitGenerationSetupDialog extends c.l.a.c_2 {
    @BindView(R.id.habit_days_layout)
    View habitDaysLayout;
    @BindView(R.id.habit_days_edit_text)
    EditText habitEditText;
    @BindView(R.id.habit_generation_switch)
    Switch habitSwitch;
}
