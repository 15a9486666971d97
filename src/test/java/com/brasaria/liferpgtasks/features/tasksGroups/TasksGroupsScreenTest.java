/*
 * Checks the task groups list screen against TaskGroupRepository: creating a group through the
 * new-group dialog, refusing an empty name, renaming through the context menu, and reordering by
 * dragging a row's handle. Each test opens the list from the tasks section with Screens.startNext.
 * After a dialog button or drag, it waits with Screens.settle until the adapter or the repository
 * reflects the change. Dialogs are found by the fragment tag the list adds them under.
 */
package com.brasaria.liferpgtasks.features.tasksGroups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.TaskGroupRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The task groups list: a group created through its dialog appears in the list; an empty name is refused; a rename is stored. */
@RunWith(RobolectricTestRunner.class)
public class TasksGroupsScreenTest {

    @Test
    public void aCreatedGroupAppearsInTheList() throws Exception {
        TasksGroupsListActivity.Companion.start(Screens.openTasksSection());
        TasksGroupsListActivity groups = Screens.startNext(TasksGroupsListActivity.class);

        RecyclerView list = groups.findViewById(R.id.recyclerView);
        // Waits for the existing groups to load, so the count taken next is the baseline a new
        // group is measured against.
        Screens.settle(() -> list.getAdapter().getItemCount() > 0);
        int shown = list.getAdapter().getItemCount();

        groups.findViewById(R.id.fabCreateGroup).performClick();
        Screens.settle(() -> groups.getSupportFragmentManager().findFragmentByTag("NewTaskGroupDialog") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) groups.getSupportFragmentManager()
                .findFragmentByTag("NewTaskGroupDialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.task_group_title_edit_text)).setText("Garden");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The list must grow past the baseline and show the typed name.
        Screens.settle(() -> list.getAdapter().getItemCount() > shown);
        assertTrue(Screens.shownTexts(list).contains("Garden"));
    }

    private static AlertDialog shownDialog(TasksGroupsListActivity groups, String tag) throws InterruptedException {
        Screens.settle(() -> groups.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (AlertDialog) ((DialogFragment) groups.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * True when any stored group has exactly this name; each call reads a fresh list from the
     * repository, so it can be polled.
     */
    private static boolean storedGroup(String name) {
        return new TaskGroupRepository().getGroups().toBlocking().first().stream().anyMatch(g -> g.getName().equals(name));
    }

    /** An empty name is refused with a toast; renaming through the context menu stores the new name. */
    @Test
    public void anEmptyNameIsRefusedAndARenameIsStored() throws Exception {
        TasksGroupsListActivity.Companion.start(Screens.openTasksSection());
        TasksGroupsListActivity groups = Screens.startNext(TasksGroupsListActivity.class);
        RecyclerView list = groups.findViewById(R.id.recyclerView);
        Screens.settle(() -> list.getAdapter().getItemCount() > 0);
        int shown = list.getAdapter().getItemCount();

        groups.findViewById(R.id.fabCreateGroup).performClick();
        AlertDialog dialog = shownDialog(groups, "NewTaskGroupDialog");
        // The dialog opens with an empty title, so the positive button must raise the error toast,
        // keep the dialog open and add nothing; that lets the same dialog be reused for the valid
        // name.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle(() -> false);
        assertEquals(groups.getString(R.string.empty_group_title_error), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(shown, list.getAdapter().getItemCount());

        ((EditText) dialog.findViewById(R.id.task_group_title_edit_text)).setText("Garden");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle(() -> list.getAdapter().getItemCount() > shown);

        // A long press on the row selects it for the context menu; its first entry renames.
        Screens.shownTexts(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((android.widget.TextView) list.getChildAt(i).findViewById(R.id.group_title)).getText().toString().equals("Garden")) {
                list.getChildAt(i).performLongClick();
            }
        }
        // onContextItemSelected must report item 1 as handled for the row the long press selected.
        assertTrue(groups.onContextItemSelected(new RoboMenuItem(1)));
        AlertDialog rename = shownDialog(groups, "EditTaskGroupDialog");
        ((EditText) rename.findViewById(R.id.task_group_title_edit_text)).setText("Vegetable garden");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The old name must also be gone, so the rename changed the group instead of adding a
        // second one.
        Screens.settle(() -> storedGroup("Vegetable garden"));
        assertTrue(storedGroup("Vegetable garden"));
        assertFalse(storedGroup("Garden"));
        assertTrue(Screens.shownTexts(list).contains("Vegetable garden"));
    }

    /**
     * Builds a one-pointer event at x 10 and the given y, with down time 0 and the current uptime
     * as event time; it is recycled after dispatch because obtain hands out pooled events.
     */
    private static void touch(android.view.View view, int action, float y) {
        android.view.MotionEvent event = android.view.MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Dragging the first group by its handle below the second stores the new order. */
    @Test
    public void draggingAGroupByItsHandleStoresTheNewOrder() throws Exception {
        TasksGroupsListActivity.Companion.start(Screens.openTasksSection());
        TasksGroupsListActivity groups = Screens.startNext(TasksGroupsListActivity.class);
        RecyclerView list = groups.findViewById(R.id.recyclerView);
        Screens.shownTexts(list);
        // The stored order before the drag is the reference for the swap check, which needs at
        // least three stored groups.
        java.util.List<com.brasaria.liferpgtasks.model.TaskList> before = new TaskGroupRepository().getGroups().toBlocking().first();
        // At 480x800 the handle has a size a finger can hold.
        android.view.View root = groups.getWindow().getDecorView();
        Screens.layOut(root);
        // The first row's handle must have a nonzero size after layout, or a touch on it would
        // land on nothing.
        android.view.View handle = list.getChildAt(0).findViewById(R.id.dragHandle);
        assertTrue(handle.getWidth() > 0 && handle.getHeight() > 0);
        android.view.View first = list.getChildAt(0);
        android.view.View second = list.getChildAt(1);

        // The down reaches the list 1 px below the first row's top, then the handle itself at y 1
        // in its own coordinates, so the drag starts from the handle.
        touch(list, android.view.MotionEvent.ACTION_DOWN, first.getTop() + 1);
        touch(first.findViewById(R.id.dragHandle), android.view.MotionEvent.ACTION_DOWN, 1);
        // Moves in 5 px steps to 1 px past the second row's bottom; for rows spanning 0 to 100 and
        // 100 to 200 that is y 1, 6, up to 201, 41 moves ending below the second row.
        for (int y = first.getTop() + 1; y <= second.getBottom() + 1; y += 5) {
            touch(list, android.view.MotionEvent.ACTION_MOVE, y);
        }
        touch(list, android.view.MotionEvent.ACTION_UP, second.getBottom() + 1);
        // The drop animation ends before the order is stored.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        // Waits until a different group is first in storage; then the first two must have swapped
        // places and the third must be unchanged.
        Screens.settle(() -> !new TaskGroupRepository().getGroups().toBlocking().first().get(0).getUuid().equals(before.get(0).getUuid()));
        java.util.List<com.brasaria.liferpgtasks.model.TaskList> after = new TaskGroupRepository().getGroups().toBlocking().first();
        assertEquals(before.get(1).getUuid(), after.get(0).getUuid());
        assertEquals(before.get(0).getUuid(), after.get(1).getUuid());
        assertEquals(before.get(2).getUuid(), after.get(2).getUuid());
    }
}
