/*
 * Starts EditTaskActivity from the tasks section, clicks the view of the fragment in
 * increasing_skills_container, and runs MultiSelectionActivity from the intent that click started
 * for a result. The first two picker rows are ticked, the second row's impact is set to 40, and ok
 * is pressed. The picker's result intent then goes back to the editor as the reply to that
 * request, and the row's related skills text is checked.
 */
package com.brasaria.liferpgtasks.features.pickers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionActivity;
import com.brasaria.liferpgtasks.features.tasks.editTask.EditTaskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The task editor's skills row opens the multi-selection picker; two skills picked with their impacts come back to it. */
@RunWith(RobolectricTestRunner.class)
public class MultiSelectionPickerTest {

    @Test
    public void twoSkillsPickedWithImpactsAreShownInTheTaskEditor() throws Exception {
        EditTaskActivity.start(Screens.openTasksSection());
        EditTaskActivity editor = Screens.startNext(EditTaskActivity.class);
        // The fragment's view exists only once the fragment has been created, so the condition
        // holds when getView is non-null.
        Screens.settle(() -> editor.getSupportFragmentManager().findFragmentById(R.id.increasing_skills_container).getView() != null);
        View skillsRow = editor.getSupportFragmentManager().findFragmentById(R.id.increasing_skills_container).getView();
        skillsRow.performClick();
        Intent request = shadowOf(editor).peekNextStartedActivityForResult().intent;

        MultiSelectionActivity picker = Screens.startNext(MultiSelectionActivity.class);
        RecyclerView rows = picker.findViewById(R.id.recyclerView);
        Screens.shownTexts(rows);
        // The titles are read from the first two child rows before any touch, to build the
        // expected text.
        String first = ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString();
        String second = ((TextView) rows.getChildAt(1).findViewById(R.id.title)).getText().toString();
        // Rows are picked by a touch on their check boxes.
        View root = picker.getWindow().getDecorView();
        Screens.touch(root, rows.getChildAt(0).findViewById(R.id.checkbox));
        Screens.touch(root, rows.getChildAt(1).findViewById(R.id.checkbox));
        ((EditText) rows.getChildAt(1).findViewById(R.id.impact_edit_text)).setText("40");
        Screens.touch(picker, R.id.ok_button);
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        TextView shown = skillsRow.findViewById(R.id.related_skills_text_view);
        // For titles A and B this gives "A(100%), B(40%)": each title followed by its impact in
        // parentheses, joined by a comma and a space.
        String expected = first + "(100%), " + second + "(40%)";
        Screens.settle(() -> shown.getText().toString().contains(expected));
        assertTrue(shown.getText().toString(), shown.getText().toString().contains(expected));
    }
}
