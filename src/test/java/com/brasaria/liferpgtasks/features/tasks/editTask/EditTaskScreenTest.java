/*
 * Drives the task editor end to end under Robolectric. Each test opens the editor through the
 * shared Screens helpers and fills in fields or opens a setup screen. For each setup screen, the
 * test captures the request intent the editor started, creates that screen with startNext,
 * confirms it, and feeds its result back to the editor with receiveResult. Because saving runs in
 * the background, each test waits with Screens.settle until the stored incomplete tasks show the
 * change, then reloads the task and compares every field against what was typed or chosen. The
 * helpers tap, tapDialogRow, okResult and pick exist so each test does these steps in the same
 * order.
 */
package com.brasaria.liferpgtasks.features.tasks.editTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.adapters.TaskListAdapter;
import com.brasaria.liferpgtasks.controllers.InventoryController;
import com.brasaria.liferpgtasks.controllers.TaskGroupRepository;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionActivity;
import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionItem;
import com.brasaria.liferpgtasks.features.tasks.editTask.subtasksSetup.QuickSubtask;
import com.brasaria.liferpgtasks.features.tasks.editTask.subtasksSetup.SubtasksSetupActivity;
import com.brasaria.liferpgtasks.features.tasks.tasksSection.TasksActivity;
import com.brasaria.liferpgtasks.model.InventoryItem;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskList;
import com.brasaria.liferpgtasks.model.TaskToSkillRelation;
import com.brasaria.liferpgtasks.reminder.selection.ReminderDeltaSelectionDialog;
import com.brasaria.liferpgtasks.view.activities.RepeatsSetupActivity;
import com.brasaria.liferpgtasks.view.activities.TaskDateSetupActivity;
import com.brasaria.liferpgtasks.view.activities.XPAndRewardActivity;
import com.brasaria.liferpgtasks.view.customViews.MultiInputNumberView;
import com.brasaria.liferpgtasks.view.dialogs.SingleChoiceDialogFragment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The task editor: a task typed in and saved is stored and listed, its reminder armed; groups and items
 * from the FAB menu are stored with it; an edit is saved; an empty title is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class EditTaskScreenTest {

    /**
     * Waits until the reward fragment's view has a click listener; the tests click that view, and
     * before then a click would do nothing.
     */
    private static EditTaskActivity openEditor() throws InterruptedException {
        EditTaskActivity editor = Screens.startNext(EditTaskActivity.class);
        Screens.settle(() -> editor.getSupportFragmentManager().findFragmentById(R.id.xp_gold_reward_container).getView().hasOnClickListeners());
        return editor;
    }

    /**
     * Reads the first emission of the incomplete-tasks stream, so finished tasks are not seen
     * here.
     */
    private static List<Task2> storedTasks() {
        return new TaskUseCase().loadIncompleteTasks().toBlocking().first();
    }

    /**
     * Matches on getName; used as the settle condition for a save that runs in the background.
     */
    private static boolean saved(String title) {
        return storedTasks().stream().anyMatch(t -> t.getName().equals(title));
    }

    @Test
    public void aTaskCreatedFromTheTasksSectionIsStoredWithItsRewardAndListed() throws Exception {
        // Starting from the tasks section's FAB puts the editor on top of that screen, as a user
        // would reach it.
        TasksActivity tasks = Screens.openTasksSection();
        tasks.findViewById(R.id.fab).performClick();
        // The FAB only requests the activity; startNext inside openEditor creates it once the
        // request is queued.
        Screens.settle(() -> shadowOf(Screens.app()).peekNextStartedActivity() != null);
        EditTaskActivity editor = openEditor();
        ((EditText) editor.findViewById(R.id.task_title_edit_text)).setText("Water the plants");
        ((EditText) editor.findViewById(R.id.task_description_edit_text)).setText("Balcony");

        // The reward row opens the XP and reward screen; its result comes back to the editor.
        editor.getSupportFragmentManager().findFragmentById(R.id.xp_gold_reward_container).getView().performClick();
        // The request intent is kept so that the XP screen's result can be handed back to the
        // editor as the answer to this exact request.
        Intent xpIntent = shadowOf(editor).peekNextStartedActivityForResult().intent;
        XPAndRewardActivity xp = Screens.startNext(XPAndRewardActivity.class);
        ((MultiInputNumberView) xp.findViewById(R.id.difficulty_multi_input)).setCurrentValue(50);
        ((MultiInputNumberView) xp.findViewById(R.id.gold_multi_input)).setCurrentValue(7);
        // Clicking OK on the XP screen sets its result intent, which the next line forwards.
        shadowOf(xp).clickMenuItem(R.id.ok_menu_item);
        shadowOf(editor).receiveResult(xpIntent, Activity.RESULT_OK, shadowOf(xp).getResultIntent());

        // The editor's OK menu item saves the task; finishing shows that the input was accepted.
        shadowOf(editor).clickMenuItem(R.id.ok_menu_item);
        assertTrue(editor.isFinishing());
        Screens.settle(() -> saved("Water the plants"));
        Task2 task = storedTasks().stream()
                .filter(t -> t.getName().equals("Water the plants")).findFirst().get();
        // The typed description comes back through getTitle and the typed title through getName;
        // the difficulty of 50 is stored as strength and the 7 gold as rating.
        assertEquals("Balcony", task.getTitle());
        assertEquals(50, task.getStrength());
        assertEquals(7.0, task.getRating(), 0.001);

        TasksActivity reopened = Screens.openTasksSection();
        assertEquals("Water the plants", Screens.listedTask(reopened, "Water the plants").getData().getTask().getName());

        // Saved without choosing repeats (the default "do not repeat"), it is done once performed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Goes through the same perform flow as the list, including the confirmation dialog.
        reopened.performTask(task.getUuid());
        Screens.confirmPerformDialog(reopened);
        // Reloads the task on each poll, so the finished flag reflects the stored row and not the
        // object held here.
        java.util.function.BooleanSupplier done = () -> new TaskUseCase().loadTaskById(task.getUuid(), false, false).toBlocking().first().isFinished();
        Screens.settle(done);
        assertTrue(done.getAsBoolean());
    }

    private static boolean isListed(TasksActivity tasks, String title) {
        // listedTask reports a missing row with an AssertionError; turning that into false lets
        // this serve as a settle condition.
        try {
            return Screens.listedTask(tasks, title) != null;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** Taps a view once the 800 ms click debounce of setOnClickAction has passed. */
    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        // Runs whatever the click posted to the main looper before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the list a dialog fragment shows, once it has rows. */
    private static void tapDialogRow(FragmentActivity activity, String tag, int position) throws InterruptedException {
        // The dialog fragment is added asynchronously, so the test waits for its tag before
        // reading its dialog.
        Screens.settle(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        // The list is found by type in the dialog's window, because the dialog's layout ids are
        // not used here.
        RecyclerView list = find(dialog.getWindow().getDecorView(), RecyclerView.class);
        Screens.shownTexts(list);
        // The position is an adapter position; if no view holder exists for it, this throws.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, pre-order search: the view itself is returned before any child is looked
        // at.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // For a view that is not a ViewGroup, the instanceof check ends the loop before any cast,
        // so leaves return null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Confirms a setup screen with its OK button and returns its result. */
    private static Intent okResult(Activity activity, int okId) {
        // clickMenuItem returns false when no item with this id was handled, which fails the test
        // here instead of later.
        assertTrue(shadowOf(activity).clickMenuItem(okId));
        shadowOf(Looper.getMainLooper()).idle();
        // The screen must have set RESULT_OK, or the caller would be forwarding an empty result.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void aTaskSetUpOnEverySetupScreenIsStoredWithItsDateRepeatReminderSkillAndSubtask() throws Exception {
        // With no task id, the editor starts empty for a new task.
        EditTaskActivity.start(Screens.openTasksSection());
        EditTaskActivity editor = openEditor();
        ((EditText) editor.findViewById(R.id.task_title_edit_text)).setText("Run in the park");

        // Date row -> date setup; its repeat choice "specific days of week" -> repeats setup; then a reminder.
        tap(editor.findViewById(R.id.date_text_view));
        // Captured before startNext, for the same reason as the XP request in the first test.
        Intent dateRequest = shadowOf(editor).peekNextStartedActivityForResult().intent;
        TaskDateSetupActivity dateSetup = Screens.startNext(TaskDateSetupActivity.class);
        tap(dateSetup.findViewById(R.id.repeatModeContainer));
        tapDialogRow(dateSetup, SingleChoiceDialogFragment.class.getSimpleName(), 7);
        Intent repeatsRequest = shadowOf(dateSetup).peekNextStartedActivityForResult().intent;
        RepeatsSetupActivity repeats = Screens.startNext(RepeatsSetupActivity.class);
        // The repeats screen fills in its checkboxes after it starts, so it waits for one of them.
        Screens.settle(() -> repeats.findViewById(R.id.mondayCheckbox) != null);
        int[] days = {R.id.sundayCheckbox, R.id.mondayCheckbox, R.id.tuesdayCheckbox, R.id.wednesdayCheckbox,
                R.id.thursdayCheckbox, R.id.fridayCheckbox, R.id.saturdayCheckbox};
        // Only Monday and Thursday end up checked; with the Sunday-first order this gives false,
        // true, false, false, true, false, false, as asserted below.
        for (int day : days) {
            ((CheckBox) repeats.findViewById(day)).setChecked(day == R.id.mondayCheckbox || day == R.id.thursdayCheckbox);
        }
        // The repeats result goes to the date screen that asked for it, not to the editor.
        shadowOf(dateSetup).receiveResult(repeatsRequest, Activity.RESULT_OK, okResult(repeats, R.id.ok_button));
        tap(dateSetup.findViewById(R.id.notifyContainer));
        tapDialogRow(dateSetup, ReminderDeltaSelectionDialog.class.getSimpleName(), 3); // 10 minutes before
        Intent dateResult = okResult(dateSetup, R.id.ok_button);
        // The chosen date is read back from the result, so the stored task is compared with
        // whatever the date screen produced and not with values computed here.
        TaskDateSetupActivity.DateSetupData chosenDate = TaskDateSetupActivity.Companion.readDateSetupData(dateResult.getExtras());
        shadowOf(editor).receiveResult(dateRequest, Activity.RESULT_OK, dateResult);

        // XP and gold reward.
        editor.getSupportFragmentManager().findFragmentById(R.id.xp_gold_reward_container).getView().performClick();
        Intent xpRequest = shadowOf(editor).peekNextStartedActivityForResult().intent;
        XPAndRewardActivity xp = Screens.startNext(XPAndRewardActivity.class);
        ((MultiInputNumberView) xp.findViewById(R.id.difficulty_multi_input)).setCurrentValue(50);
        ((MultiInputNumberView) xp.findViewById(R.id.gold_multi_input)).setCurrentValue(20);
        // 50 difficulty and 20 gold, later read back as strength 50 and rating 20.0.
        shadowOf(editor).receiveResult(xpRequest, Activity.RESULT_OK, okResult(xp, R.id.ok_menu_item));

        // A related skill, picked in the skill selection.
        editor.getSupportFragmentManager().findFragmentById(R.id.increasing_skills_container).getView().performClick();
        Intent skillRequest = shadowOf(editor).peekNextStartedActivityForResult().intent;
        MultiSelectionActivity selection = Screens.startNext(MultiSelectionActivity.class);
        RecyclerView skills = selection.findViewById(R.id.recyclerView);
        Screens.shownTexts(skills);
        // Ticks the first shown skill; the picked item read from the result says which skill that
        // was.
        skills.getChildAt(0).findViewById(R.id.top_layout).performClick();
        Intent skillResult = okResult(selection, R.id.ok_button);
        MultiSelectionItem picked = MultiSelectionActivity.LAUNCHER.readItems(skillResult.getExtras()).get(0);
        shadowOf(editor).receiveResult(skillRequest, Activity.RESULT_OK, skillResult);

        // A quick subtask.
        editor.getSupportFragmentManager().findFragmentById(R.id.subtasks_container).getView().performClick();
        Intent subtasksRequest = shadowOf(editor).peekNextStartedActivityForResult().intent;
        SubtasksSetupActivity subtasksSetup = Screens.startNext(SubtasksSetupActivity.class);
        ViewGroup quickSubtasks = subtasksSetup.findViewById(R.id.subtasksLayout);
        // Waits for the screen's first quick-subtask row before typing into it.
        Screens.settle(() -> quickSubtasks.getChildCount() > 0);
        ((EditText) quickSubtasks.getChildAt(0).findViewById(R.id.subtaskTitleEditText)).setText("Stretch");
        Intent subtasksResult = okResult(subtasksSetup, R.id.ok_button);
        // The quick subtask's XP and gold are kept for comparison with the stored subtask.
        QuickSubtask quick = SubtasksSetupActivity.Companion.readSubtasksData(subtasksResult.getExtras()).getQuickSubtasks().get(0);
        shadowOf(editor).receiveResult(subtasksRequest, Activity.RESULT_OK, subtasksResult);

        Thread.sleep(500); // the picked skill loads in the background
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(editor).clickMenuItem(R.id.ok_menu_item);
        assertTrue(editor.isFinishing());
        Screens.settle(() -> saved("Run in the park"));
        Task2 listed = storedTasks().stream().filter(t -> t.getName().equals("Run in the park")).findFirst().get();
        // The listed task is reloaded by id, and its effects and subtasks are asserted below.
        Task2 task = new TaskUseCase().loadTaskById(listed.getId(), true, true).toBlocking().first();

        // getProgress holds the date-mode value the date screen returned.
        assertEquals(chosenDate.getDateModeValue(), task.getProgress());
        assertEquals(chosenDate.getStartDateValue(), task.getStartDate());
        assertEquals(chosenDate.getEndDateValue(), task.getEndDate());
        assertEquals(3, task.getPeriodType()); // weekly
        assertEquals(Arrays.asList(false, true, false, false, true, false, false), Arrays.asList(task.getActiveDays()));
        // The chosen offset, 10 × 60 × 1000 = 600,000 ms, follows the default 0.
        assertEquals(Arrays.asList(0L, 600000L), task.getCompletionTimes()); // the default reminder (on time) and the chosen one
        assertEquals(50, task.getStrength());
        assertEquals(20.0, task.getRating(), 0.001);
        assertEquals(1, task.getEffects().size());
        TaskToSkillRelation effect = task.getEffects().get(0);
        // The picked item carries the id as a string, so it is compared with the UUID's toString.
        assertEquals(picked.getId(), effect.getSkillEntity().getId().toString());
        assertEquals(effect.getSkillEntity().getTitle2(), picked.getTitle()); // the picker shows the skill's name
        assertEquals(100, effect.getImpactValue());
        assertTrue(effect.isIncreasingFlag());
        assertEquals(1, task.getSubtasks().size());
        Task2 subtask = new TaskUseCase().loadTaskById(task.getSubtasks().get(0).getId(), true, true).toBlocking().first();
        assertEquals("Stretch", subtask.getName());
        assertEquals(quick.getXp(), subtask.calculateValue(1.0), 0.001); // its own XP, not one from parameters
        assertEquals(quick.getGold(), subtask.getRating(), 0.001);
        // Saving armed the reminder's alarm ("<uuid>0"), without waiting for the main screen's start-up sync.
        boolean armed = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) Screens.app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            armed |= ("custom://" + task.getId() + "0").equals(String.valueOf(shadowOf(alarm.operation).getSavedIntent().getData()));
        }
        assertTrue(armed);

        TasksActivity reopened = Screens.openTasksSection();
        Screens.settle(() -> isListed(reopened, "Run in the park"));
        RecyclerView list = reopened.findViewById(R.id.recyclerView);
        Screens.shownTexts(list);
        // The row's index in the adapter's current list is its adapter position, used to reach its
        // view holder.
        int parentRow = ((TaskListAdapter) list.getAdapter()).getCurrentList().indexOf(Screens.listedTask(reopened, "Run in the park"));
        // The subtasks button shows the parent's subtasks in the list, which the wait below checks
        // for.
        list.findViewHolderForAdapterPosition(parentRow).itemView.findViewById(R.id.subtasksButton).performClick();
        Screens.settle(() -> isListed(reopened, "Stretch"));
        assertEquals(subtask.getId(), Screens.listedTask(reopened, "Stretch").getData().getTask().getId());
    }

    /** Ticks the row with this title on the selection screen the editor opened and feeds its result back. */
    private static void pick(EditTaskActivity editor, String title) throws InterruptedException {
        Intent request = shadowOf(editor).peekNextStartedActivityForResult().intent;
        MultiSelectionActivity selection = Screens.startNext(MultiSelectionActivity.class);
        RecyclerView rows = selection.findViewById(R.id.recyclerView);
        Screens.shownTexts(rows);
        // Matches rows by their title text; every row with that title gets ticked.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText().toString().equals(title)) {
                rows.getChildAt(i).findViewById(R.id.top_layout).performClick();
            }
        }
        // Confirms the selection screen and returns its result to the editor as the answer to the
        // captured request.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, okResult(selection, R.id.ok_button));
    }

    @Test
    public void aTaskGivenAGroupAndAnItemFromTheFabMenuIsStoredWithThem() throws Exception {
        TaskList errands = new TaskList("Errands");
        errands.setFilter(TaskList.Filter.CUSTOM);
        // The group and item are stored before the editor opens, so they appear in its pickers.
        new TaskGroupRepository().addGroup(errands);
        InventoryItem potion = new InventoryItem(UUID.randomUUID(), "Potion", "", true, 0, false, Collections.emptyList());
        new InventoryController().addItem(potion);
        EditTaskActivity.start(Screens.openTasksSection());
        EditTaskActivity editor = openEditor();
        ((EditText) editor.findViewById(R.id.task_title_edit_text)).setText("Buy milk");

        // Each FAB opens a selection screen that pick then handles.
        tap(editor.findViewById(R.id.tasks_groups_fab));
        pick(editor, "Errands");
        tap(editor.findViewById(R.id.inventoryItemsFab));
        pick(editor, "Potion");
        Thread.sleep(500); // the picked item loads in the background
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(editor).clickMenuItem(R.id.ok_menu_item);

        Screens.settle(() -> saved("Buy milk"));
        Task2 listed = storedTasks().stream().filter(t -> t.getName().equals("Buy milk")).findFirst().get();
        Task2 task = new TaskUseCase().loadTaskById(listed.getId(), true, true).toBlocking().first();
        // The item comes back as the task's single category entry, with a count of 1.
        assertEquals(1, task.getCategories().size());
        assertEquals(potion.getItemId(), task.getCategories().get(0).getInventoryItem().getItemId());
        assertEquals(1, task.getCategories().get(0).getCount());
        // Group titles are read on their own and may arrive after the task, hence a separate wait.
        Screens.settle(() -> !new TaskGroupRepository().getGroupTitlesForTask(task.getId()).toBlocking().first().isEmpty());
        assertEquals(Collections.singletonList("Errands"), new TaskGroupRepository().getGroupTitlesForTask(task.getId()).toBlocking().first());
    }

    @Test
    public void editingAStoredTaskSavesTheChange() throws Exception {
        Task2 task = new Task2("Read a chapter");
        task.setStartDate(new Date());
        task.setEndDate(new Date());
        // Stores the task before the editor opens, so the editor loads it by id.
        new TaskUseCase().completeTask(task);

        // Passing the id opens the editor on the stored task instead of a new one.
        EditTaskActivity.start(Screens.openTasksSection(), task.getId());
        EditTaskActivity editor = openEditor();
        EditText title = editor.findViewById(R.id.task_title_edit_text);
        assertEquals("Read a chapter", title.getText().toString());
        title.setText("Read two chapters");
        shadowOf(editor).clickMenuItem(R.id.ok_menu_item);

        Screens.settle(() -> "Read two chapters".equals(new TaskUseCase().loadTaskById(task.getId(), true, true).toBlocking().first().getName()));
        assertEquals("Read two chapters", new TaskUseCase().loadTaskById(task.getId(), true, true).toBlocking().first().getName());
        // No incomplete task keeps the old title, so the edit replaced it and did not add a second
        // task.
        assertFalse(saved("Read a chapter"));
    }

    @Test
    public void savingWithAnEmptyTitleIsRefused() throws Exception {
        EditTaskActivity.start(Screens.openTasksSection());
        EditTaskActivity editor = openEditor();
        // The count is taken before the attempt, so any stored task would show up as a difference.
        int before = storedTasks().size();

        // The title is left empty; OK must be refused.
        shadowOf(editor).clickMenuItem(R.id.ok_menu_item);
        shadowOf(Looper.getMainLooper()).idle();

        // The editor stays open, shows the empty-title toast, and the stored count is unchanged.
        assertFalse(editor.isFinishing());
        assertEquals(editor.getString(R.string.empty_title_error), ShadowToast.getTextOfLatestToast());
        assertEquals(before, storedTasks().size());
    }
}
