package com.brasaria.liferpgtasks.features.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.brasaria.liferpgtasks.view.dialogs.SingleChoiceDialogFragment;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Choosing "tomorrow" as the default date stores it in the task defaults, and new tasks start on it. */
@RunWith(RobolectricTestRunner.class)
public class DefaultValuesTest {

    @Test
    public void choosingTomorrowStoresTheDefaultDate() throws Exception {
        chooseTomorrowAsDefaultDate();

        TaskDefaultValues stored = new DefaultsRepository().getDefaults().toBlocking().first();
        assertEquals(1, stored.getDefaultDate().getDateMode());
        assertEquals(1, stored.getDefaultDate().getDaysDiffWithToday());
    }

    /** Issue 14: a task created from the tasks section FAB starts on the default date. */
    @Test
    public void aNewTaskFromTheTasksSectionStartsOnTheDefaultDate() throws Exception {
        chooseTomorrowAsDefaultDate();

        TasksActivity tasks = Screens.openTasksSection();
        tasks.findViewById(R.id.fab).performClick();
        Screens.settle(() -> shadowOf(Screens.app()).peekNextStartedActivity() != null);
        EditTaskActivity editor = Screens.startNext(EditTaskActivity.class);
        Screens.settle(() -> editor.getSupportFragmentManager().findFragmentById(R.id.xp_gold_reward_container).getView().hasOnClickListeners());
        ((EditText) editor.findViewById(R.id.task_title_edit_text)).setText("Buy bread");
        shadowOf(editor).clickMenuItem(R.id.ok_menu_item);
        Screens.settle(() -> storedTask("Buy bread") != null);

        Task2 task = storedTask("Buy bread");
        assertEquals(1, task.getProgress());
        assertEquals(LocalDate.now().plusDays(1), task.getStartDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
    }

    private static Task2 storedTask(String title) {
        return new TaskUseCase().loadIncompleteTasks().toBlocking().first().stream()
                .filter(t -> t.getName().equals(title)).findFirst().orElse(null);
    }

    private static void chooseTomorrowAsDefaultDate() throws Exception {
        DefaultValuesActivity.Companion.start(Robolectric.buildActivity(Activity.class).setup().get());
        DefaultValuesActivity activity = Screens.startNext(DefaultValuesActivity.class);
        // Rows ignore taps in the first 800 ms of uptime (DebouncedClickListener).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        activity.findViewById(R.id.default_task_date_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SingleChoiceDialogFragment dialog = (SingleChoiceDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SingleChoiceDialogFragment.class.getSimpleName());
        RecyclerView list = dialog.getDialog().findViewById(R.id.recyclerView);
        String tomorrow = activity.getString(R.string.tomorrow);
        Screens.shownTexts(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (textOf(row).equals(tomorrow)) {
                row.performClick();
            }
        }
        Screens.settle(() -> new DefaultsRepository().getDefaults().toBlocking().first().getDefaultDate().getDaysDiffWithToday() == 1);
    }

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
