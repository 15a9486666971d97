/*
 * Compact view that inflates a task-details layout into itself; bind then fills in the task name,
 * an optional description and an icon from a TaskDisplayData.
 */
package com.brasaria.liferpgtasks.features.tasks.performTask;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskDisplayData;
import com.brasaria.liferpgtasks.model.TaskIcon;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ShortTaskDetailsView extends FrameLayout {

    public ShortTaskDetailsView(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
        // Inflates with this view as root, so the layout's views become children of this
        // FrameLayout and the findViewById calls in bind can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_short_task_details, this);
    }

    // Applies the default attrs and style for the arguments selected by the bit mask.
    public ShortTaskDetailsView(Context ctx, AttributeSet attrs, int defStyleAttr, int mask,
            DefaultConstructorMarker marker) {
        // Bit 2 resets attrs to null and bit 4 resets defStyleAttr to 0; for example, mask 6 is
        // the same as calling with ctx, null and 0.
        this(ctx, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final void bind(TaskDisplayData taskDisplayData, int iconSize) {
        Task2 task = taskDisplayData.getTask();
        ((TextView) findViewById(R.id.taskItemTitleTextView)).setText(task.getName());
        // The description view is only ever made visible, never hidden, so for a null or empty
        // title it keeps the visibility set in the layout.
        if (task.getTitle() != null) {
            CharSequence description = task.getTitle();
            if (description.length() > 0) {
                ((TextView) findViewById(R.id.descriptionTextView)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.descriptionTextView)).setText(task.getTitle());
            }
        }

        TaskIcon image = taskDisplayData.getImage();
        // Without an image, a default icon from TaskIcon.newTarget is bound at the same iconSize.
        if (image != null) {
            ImageView taskItemImageView = (ImageView) findViewById(R.id.taskItemImageView);
            ExtensionsKt.bindItemImage(taskItemImageView, image, iconSize);
        } else {
            ImageView taskItemImageView = (ImageView) findViewById(R.id.taskItemImageView);
            ExtensionsKt.bindItemImage(taskItemImageView, TaskIcon.newTarget(), iconSize);
        }
    }
}
