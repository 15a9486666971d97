package com.brasaria.liferpgtasks.features.tasks.editTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.features.tasks.tasksSection.TasksActivity;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.view.activities.XPAndRewardActivity;
import com.brasaria.liferpgtasks.view.customViews.MultiInputNumberView;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The task editor: a task typed in and saved is stored and listed; an edit is saved; an empty title is refused. */
@RunWith(RobolectricTestRunner.class)
public class EditTaskScreenTest {

    private static EditTaskActivity openEditor() throws InterruptedException {
        EditTaskActivity editor = Screens.startNext(EditTaskActivity.class);
        Screens.settle(() -> editor.getSupportFragmentManager().findFragmentById(R.id.xp_gold_reward_container).getView().hasOnClickListeners());
        return editor;
    }

    private static List<Task2> storedTasks() {
        return new TaskUseCase().loadIncompleteTasks().toBlocking().first();
    }

    private static boolean saved(String title) {
        return storedTasks().stream().anyMatch(t -> t.getName().equals(title));
    }

    @Test
    public void aTaskCreatedFromTheTasksSectionIsStoredWithItsRewardAndListed() throws Exception {
        TasksActivity tasks = Screens.openTasksSection();
        tasks.findViewById(R.id.fab).performClick();
        Screens.settle(() -> shadowOf(Screens.app()).peekNextStartedActivity() != null);
        EditTaskActivity editor = openEditor();
        ((EditText) editor.findViewById(R.id.task_title_edit_text)).setText("Water the plants");
        ((EditText) editor.findViewById(R.id.task_description_edit_text)).setText("Balcony");

        // The reward row opens the XP and reward screen; its result comes back to the editor.
        editor.getSupportFragmentManager().findFragmentById(R.id.xp_gold_reward_container).getView().performClick();
        Intent xpIntent = shadowOf(editor).peekNextStartedActivityForResult().intent;
        XPAndRewardActivity xp = Screens.startNext(XPAndRewardActivity.class);
        ((MultiInputNumberView) xp.findViewById(R.id.difficulty_multi_input)).setCurrentValue(50);
        ((MultiInputNumberView) xp.findViewById(R.id.gold_multi_input)).setCurrentValue(7);
        shadowOf(xp).clickMenuItem(R.id.ok_menu_item);
        shadowOf(editor).receiveResult(xpIntent, Activity.RESULT_OK, shadowOf(xp).getResultIntent());

        shadowOf(editor).clickMenuItem(R.id.ok_menu_item);
        assertTrue(editor.isFinishing());
        Screens.settle(() -> saved("Water the plants"));
        Task2 task = storedTasks().stream()
                .filter(t -> t.getName().equals("Water the plants")).findFirst().get();
        assertEquals("Balcony", task.getTitle());
        assertEquals(50, task.getStrength());
        assertEquals(7.0, task.getRating(), 0.001);

        TasksActivity reopened = Screens.openTasksSection();
        Screens.settle(() -> {
            try {
                Screens.listedTask(reopened, "Water the plants");
                return true;
            } catch (AssertionError e) {
                return false;
            }
        });
        assertEquals("Water the plants", Screens.listedTask(reopened, "Water the plants").getData().getTask().getName());
    }

    @Test
    public void editingAStoredTaskSavesTheChange() throws Exception {
        Task2 task = new Task2("Read a chapter");
        task.setStartDate(new Date());
        task.setEndDate(new Date());
        new TaskUseCase().completeTask(task);

        EditTaskActivity.start(Screens.openTasksSection(), task.getId());
        EditTaskActivity editor = openEditor();
        EditText title = editor.findViewById(R.id.task_title_edit_text);
        assertEquals("Read a chapter", title.getText().toString());
        title.setText("Read two chapters");
        shadowOf(editor).clickMenuItem(R.id.ok_menu_item);

        Screens.settle(() -> "Read two chapters".equals(new TaskUseCase().loadTaskById(task.getId(), true, true).toBlocking().first().getName()));
        assertEquals("Read two chapters", new TaskUseCase().loadTaskById(task.getId(), true, true).toBlocking().first().getName());
        assertFalse(saved("Read a chapter"));
    }

    @Test
    public void savingWithAnEmptyTitleIsRefused() throws Exception {
        EditTaskActivity.start(Screens.openTasksSection());
        EditTaskActivity editor = openEditor();
        int before = storedTasks().size();

        shadowOf(editor).clickMenuItem(R.id.ok_menu_item);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(editor.isFinishing());
        assertEquals(editor.getString(R.string.empty_title_error), ShadowToast.getTextOfLatestToast());
        assertEquals(before, storedTasks().size());
    }
}
