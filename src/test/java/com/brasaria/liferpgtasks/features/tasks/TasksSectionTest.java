package com.brasaria.liferpgtasks.features.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.adapters.TaskListAdapter;
import com.brasaria.liferpgtasks.features.tasks.tasksSection.TasksActivity;
import com.brasaria.liferpgtasks.taskexecution.list.TaskListItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tasks section opens on a group and its page lists the first-run tasks. */
@RunWith(RobolectricTestRunner.class)
public class TasksSectionTest {

    @Test
    public void tasksSectionListsTheDefaultTasksOfTheGroup() {
        DoItNowApp app = (DoItNowApp) RuntimeEnvironment.getApplication();
        TasksActivity.TasksActivityLauncher.start(app, null, true, true, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TasksActivity.class.getName(), intent.getComponent().getClassName());

        TasksActivity activity = Robolectric.buildActivity(TasksActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> names = new ArrayList<>();
        for (TaskListItem item : ((TaskListAdapter) list.getAdapter()).getCurrentList()) {
            names.add(item.getData().getTask().getName());
        }
        assertTrue(names.toString(), names.contains(app.getString(R.string.learn_foreign_language)));
    }
}
