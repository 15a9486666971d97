package com.brasaria.liferpgtasks.features.tasks.taskNotes;

import android.content.Context;
import android.content.Intent;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.view.activities.ThemedActivity;

import java.util.UUID;

/**
 * Shell of the task notes screen: only the start member the selection uses. The screen itself
 * belongs to later work.
 */
public final class TaskNotesActivity extends ThemedActivity {
    public static final Companion Companion = new Companion();
    public static final String TASK_ID_TAG = "TASK_ID_TAG";
    public static final String TASK_TITLE_TAG = "TASK_TITLE_TAG";

    public static final class Companion {

        private Companion() {
        }

        public final void start(Context context, UUID taskId, String taskTitle) {
            Intent intent = new Intent(context, TaskNotesActivity.class);
            intent.putExtra(TASK_ID_TAG, taskId.toString());
            intent.putExtra(TASK_TITLE_TAG, taskTitle);
            ExtensionsKt.startActivityWithAnimation(context, intent);
        }
    }
}
