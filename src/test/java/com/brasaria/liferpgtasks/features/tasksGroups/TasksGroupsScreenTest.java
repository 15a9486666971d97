package com.brasaria.liferpgtasks.features.tasksGroups;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The task groups list: a group created through its dialog appears in the list. */
@RunWith(RobolectricTestRunner.class)
public class TasksGroupsScreenTest {

    @Test
    public void aCreatedGroupAppearsInTheList() throws Exception {
        TasksGroupsListActivity.Companion.start(Screens.openTasksSection());
        TasksGroupsListActivity groups = Screens.startNext(TasksGroupsListActivity.class);

        RecyclerView list = groups.findViewById(R.id.recyclerView);
        Screens.settle(() -> list.getAdapter().getItemCount() > 0);
        int shown = list.getAdapter().getItemCount();

        groups.findViewById(R.id.fabCreateGroup).performClick();
        Screens.settle(() -> groups.getSupportFragmentManager().findFragmentByTag("NewTaskGroupDialog") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) groups.getSupportFragmentManager()
                .findFragmentByTag("NewTaskGroupDialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.task_group_title_edit_text)).setText("Garden");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Screens.settle(() -> list.getAdapter().getItemCount() > shown);
        assertTrue(Screens.shownTexts(list).contains("Garden"));
    }
}
