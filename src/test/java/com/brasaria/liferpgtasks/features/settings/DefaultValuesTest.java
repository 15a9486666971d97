/*
 * Checks the task default values screen and that new tasks start from those defaults. Each choice
 * is made by tapping a row of DefaultValuesActivity, then clicking the matching text in the
 * SingleChoiceDialogFragment it opens. The test then waits until DefaultsRepository has stored the
 * choice. Difficulty and gold go through XPAndRewardActivity, whose result is delivered back to
 * the defaults screen by hand. A task then created from the tasks section FAB is read from storage
 * and checked field by field.
 */
package com.brasaria.liferpgtasks.features.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.DefaultsRepository;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.features.tasks.editTask.EditTaskActivity;
import com.brasaria.liferpgtasks.features.tasks.tasksSection.TasksActivity;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.features.defaultValues.DefaultValuesActivity;
import com.brasaria.liferpgtasks.model.TaskDefaultValues;
import com.brasaria.liferpgtasks.view.activities.XPAndRewardActivity;
import com.brasaria.liferpgtasks.view.customViews.MultiInputNumberView;
import com.brasaria.liferpgtasks.view.dialogs.SingleChoiceDialogFragment;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Choosing "tomorrow" as the default date stores it in the task defaults; new tasks start on it, with the default reminder, XP and reward. */
@RunWith(RobolectricTestRunner.class)
public class DefaultValuesTest {

    @Test
    public void choosingTomorrowStoresTheDefaultDate() throws Exception {
        chooseTomorrowAsDefaultDate();

        // Choosing tomorrow stores date mode 1 with a difference of 1 day from today.
        assertEquals(1, stored().getDefaultDate().getDateMode());
        assertEquals(1, stored().getDefaultDate().getDaysDiffWithToday());
    }

    /** A task created from the tasks section FAB starts on the default date, with the default reminder, repeats, XP and reward. */
    @Test
    public void aNewTaskFromTheTasksSectionStartsFromTheDefaults() throws Exception {
        DefaultValuesActivity defaults = chooseTomorrowAsDefaultDate();
        // Each choose call is followed by a wait on the stored value, so the next row tap starts
        // only after the previous choice is saved.
        choose(defaults, R.id.default_task_reminder_item, R.string.one_hour_before);
        Screens.settle(() -> stored().getDefaultReminder() == TaskDefaultValues.DefaultReminder.ONE_HOUR_BEFORE);
        // The "do not repeat" choice is stored as repeat mode 4 with repeatability 1, so such a task is done once performed.
        choose(defaults, R.id.default_task_repeats_item, R.string.task_repeat_do_not_repeat);
        Screens.settle(() -> stored().getDefaultRepeats().equals(new TaskDefaultValues.DefaultRepeats(4, 1)));
        // The difficulty row opens the XP and reward screen; its result is stored as the defaults and shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        defaults.findViewById(R.id.default_task_difficulty_item).performClick();
        // peek does not remove the started request, so the same intent is still there for
        // Screens.startNext to create the XP screen from, and it is kept for receiveResult.
        Intent xpRequest = shadowOf(defaults).peekNextStartedActivityForResult().intent;
        XPAndRewardActivity xp = Screens.startNext(XPAndRewardActivity.class);
        ((MultiInputNumberView) xp.findViewById(R.id.difficulty_multi_input)).setCurrentValue(50);
        ((MultiInputNumberView) xp.findViewById(R.id.gold_multi_input)).setCurrentValue(7);
        shadowOf(xp).clickMenuItem(R.id.ok_menu_item);
        // Robolectric does not send a result between activities on its own, so the XP screen's
        // result intent is delivered to the defaults screen's request by hand.
        shadowOf(defaults).receiveResult(xpRequest, Activity.RESULT_OK, shadowOf(xp).getResultIntent());
        // The difficulty row shows 50% once the result is stored, and the reward row then shows
        // the 7 gold as "+ 7".
        Screens.settle(() -> textOf(defaults.findViewById(R.id.default_task_difficulty_item)).contains("50%"));
        assertTrue(textOf(defaults.findViewById(R.id.default_task_reward_item)).contains("+ 7"));

        TasksActivity tasks = Screens.openTasksSection();
        tasks.findViewById(R.id.fab).performClick();
        // The FAB may start the editor later, so the test waits until an activity start is queued
        // before creating the editor.
        Screens.settle(() -> shadowOf(Screens.app()).peekNextStartedActivity() != null);
        EditTaskActivity editor = Screens.startNext(EditTaskActivity.class);
        // The test waits until the XP and gold fragment's view has a click listener before
        // entering a title and saving.
        Screens.settle(() -> editor.getSupportFragmentManager().findFragmentById(R.id.xp_gold_reward_container).getView().hasOnClickListeners());
        ((EditText) editor.findViewById(R.id.task_title_edit_text)).setText("Buy bread");
        shadowOf(editor).clickMenuItem(R.id.ok_menu_item);
        Screens.settle(() -> storedTask("Buy bread") != null);

        Task2 task = storedTask("Buy bread");
        // Completion times hold one reminder offset: one hour is 60 × 60 × 1000 = 3600000 ms.
        assertEquals(1, task.getProgress());
        assertEquals(LocalDate.now().plusDays(1), task.getStartDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
        assertEquals(Collections.singletonList(3600000L), task.getCompletionTimes());
        // Difficulty 50 and gold 7 from the XP screen are stored as strength 50 and rating 7.0.
        assertEquals(50, task.getStrength());
        assertEquals(7.0, task.getRating(), 0.001);
        // Period type 4 is the repeat mode that the "do not repeat" choice stored above.
        assertEquals(4, task.getPeriodType());
        assertEquals(1, task.getStatus());
    }

    /**
     * Reads the current stored defaults, blocking until the first value is emitted.
     */
    private static TaskDefaultValues stored() {
        return new DefaultsRepository().getDefaults().toBlocking().first();
    }

    /**
     * Returns the first incomplete task with this exact name, or null, which the settle conditions
     * use as "not saved yet".
     */
    private static Task2 storedTask(String title) {
        return new TaskUseCase().loadIncompleteTasks().toBlocking().first().stream()
                .filter(t -> t.getName().equals(title)).findFirst().orElse(null);
    }

    /**
     * Starts DefaultValuesActivity from a plain host activity, chooses tomorrow, and returns the
     * screen once the one-day difference is stored, so later choices use the same screen.
     */
    private static DefaultValuesActivity chooseTomorrowAsDefaultDate() throws Exception {
        DefaultValuesActivity.Companion.start(Robolectric.buildActivity(Activity.class).setup().get());
        DefaultValuesActivity activity = Screens.startNext(DefaultValuesActivity.class);
        choose(activity, R.id.default_task_date_item, R.string.tomorrow);
        Screens.settle(() -> stored().getDefaultDate().getDaysDiffWithToday() == 1);
        return activity;
    }

    /** Taps a row and, in the dialog it opens, the choice with this text. */
    private static void choose(DefaultValuesActivity activity, int rowId, int choiceText) throws Exception {
        // Rows ignore taps in the first 800 ms of uptime (DebouncedClickListener).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The row opens the dialog through a main-looper post, so the looper is idled before the
        // fragment is looked up by its class's simple name.
        activity.findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SingleChoiceDialogFragment dialog = (SingleChoiceDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SingleChoiceDialogFragment.class.getSimpleName());
        RecyclerView list = dialog.getDialog().findViewById(R.id.recyclerView);
        String choice = activity.getString(choiceText);
        // The returned texts are not used; the call is made before the dialog list's children are
        // read.
        Screens.shownTexts(list);
        // Every shown row whose whole text equals the choice is clicked; none is clicked if the
        // text is not shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (textOf(row).equals(choice)) {
                row.performClick();
            }
        }
    }

    /**
     * Returns a TextView's text, or else joins its children's texts in child order, depth first; a
     * view with no text anywhere gives an empty string.
     */
    private static String textOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                sb.append(textOf(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
