/*
 * Opens the tasks section, clicks the icon of the task titled by learn_foreign_language, and runs
 * ItemImageSelectionActivity from the intent that click started for a result. In the picker it
 * touches the second colour swatch and checks that only that swatch shows a checkmark. It then
 * clicks the first fully opaque image row, which finishes the picker with RESULT_OK. The result is
 * handed back to the tasks activity, and the listed task is read until its image name matches the
 * result's IMAGE_TYPE_EXTRA.
 */
package com.brasaria.liferpgtasks.features.pickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.adapters.TaskListAdapter;
import com.brasaria.liferpgtasks.features.itemImages.ItemImageSelectionActivity;
import com.brasaria.liferpgtasks.features.tasks.tasksSection.TasksActivity;
import com.brasaria.liferpgtasks.model.TaskIcon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A listed task's icon opens the item image picker; the colour (its swatch ticked) and the image picked there are stored for the task and shown on it. */
@RunWith(RobolectricTestRunner.class)
public class ItemImagePickerTest {

    @Test
    public void anImagePickedForATaskIsShownOnTheTask() throws Exception {
        TasksActivity tasks = Screens.openTasksSection();
        String learn = Screens.app().getString(R.string.learn_foreign_language);
        RecyclerView list = tasks.findViewById(R.id.recyclerView);
        // Called before any holder lookup in the list; its returned texts are not used.
        Screens.shownTexts(list);
        // The adapter position is the task's index in the adapter's current list, so the row is
        // found whatever order the tasks are in.
        int position = ((TaskListAdapter) list.getAdapter()).getCurrentList().indexOf(Screens.listedTask(tasks, learn));
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.taskIconImageView).performClick();
        // Peeking leaves the intent queued for Screens.startNext below, and the request is kept to
        // pair with the result later.
        Intent request = shadowOf(tasks).peekNextStartedActivityForResult().intent;

        ItemImageSelectionActivity picker = Screens.startNext(ItemImageSelectionActivity.class);
        RecyclerView images = picker.findViewById(R.id.recycler_view);
        Screens.shownTexts(images);
        ImageView swatch = images.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.color_image_view);
        assertNotNull(swatch.getDrawable());
        Screens.touch(picker.getWindow().getDecorView(), swatch); // the second colour, RED_800
        // shownAt480x800 is given each checkmark view: the touched swatch at position 1 must show
        // one and position 0 must not.
        assertTrue(Screens.shownAt480x800(picker, images.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkmarkIcon)));
        assertFalse(Screens.shownAt480x800(picker, images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkmarkIcon)));
        // Rows without an itemName view and images with alpha below 1 are skipped. The loop ends
        // once a click finishes the picker, so only one image is chosen.
        for (int i = 0; i < images.getChildCount() && !picker.isFinishing(); i++) {
            View row = images.getChildAt(i);
            if (row.findViewById(R.id.itemName) != null && row.findViewById(R.id.task_image).getAlpha() == 1f) {
                row.performClick(); // the first free image
            }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // Hands the picker's result intent to the tasks activity as the reply to the original
        // request.
        shadowOf(tasks).receiveResult(request, Activity.RESULT_OK, result);

        String picked = result.getStringExtra("IMAGE_TYPE_EXTRA");
        // The condition holds once the listed task's image enum name equals the picked name.
        Screens.settle(() -> Screens.listedTask(tasks, learn).getData().getImage().getImage().name().equals(picked));
        TaskIcon shown = Screens.listedTask(tasks, learn).getData().getImage();
        assertNotNull(shown);
        assertEquals(picked, shown.getImage().name());
        assertEquals(TaskIcon.ItemColor.RED_800, shown.getColor());
    }
}
