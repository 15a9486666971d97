/*
 * Builds and edits smart task groups through the group list, the smart-group editor and its date
 * filter dialog, then checks both what TaskGroupRepository stores and what the screens show. The
 * first test owns premium and makes a group from the add button, then opens that group's details.
 * The second stores a termless group directly, opens it from the list's long-press context menu
 * and changes its filter. Each repository read takes the first emission of getGroups, blocking, so
 * a test can poll it with Screens.settle until a save shows up.
 */
package com.brasaria.liferpgtasks.features.tasksGroups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.TaskGroupRepository;
import com.brasaria.liferpgtasks.features.tasksGroups.editTasksGroup.EditSmartTasksGroupActivity;
import com.brasaria.liferpgtasks.features.tasksGroups.tasksGroupDetails.DetailedTasksGroupActivity;
import com.brasaria.liferpgtasks.model.DeadlineRange;
import com.brasaria.liferpgtasks.model.SmartGroupFilters;
import com.brasaria.liferpgtasks.model.TaskList;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** A smart group made in its editor with a date filter holds just the tasks of that date, as its details screen shows. */
@RunWith(RobolectricTestRunner.class)
public class SmartTasksGroupScreenTest {

    /**
     * Searches a fresh read of all groups by exact name and returns null when none has that name.
     */
    private static TaskList storedGroup(String name) {
        for (TaskList group : new TaskGroupRepository().getGroups().toBlocking().first()) {
            if (group.getName().equals(name)) return group;
        }
        return null;
    }

    @Test
    public void aSmartGroupWithTheTomorrowFilterHoldsTomorrowsTasks() throws Exception {
        Screens.ownPremium();
        TasksGroupsListActivity.Companion.start(Screens.openTasksSection());
        TasksGroupsListActivity groups = Screens.startNext(TasksGroupsListActivity.class);
        RecyclerView list = groups.findViewById(R.id.recyclerView);
        // The add button only gets its listener once the list screen has finished setting up, so
        // the click waits for hasOnClickListeners rather than firing on a bare view.
        Screens.settle(() -> groups.findViewById(R.id.fabAddGroup).hasOnClickListeners());
        groups.findViewById(R.id.fabAddGroup).performClick();
        EditSmartTasksGroupActivity editor = Screens.startNext(EditSmartTasksGroupActivity.class);

        ((EditText) editor.findViewById(R.id.etGroupName)).setText("Due tomorrow");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // past the click debounce
        editor.findViewById(R.id.dateContainer).performClick();
        // The editor adds its date dialog under this tag; the dialog is read only after the
        // fragment exists.
        String tag = "SmartGroupDateFiltersDialog";
        Screens.settle(() -> editor.getSupportFragmentManager().findFragmentByTag(tag) != null);
        AlertDialog dates = (AlertDialog) ((DialogFragment) editor.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        // Choosing tomorrow and confirming passes the choice back to the editor, whose date text
        // must then read the tomorrow string.
        dates.findViewById(R.id.tomorrowLayout).performClick();
        dates.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A condition that is never met is used only to let queued work run before the text is
        // checked.
        Screens.settle(() -> false);
        assertEquals(editor.getString(R.string.tomorrow), ((TextView) editor.findViewById(R.id.dateTextView)).getText().toString());

        // A fake menu item goes straight to onOptionsItemSelected, so no menu needs inflating.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.ok_button));
        Screens.settle(() -> storedGroup("Due tomorrow") != null);
        TaskList stored = storedGroup("Due tomorrow");
        assertEquals(TaskList.Filter.SMART, stored.getFilter());
        // The stored group must be a SMART group whose only deadline range is TOMORROW, and the
        // editor must be finishing after the save.
        assertEquals(Collections.singletonList(DeadlineRange.TOMORROW), stored.getSmartFilter().getSmartFilters());
        assertTrue(editor.isFinishing());

        // Tapping the group in the list opens its details with the tasks it holds.
        Screens.settle(() -> false);
        Screens.shownTexts(list);
        // Every visible row whose title matches is clicked; if no row matches, nothing starts and
        // startNext below fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.group_title)).getText().toString().equals("Due tomorrow")) {
                list.getChildAt(i).performClick();
            }
        }
        DetailedTasksGroupActivity details = Screens.startNext(DetailedTasksGroupActivity.class);
        // The details list must include the learn-foreign-language task and leave out the
        // read-book and no-junk-food tasks, so the TOMORROW filter decides which of these show.
        List<String> shown = Screens.shownTexts(details.findViewById(R.id.recyclerView));
        assertTrue(shown.toString(), shown.contains(details.getString(R.string.learn_foreign_language)));
        assertFalse(shown.contains(details.getString(R.string.read_book)));
        assertFalse(shown.contains(details.getString(R.string.no_junk_food_task_title)));
    }

    /** Editing a smart group from the list's context menu changes its date filter in place. */
    @Test
    public void editingASmartGroupUpdatesItInPlace() throws Exception {
        // The group is stored straight through the repository at position 1 with only the TERMLESS
        // range, giving the editor a known filter to replace.
        TaskList termless = new TaskList("No deadline");
        termless.setFilter(TaskList.Filter.SMART);
        termless.setPosition(1);
        termless.setSmartFilter(new SmartGroupFilters(Collections.singletonList(DeadlineRange.TERMLESS), -1, -1, -1, -1, false, "", "", ""));
        new TaskGroupRepository().addGroup(termless);
        TasksGroupsListActivity.Companion.start(Screens.openTasksSection());
        TasksGroupsListActivity groups = Screens.startNext(TasksGroupsListActivity.class);
        RecyclerView list = groups.findViewById(R.id.recyclerView);
        // The group count after setup is kept so the end can check that the edit replaced the
        // group instead of adding one.
        int stored = new TaskGroupRepository().getGroups().toBlocking().first().size();

        Screens.shownTexts(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.group_title)).getText().toString().equals("No deadline")) {
                list.getChildAt(i).performLongClick();
            }
        }
        // Item id 1 of the context menu opens the editor for the long-pressed row.
        groups.onContextItemSelected(new RoboMenuItem(1));
        EditSmartTasksGroupActivity editor = Screens.startNext(EditSmartTasksGroupActivity.class);
        TextView dateText = editor.findViewById(R.id.dateTextView);
        // The editor fills its fields from the stored group after it starts, so the test waits for
        // the termless text before reading the name.
        Screens.settle(() -> dateText.getText().toString().equals(editor.getString(R.string.termless)));
        assertEquals("No deadline", ((EditText) editor.findViewById(R.id.etGroupName)).getText().toString());

        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // past the click debounce
        editor.findViewById(R.id.dateContainer).performClick();
        String tag = "SmartGroupDateFiltersDialog";
        Screens.settle(() -> editor.getSupportFragmentManager().findFragmentByTag(tag) != null);
        AlertDialog dates = (AlertDialog) ((DialogFragment) editor.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        // Termless is tapped before today; the stored filter below must hold TODAY alone, so after
        // these two taps only the today range is chosen.
        dates.findViewById(R.id.termlessLayout).performClick();
        dates.findViewById(R.id.todayLayout).performClick();
        dates.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle(() -> dateText.getText().toString().equals(editor.getString(R.string.today)));
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.ok_button));

        // The same uuid, position 1 and an unchanged count prove the editor updated the existing
        // group in place.
        Screens.settle(() -> storedGroup("No deadline").getSmartFilter().getSmartFilters().equals(Collections.singletonList(DeadlineRange.TODAY)));
        assertEquals(Collections.singletonList(DeadlineRange.TODAY), storedGroup("No deadline").getSmartFilter().getSmartFilters());
        assertEquals(termless.getUuid(), storedGroup("No deadline").getUuid());
        assertEquals(1, storedGroup("No deadline").getPosition());
        assertEquals(stored, new TaskGroupRepository().getGroups().toBlocking().first().size());
    }
}
