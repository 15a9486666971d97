/*
 * Displays a task's subtasks as one comma-joined line and opens the subtask setup screen when
 * tapped. setSubtasksData stores the subtask lists with the parent task id, multiplier and limit,
 * then refreshes the text. openSubtasksSetup passes those same stored values on, so the setup
 * screen gets whatever the host last supplied, or the defaults if it never did.
 */
package com.brasaria.liferpgtasks.features.tasks.editTask;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker;
import com.brasaria.liferpgtasks.features.tasks.editTask.subtasksSetup.QuickSubtask;
import com.brasaria.liferpgtasks.features.tasks.editTask.subtasksSetup.RegularSubtask;
import com.brasaria.liferpgtasks.features.tasks.editTask.subtasksSetup.SubtasksSetupActivity;
import com.brasaria.liferpgtasks.view.fragments.BaseFragment;

import java.util.List;
import java.util.UUID;

import kotlin.collections.CollectionsKt;

public final class EditTaskSubtasksFragment extends BaseFragment<EditTaskActivity> {
    /**
     * Starts with both lists empty, so the view shows the add-subtasks prompt until data arrives.
     */
    @NonNull
    private SubtasksSetupActivity.SubtasksData subtasksData = new SubtasksSetupActivity.SubtasksData(
            CollectionsKt.emptyList(),
            CollectionsKt.emptyList()
    );
    /**
     * Random until setSubtasksData supplies the real task id; the multiplier of 1.0 and limit of 5
     * below are likewise defaults that get replaced there.
     */
    @NonNull
    private UUID taskId = UUID.randomUUID();
    private double subtasksMultiplier = 1.0;
    private int subtasksLimit = 5;

    private View rootView;
    private TextView subtasksTextView;

    /**
     * Writes to subtasksTextView, so it must run after onCreateView.
     */
    public void setSubtasksData(
            @NonNull SubtasksSetupActivity.SubtasksData subtasksData,
            @NonNull UUID taskId,
            double subtasksMultiplier,
            int subtasksLimit
    ) {
        this.subtasksData = subtasksData;
        this.taskId = taskId;
        this.subtasksMultiplier = subtasksMultiplier;
        this.subtasksLimit = subtasksLimit;

        subtasksTextView.setText(buildSubtasksText(subtasksData));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_task_subtasks, container, false);

        subtasksTextView = rootView.findViewById(R.id.subtasks_text_view);
        subtasksTextView.setText(buildSubtasksText(subtasksData));

        rootView.setOnClickListener(v -> {
            AnalyticsTracker.Companion.getInstance().logEvent(AnalyticsTracker.Event.EditTaskSubtasksFieldPressed.INSTANCE);
            openSubtasksSetup();
        });

        return rootView;
    }

    /**
     * The prompt appears only when both the quick and the regular lists are empty. Both callers
     * pass the stored field as the argument.
     */
    private CharSequence buildSubtasksText(@NonNull SubtasksSetupActivity.SubtasksData subtasksData) {
        StringBuilder sb = new StringBuilder();
        if (subtasksData.getQuickSubtasks().isEmpty() && subtasksData.getRegularSubtasks().isEmpty()) {
            sb.append(getString(R.string.add_subtasks));
        } else {
            List<String> quickSubtasksTitles = CollectionsKt.map(subtasksData.getQuickSubtasks(), QuickSubtask::getTitle);
            List<String> regularSubtasksTitles = CollectionsKt.map(subtasksData.getRegularSubtasks(), RegularSubtask::getTitle);
            // Quick subtask titles come first, followed by the regular ones.
            List<String> allSubtasksTitles = CollectionsKt.plus(quickSubtasksTitles, regularSubtasksTitles);

            sb.append(getString(R.string.subtasks)).append(":").append("\n");
            // Joins with a ", " separator, empty prefix and postfix, and a limit of -1 so no
            // titles are cut off. For example, quick ["Read"] and regular ["Run", "Walk"] give the
            // header line and then "Read, Run, Walk".
            sb.append(
                    CollectionsKt.joinToString(
                            allSubtasksTitles,
                            ", ",
                            "",
                            "",
                            -1,
                            "",
                            null
                    )
            );
        }
        return sb.toString();
    }

    /**
     * Public so the host can also trigger it. It turns off window fitting for the host root view,
     * passing subtasksTextView, before starting setup, and sends the task id as a string.
     */
    public void openSubtasksSetup() {
        getHostActivity().setRootViewFitsWindow(false, subtasksTextView);
        SubtasksSetupActivity.Companion.start(
                requireActivity(),
                subtasksData,
                new SubtasksSetupActivity.ParentTaskData(
                        taskId.toString(),
                        subtasksMultiplier,
                        subtasksLimit
                )
        );
    }
}
