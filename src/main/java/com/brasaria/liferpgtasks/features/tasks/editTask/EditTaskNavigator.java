/*
 * Opens the task editor preset for the task group being viewed. It reads the stored defaults once
 * on the main thread. It then either opens a subtask editor under the current group, opens a plain
 * editor, or overrides the default date or repeat values and passes all four values to the editor.
 */
package com.brasaria.liferpgtasks.features.tasks.editTask;

import android.content.Context;

import com.brasaria.liferpgtasks.controllers.DefaultsRepository;
import com.brasaria.liferpgtasks.model.TaskList;

import rx.android.schedulers.AndroidSchedulers;

import kotlin.jvm.internal.Intrinsics;

import java.util.UUID;

public final class EditTaskNavigator {

    private EditTaskNavigator() { }

    public static final EditTaskNavigator INSTANCE = new EditTaskNavigator();

    /**
     * Returns at once, and the editor opens only after the defaults emit. currentGroupId is used
     * only by the CUSTOM branch.
     */
    public final void openEditTask(Context context, TaskList.Filter groupType, UUID currentGroupId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(groupType, "groupType");
        Intrinsics.checkNotNullParameter(currentGroupId, "currentGroupId");

        // Starts from the default repeat and date settings, then adjusts them for the selected group
        new DefaultsRepository().getDefaults().take(1).observeOn(AndroidSchedulers.mainThread()).subscribe(defaults -> {
            int repeatMode = defaults.getDefaultRepeats().getRepeatMode();
            int weeklyRepeatConditions = defaults.getDefaultRepeats().getRepeatebility();
            int dateMode = defaults.getDefaultDate().getDateMode();
            int dateInterval = defaults.getDefaultDate().getDaysDiffWithToday();
            // Only TODAY, TOMORROW and INFINITE fall through to the repeat-settings launch. CUSTOM
            // and every other filter return early through their own start call.
            switch (groupType) {
                case CUSTOM:
                    EditTaskActivity.startForSubtask(context, currentGroupId);
                    return;
                case TODAY:
                    // TODAY and TOMORROW keep the default repeat values and differ only in
                    // dateInterval, 0 versus 1.
                    dateMode = 1;
                    dateInterval = 0;
                    break;
                case TOMORROW:
                    dateMode = 1;
                    dateInterval = 1;
                    break;
                case INFINITE:
                    // INFINITE keeps the default date values and overrides only the two repeat
                    // values.
                    repeatMode = 0;
                    weeklyRepeatConditions = -1;
                    break;
                default:
                    EditTaskActivity.startForTask(context);
                    return;
            }

            EditTaskActivity.startWithRepeatSettings(context, repeatMode, weeklyRepeatConditions, dateMode, dateInterval);
        });
    }
}
