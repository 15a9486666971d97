/*
 * Checks the task notes screen in one walk. A long click selects a listed task, the tasks screen's
 * notes menu item opens its notes, and the toolbar's second line must read the task's title. After
 * the window is laid out, both toolbar title lines must fall inside the toolbar's bounds. The
 * floating button then opens the note editor, and the note saved there must appear in the notes
 * list.
 */
package com.brasaria.liferpgtasks.features.taskNotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.features.tasks.taskNotes.EditTaskNoteActivity;
import com.brasaria.liferpgtasks.features.tasks.taskNotes.TaskNotesActivity;
import com.brasaria.liferpgtasks.features.tasks.tasksSection.TasksActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** A task's notes, opened from the selected task's menu under the task's name: its title lines stand in the toolbar; a note written in the editor shows in the list. */
@RunWith(RobolectricTestRunner.class)
public class TaskNotesScreenTest {

    /**
     * Returns the view's bounds in window coordinates; the height check fails the test for a view
     * never laid out before its bounds are compared.
     */
    private static Rect boundsOf(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(view.getHeight() > 0);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void aNoteAddedToATaskIsShownInItsNotes() throws Exception {
        TasksActivity tasks = Screens.openTasksSection();
        String title = Screens.app().getString(R.string.learn_foreign_language);
        Screens.listedTask(tasks, title).getOnLongClicked().invoke();
        // A condition that never holds just lets the wait run, giving the selection time to take
        // effect before the menu item is chosen.
        Screens.settle(() -> false);
        tasks.onOptionsItemSelected(new RoboMenuItem(R.id.showTaskNotes));
        TaskNotesActivity notes = Screens.startNext(TaskNotesActivity.class);
        assertEquals(title, ((TextView) notes.findViewById(R.id.toolbar_second_line)).getText().toString());
        // Both title lines stand inside the toolbar at the top of the 480x800 screen.
        View root = notes.getWindow().getDecorView();
        Screens.layOut(root);
        Rect toolbar = boundsOf(notes.findViewById(R.id.toolbar));
        assertTrue(toolbar.contains(boundsOf(notes.findViewById(R.id.toolbar_first_line))));
        assertTrue(toolbar.contains(boundsOf(notes.findViewById(R.id.toolbar_second_line))));

        // Advances the main looper by a second before the floating button is touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.touch(notes, R.id.fab);
        EditTaskNoteActivity editor = Screens.startNext(EditTaskNoteActivity.class);
        ((EditText) editor.findViewById(R.id.title)).setText("Buy a phrasebook");
        ((EditText) editor.findViewById(R.id.text)).setText("the small one");
        Screens.touch(editor, R.id.ok_menu_item);

        // The notes list is read after the editor's OK, showing that the new note reaches the list
        // on the screen that started the editor.
        assertTrue(Screens.shownTexts((RecyclerView) notes.findViewById(R.id.recycler_view)).contains("Buy a phrasebook"));
    }
}
