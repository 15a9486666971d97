/*
 * Drives the task editor's setup screens under Robolectric and checks the extras each one returns
 * when OK is chosen. Each test starts a screen from a bare host activity through that screen's own
 * launcher and picks up the started activity with Screens.startNext. It then changes one choice,
 * and okResult clicks the OK menu item and reads the result back through the screen's own reader.
 * The main looper only runs when told to, so the helpers idle it after each action. tap also waits
 * a second first so the click debounce has passed, and tapRow lays a dialog out before touching a
 * row so the row has real bounds.
 */
package com.brasaria.liferpgtasks.features.tasks.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.features.tasks.editTask.AutoFailAndSkipActivity;
import com.brasaria.liferpgtasks.features.tasks.editTask.subtasksSetup.QuickSubtask;
import com.brasaria.liferpgtasks.features.tasks.editTask.subtasksSetup.SubtasksSetupActivity;
import com.brasaria.liferpgtasks.reminder.selection.ReminderDeltaSelectionDialog;
import com.brasaria.liferpgtasks.view.activities.RepeatsSetupActivity;
import com.brasaria.liferpgtasks.view.activities.TaskDateSetupActivity;
import com.brasaria.liferpgtasks.view.dialogs.SingleChoiceDialogFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The task editor's setup screens each return what was chosen on them in their result. */
@RunWith(RobolectricTestRunner.class)
public class TaskSetupScreensTest {

    /**
     * A plain started activity that only serves as the launcher a setup screen is started from;
     * each call builds a new one.
     */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the date setup screen for a dated task that does not repeat and has no reminders. */
    private static TaskDateSetupActivity openDateSetup() {
        // Mode 4 with seven false weekdays is the non-repeating starting state the other tests
        // change.
        return openDateSetup(4, Collections.nCopies(7, false));
    }

    /** Opens the date setup screen for a dated task with this repeat mode and these weekdays (Sunday first). */
    private static TaskDateSetupActivity openDateSetup(int repeatMode, List<Boolean> daysOfWeek) {
        // The same instant is passed as both dates, so a test can compare the start date it gets
        // back with the one the screen was opened with.
        Date now = new Date();
        TaskDateSetupActivity.Companion.launchDateSetup(host(), 102, new TaskDateSetupActivity.DateSetupData(
                2, now, now, -1, repeatMode, 1, daysOfWeek, new ArrayList<>(),
                TaskDateSetupActivity.ScreenMode.DATE));
        // launchDateSetup only asks the host to start the screen; startNext takes that started
        // intent and brings the activity up.
        return Screens.startNext(TaskDateSetupActivity.class);
    }

    /** The list a dialog fragment shows, laid out, once it has rows. */
    private static RecyclerView shownList(FragmentActivity activity, String tag) throws InterruptedException {
        // The dialog fragment is added after the tap has been handled, so the lookup waits for it
        // before reading its dialog.
        Screens.settle(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        // The dialog's own window is searched because the list lives in the dialog, not in the
        // activity's layout.
        RecyclerView list = find(dialog.getWindow().getDecorView(), RecyclerView.class);
        // The returned texts are dropped; the call is made so the list has rows before callers
        // look up view holders by position.
        Screens.shownTexts(list);
        return list;
    }

    /** Taps a view once the 800 ms click debounce of setOnClickAction has passed (the test clock starts near 0). */
    private static void tap(View view) {
        // Idling one second moves the paused clock past the 800 ms debounce, so a click soon after
        // launch is not dropped; the idle after the click runs whatever it posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches a row of a dialog's list where it stands in the dialog laid out at 480x800. */
    private static void tapRow(RecyclerView list, int position) {
        // The whole root is laid out so the row has real bounds in window coordinates, which
        // Screens.touch needs to aim at it; an unbound position gives a null holder and fails
        // here.
        View root = list.getRootView();
        Screens.layOut(root);
        Screens.touch(root, list.findViewHolderForAdapterPosition(position).itemView);
    }

    /**
     * Searches depth-first, each parent before its children, and returns the first view of the
     * type; returns null when the tree holds none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * clickMenuItem returns false when no item with that id is handled, which fails the test
     * before any result is read; after idling, the screen must have set RESULT_OK.
     */
    private static Intent okResult(Activity activity) {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.ok_button));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void dateSetupReturnsTheChosenRepeatAndDate() throws Exception {
        TaskDateSetupActivity activity = openDateSetup();
        // Read back from the screen's own intent so the expected start date is exactly what the
        // screen was given.
        Date start = TaskDateSetupActivity.Companion.readDateSetupData(activity.getIntent().getExtras()).getStartDateValue();

        tap(activity.findViewById(R.id.repeatModeContainer));
        // Row 2 of the repeat list is the every-day choice, which comes back as repeat mode 0
        // below.
        tapRow(shownList(activity, SingleChoiceDialogFragment.class.getSimpleName()), 2);

        TaskDateSetupActivity.DateSetupData result = TaskDateSetupActivity.Companion.readDateSetupData(okResult(activity).getExtras());
        assertEquals(0, result.getRepeatModeValue()); // every day
        assertEquals(1, result.getRepeatIndexValue());
        // Date mode 2 and the start date come back as passed in, so picking a repeat leaves the
        // date part alone.
        assertEquals(2, result.getDateModeValue());
        assertEquals(start, result.getStartDateValue());
    }

    @Test
    public void aMondayToThursdayRepeatIsNotShownAsTheWorkWeek() throws Exception {
        // Mode 3 is the weekly mode; the weekday list is Sunday first, so indices 1 to 4 mark
        // Monday to Thursday, one day short of Monday to Friday.
        TaskDateSetupActivity activity = openDateSetup(3, Arrays.asList(false, true, true, true, true, false, false));

        tap(activity.findViewById(R.id.repeatModeContainer));
        RecyclerView list = shownList(activity, SingleChoiceDialogFragment.class.getSimpleName());

        assertTrue("the every-week item is checked", checked(list, 3));
        assertFalse("the Monday-Friday item is not checked", checked(list, 4));
    }

    /**
     * Reads the radio button inside the bound row; shownList has made sure the rows exist.
     */
    private static boolean checked(RecyclerView list, int position) {
        return ((RadioButton) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.radioButton)).isChecked();
    }

    @Test
    public void reminderSelectionAddsAReminderDelta() throws Exception {
        TaskDateSetupActivity activity = openDateSetup();

        tap(activity.findViewById(R.id.notifyContainer));
        tapRow(shownList(activity, ReminderDeltaSelectionDialog.class.getSimpleName()), 3); // 10 minutes before

        TaskDateSetupActivity.DateSetupData result = TaskDateSetupActivity.Companion.readDateSetupData(okResult(activity).getExtras());
        // 600000 ms is 10 minutes times 60 s times 1000 ms.
        assertEquals(Collections.singletonList(600000L), result.getRemindersDeltaListValue());
    }

    @Test
    public void withoutPremiumAThirdReminderIsRefused() throws Exception {
        TaskDateSetupActivity activity = openDateSetup();

        tap(activity.findViewById(R.id.notifyContainer));
        RecyclerView list = shownList(activity, ReminderDeltaSelectionDialog.class.getSimpleName());
        // Rows 2 and 3 add the 60000 and 600000 ms reminders; the tap on row 4 is refused, so only
        // the first two are kept, in the order they were added.
        tapRow(list, 2);
        tapRow(list, 3);
        tapRow(list, 4);

        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // the subscription offer
        TaskDateSetupActivity.DateSetupData result = TaskDateSetupActivity.Companion.readDateSetupData(okResult(activity).getExtras());
        assertEquals(Arrays.asList(60000L, 600000L), result.getRemindersDeltaListValue());
    }

    @Test
    public void withoutPremiumTheDurationTabStaysClosed() throws Exception {
        TaskDateSetupActivity activity = openDateSetup();

        tap(activity.findViewById(R.id.durationTab));

        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // the premium offer
        // The duration container stays hidden and the date tab stays active, so the refused tap
        // left the tab choice unchanged.
        assertEquals(View.GONE, activity.findViewById(R.id.durationContainer).getVisibility());
        assertTrue(activity.findViewById(R.id.dateTab).isActivated());
    }

    @Test
    public void repeatsSetupReturnsAWeeklyRepeat() throws Exception {
        // The screen starts in mode 4 with repeat index 1 and no weekdays set.
        RepeatsSetupActivity.Companion.start(host(), 102,
                new RepeatsSetupActivity.RepeatsSetupData(-1, 4, 1, new ArrayList<>(Collections.nCopies(7, false))));
        RepeatsSetupActivity activity = Screens.startNext(RepeatsSetupActivity.class);

        ((Spinner) activity.findViewById(R.id.repeat_mode_spinner)).setSelection(3); // every week
        // The weekday boxes belong to the weekly mode, so after the selection the test idles past
        // the debounce and waits until the Monday box exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.settle(() -> activity.findViewById(R.id.mondayCheckbox) != null);
        CheckBox monday = activity.findViewById(R.id.mondayCheckbox);
        // The box's label is checked before touching it, so a wrong id shows up here rather than
        // as a wrong weekday list.
        assertEquals(activity.getString(R.string.monday_short), monday.getText().toString());
        Screens.touch(activity.getWindow().getDecorView(), monday);
        ((EditText) activity.findViewById(R.id.repeat_index_edit_text)).setText("2");

        // Index 1 of the returned weekday list is Monday, the one box touched; the repeat index
        // comes from the "2" typed into the edit text.
        RepeatsSetupActivity.RepeatsSetupData result = RepeatsSetupActivity.Companion.toSetupData(okResult(activity).getExtras());
        assertEquals(3, result.getRepeatMode());
        assertEquals(2, result.getRepeatIndex());
        assertEquals(Arrays.asList(false, true, false, false, false, false, false), result.getRepeatDaysOfWeek());
    }

    @Test
    public void autoFailAndSkipReturnsItsSetting() throws Exception {
        // Both delays start at -1 with both flags off.
        AutoFailAndSkipActivity.companion.start(host(), 348, new AutoFailAndSkipActivity.FailSkipData(-1L, -1L, false, false));
        AutoFailAndSkipActivity activity = Screens.startNext(AutoFailAndSkipActivity.class);

        // The two taps change the first and third fields: the first goes from -1 to 60000 ms and
        // the third from false to true, while the other two keep their starting values.
        tap(activity.findViewById(R.id.failContainer));
        tap(activity.findViewById(R.id.failNotificationContainer));

        AutoFailAndSkipActivity.FailSkipData result = AutoFailAndSkipActivity.companion.fromBundle(okResult(activity).getExtras());
        // FailSkipData is compared with equals, so all four fields must match.
        assertEquals(new AutoFailAndSkipActivity.FailSkipData(60000L, -1L, true, false), result);
    }

    @Test
    public void subtasksSetupReturnsAQuickSubtask() throws Exception {
        // The parent is given 50.0 xp and 25 gold with empty subtask lists; the random UUID only
        // gives it an id.
        SubtasksSetupActivity.Companion.start(host(),
                new SubtasksSetupActivity.SubtasksData(new ArrayList<>(), new ArrayList<>()),
                new SubtasksSetupActivity.ParentTaskData(UUID.randomUUID().toString(), 50.0, 25));
        SubtasksSetupActivity activity = Screens.startNext(SubtasksSetupActivity.class);
        ViewGroup quickSubtasks = activity.findViewById(R.id.subtasksLayout);
        // The first quick subtask row is added after the screen starts, so the test waits for a
        // child before typing into it.
        Screens.settle(() -> quickSubtasks.getChildCount() > 0);

        ((EditText) quickSubtasks.getChildAt(0).findViewById(R.id.subtaskTitleEditText)).setText("Buy milk");

        List<QuickSubtask> result = SubtasksSetupActivity.Companion.readSubtasksData(okResult(activity).getExtras()).getQuickSubtasks();
        assertEquals(1, result.size());
        assertEquals("Buy milk", result.get(0).getTitle());
        // 50.0 xp divided by 10 is 5.0; 25 gold gives 2, so a tenth of it (2.5) loses its
        // fraction.
        assertEquals(5.0, result.get(0).getXp(), 0.001); // a tenth of the parent's
        assertEquals(2, result.get(0).getGold());
    }
}
