/*
 * Each test stores a calendar mode, builds the splash screen, builds main from the splash's next
 * intent, taps the calendar tab and builds the calendar activity from the intent that tab started.
 * Week tests read the week view's events through `shownEvents`, which reads a private adapter
 * field by reflection and is also used by `CalendarOccurrencesTest`. They touch the view with
 * `touchFirstLine`. The month test lays out the window repeatedly until `todayCell` finds today's
 * filled cell. Screens opened by taps are read from the application's start queue.
 */
package com.brasaria.liferpgtasks.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.features.calendar.CalendarMode;
import com.brasaria.liferpgtasks.features.calendar.monthGrid.DayItem;
import com.brasaria.liferpgtasks.features.calendar.monthGrid.MonthAdapter;
import com.brasaria.liferpgtasks.features.calendar.monthGridView.MonthListActivity;
import com.brasaria.liferpgtasks.features.calendar.recurrencesPerDay.RecurrencesPerDayActivity;
import com.brasaria.liferpgtasks.features.calendar.recurrencesPerDay.RecurrencesPerDayAdapter;
import com.brasaria.liferpgtasks.features.calendar.week.WeekListActivity;
import com.brasaria.liferpgtasks.features.mainSection.MainActivity;
import com.brasaria.liferpgtasks.features.tasks.editTask.EditTaskActivity;
import com.brasaria.liferpgtasks.profile.items.ProfileItem;
import com.brasaria.liferpgtasks.taskexecution.list.TaskListItem;
import com.brasaria.liferpgtasks.util.AppPreferences2;
import com.brasaria.liferpgtasks.view.activities.SplashActivity;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The bottom navigation's calendar tab opens the stored calendar mode, whose week screen lists the default tasks;
 * unpaid, its premium gate shows; a tap on a day lists that day's tasks, a long press opens the editor there; the
 * month mode shows today's tasks in its grid.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarScreenTest {

    static List<?> shownEvents(WeekView weekView) throws Exception {
        // `getDeclaredField` throws `NoSuchFieldException` if `WeekView.PagingAdapter` has no
        // field named "events". The value comes from whichever adapter the view holds now.
        Field events = WeekView.PagingAdapter.class.getDeclaredField("events");
        events.setAccessible(true);
        return (List<?>) events.get(weekView.getAdapter());
    }

    @Test
    public void calendarTabOpensTheStoredModeWhichListsTheDefaultTasks() throws Exception {
        // The mode is stored before main is built, so the tab opens the week screen.
        AppPreferences2.setSelectedCalendarMode(CalendarMode.WEEK);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = shadowOf(splash).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Idling runs main's pending posts before the tab is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.calendarTab).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WeekListActivity.class.getName(), next.getComponent().getClassName());
        // The -1 default makes a missing "NUMBER_OF_DAYS_TAG" extra fail the check.
        assertEquals(7, next.getIntExtra("NUMBER_OF_DAYS_TAG", -1));

        WeekListActivity calendar = Robolectric.buildActivity(WeekListActivity.class, next).setup().get();
        WeekView weekView = calendar.findViewById(R.id.weekView);
        assertEquals(7, weekView.getNumberOfVisibleDays());
        // This polls until the adapter holds at least one event.
        Screens.settle(() -> {
            try {
                return !shownEvents(weekView).isEmpty();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The presenter's opening zero-length load lands after the view's first range and leaves it shown.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shownEvents(weekView).isEmpty());
        // Unpaid, the calendar's own premium gate shows.
        assertEquals(Screens.app().getString(R.string.calendar_require_subscription),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void tappingADayListsItsRecurrencesAndALongPressAddsATaskThere() throws Exception {
        AppPreferences2.setSelectedCalendarMode(CalendarMode.WEEK);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity activity = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.calendarTab).performClick();
        WeekListActivity calendar = Robolectric.buildActivity(WeekListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        WeekView weekView = calendar.findViewById(R.id.weekView);
        Screens.settle(() -> {
            try {
                return !shownEvents(weekView).isEmpty();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        Calendar today = Calendar.getInstance();
        Set<String> shownToday = new HashSet<>();
        // Only events whose start falls on today's day of the year are collected.
        for (Object event : shownEvents(weekView)) {
            WeekViewEvent<?> shown = (WeekViewEvent<?>) event;
            if (shown.getStartTime().get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                shownToday.add(shown.getTitle().toString());
            }
        }

        // A touch on the first line, today's, is a touch on the day's empty space.
        touchFirstLine(weekView, 50);
        // The tap has queued the day screen, which is built here.
        RecurrencesPerDayActivity day = Screens.startNext(RecurrencesPerDayActivity.class);
        RecyclerView list = day.findViewById(R.id.recycler_view);
        // This waits until the day list has rows.
        Screens.settle(() -> list.getAdapter().getItemCount() > 0);
        Set<String> listed = new HashSet<>();
        for (ProfileItem item : ((RecurrencesPerDayAdapter) list.getAdapter()).getCurrentList()) {
            // Only task rows contribute names; other item kinds are skipped.
            if (item instanceof TaskListItem) {
                listed.add(((TaskListItem) item).getData().getTask().getName());
            }
        }
        assertFalse(shownToday.isEmpty());
        // The day list may hold more tasks than the week view drew, but every title drawn for
        // today must appear in it.
        assertTrue(listed.containsAll(shownToday));

        // A long press on an empty slot opens the task editor for that time.
        touchFirstLine(weekView, 1000);
        Intent editor = shadowOf(Screens.app()).getNextStartedActivity();
        assertEquals(EditTaskActivity.class.getName(), editor.getComponent().getClassName());
    }

    /** A finger on the week view's first line for this many milliseconds. */
    private static void touchFirstLine(WeekView weekView, long millis) {
        long now = android.os.SystemClock.uptimeMillis();
        // Both events are at (10, 10) in the view's own pixels and share the down time `now`. Only
        // the up event's time is moved forward by `millis`.
        weekView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        weekView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + millis, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The month grid cell of today, with its day item, on any laid out page of the month pager. */
    private static View todayCell(View view) {
        // A cell counts only when its day is today and has recurrences, so this stays null until
        // the data has been bound.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof MonthAdapter) {
            RecyclerView grid = (RecyclerView) view;
            for (int i = 0; i < grid.getChildCount(); i++) {
                int position = grid.getChildAdapterPosition(grid.getChildAt(i));
                DayItem day = ((MonthAdapter) grid.getAdapter()).getCurrentList().get(position);
                if (day.isToday() && !day.getRecurrences().isEmpty()) return grid.getChildAt(i);
            }
        }
        // Recursion reaches the grids nested inside the month pager's pages.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = todayCell(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void monthModeShowsTodaysTasksAndATapOnTheDayListsThem() throws Exception {
        AppPreferences2.setSelectedCalendarMode(CalendarMode.MONTH);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity activity = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.calendarTab).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MonthListActivity.class.getName(), next.getComponent().getClassName());
        MonthListActivity month = Robolectric.buildActivity(MonthListActivity.class, next).setup().get();
        View root = month.getWindow().getDecorView();
        // Layout is redone on each poll, so pages bound late get laid out before `todayCell`
        // looks.
        Screens.settle(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            return todayCell(root) != null;
        });
        View today = todayCell(root);
        assertNotNull(today);
        android.widget.TextView dayNumber = today.findViewById(R.id.dayNumber); // shown whole above the day's tasks
        // The day number's view must be at least one line tall, so the number is not clipped.
        assertTrue(dayNumber.getHeight() >= dayNumber.getLineHeight());

        today.performClick();
        // `peekNextStartedActivity` leaves the intent queued for `startNext` to take.
        Screens.settle(() -> shadowOf(Screens.app()).peekNextStartedActivity() != null);
        RecurrencesPerDayActivity day = Screens.startNext(RecurrencesPerDayActivity.class);
        RecyclerView list = day.findViewById(R.id.recycler_view);
        Screens.settle(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }
}
