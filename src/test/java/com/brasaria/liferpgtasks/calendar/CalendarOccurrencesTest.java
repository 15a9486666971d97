/*
 * Checks that repeating tasks appear on exactly the right dates in the week and month calendars,
 * and that a long press on a month day creates a task dated that day. `openCalendar` stores two
 * tasks repeating every 1 and every 2 days from tomorrow, selects the calendar mode, goes from
 * splash to main, takes premium and taps the calendar tab. Each test builds its calendar activity
 * from the intent that tab returns. `expected` computes which of the stored titles belong on a
 * date. `add` records the titles the screen shows, keeping only names in `OURS`. For the month
 * view, `monthDays` reads every laid-out month page, and `showMonth` repeats layout until the
 * target day matches.
 */
package com.brasaria.liferpgtasks.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.database.dao.TasksDao;
import com.brasaria.liferpgtasks.features.calendar.CalendarMode;
import com.brasaria.liferpgtasks.features.calendar.TaskRecurrence;
import com.brasaria.liferpgtasks.features.calendar.monthGrid.DayItem;
import com.brasaria.liferpgtasks.features.calendar.monthGrid.MonthAdapter;
import com.brasaria.liferpgtasks.features.calendar.monthGridView.MonthListActivity;
import com.brasaria.liferpgtasks.features.calendar.week.WeekListActivity;
import com.brasaria.liferpgtasks.features.mainSection.MainActivity;
import com.brasaria.liferpgtasks.features.tasks.editTask.EditTaskActivity;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.util.AppPreferences2;
import com.brasaria.liferpgtasks.view.activities.SplashActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Paid through the billing stand-in, with a task repeating every day and one every 2 days from tomorrow, the week and
 * month views show each occurrence on the days the repeats give; a long press on a month day adds a task on that day.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarOccurrencesTest {

    /**
     * The class computes this once, as tomorrow, so no stored task is due today and today's
     * expected set is always empty.
     */
    private static final LocalDate FIRST = LocalDate.now().plusDays(1);
    /**
     * Titles outside this set, such as the app's default tasks, are dropped by `add`, so only the
     * test's own tasks are compared.
     */
    private static final Set<String> OURS = new HashSet<>(Arrays.asList("Daily", "Every 2 days", "Dentist"));

    private static void saveRepeating(String name, int everyDays) {
        Task2 task = new Task2(name);
        // Each occurrence runs from 9:00 to 10:00 local time, starting on `FIRST`.
        task.setStartDate(FIRST.toDateTime(new LocalTime(9, 0)).toDate());
        task.setEndDate(FIRST.toDateTime(new LocalTime(10, 0)).toDate());
        // `expected` treats period type 0 with these intervals as repeating every `everyDays`
        // days.
        task.setPeriodType(0);
        task.setRepeatInterval(everyDays);
        task.setProgress(2);
        TasksDao.INSTANCE.saveTask(task);
    }

    private static Set<String> expected(LocalDate day) {
        Set<String> titles = new HashSet<>();
        if (!day.isBefore(FIRST)) titles.add("Daily");
        // Examples: `FIRST` itself gives both titles; `FIRST`+3 gives {Daily}, since 3 is odd;
        // `FIRST`+4 gives both again; any earlier day gives the empty set.
        if (!day.isBefore(FIRST) && Days.daysBetween(FIRST, day).getDays() % 2 == 0) titles.add("Every 2 days");
        return titles;
    }

    /** Owns premium, stores the two tasks and opens the calendar in this mode from the bottom navigation. */
    private static Intent openCalendar(CalendarMode mode) throws Exception {
        // The tasks are saved before the splash screen is built, so the first load already finds
        // them.
        saveRepeating("Daily", 1);
        saveRepeating("Every 2 days", 2);
        AppPreferences2.setSelectedCalendarMode(mode);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // Premium is owned before the calendar tab is tapped; the tests later assert that no
        // premium dialog appeared.
        Screens.ownPremium();
        main.findViewById(R.id.calendarTab).performClick();
        // The calendar's intent is returned unlaunched, so each test builds the activity type that
        // fits its mode.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void add(Map<LocalDate, Set<String>> shown, LocalDate day, String title) {
        // Every day passed in gets a key even when its title is filtered out. A day that is shown
        // but empty then maps to an empty set, which `assertEquals` tells apart from null for a
        // day never shown.
        shown.computeIfAbsent(day, d -> new HashSet<>());
        if (OURS.contains(title)) shown.get(day).add(title);
    }

    @Test
    public void weekViewShowsEachOccurrenceOnItsDay() throws Exception {
        WeekListActivity week = Robolectric.buildActivity(WeekListActivity.class, openCalendar(CalendarMode.WEEK)).setup().get();
        WeekView weekView = week.findViewById(R.id.weekView);
        Map<LocalDate, Set<String>> shown = new HashMap<>();
        // Each poll rebuilds `shown` from scratch out of the adapter's current events. The poll
        // stops once `FIRST` carries exactly the expected titles.
        Screens.settle(() -> {
            shown.clear();
            try {
                for (Object event : CalendarScreenTest.shownEvents(weekView)) {
                    add(shown, LocalDate.fromCalendarFields(((WeekViewEvent<?>) event).getStartTime()),
                            ((WeekViewEvent<?>) event).getTitle().toString());
                }
            } catch (Exception e) {
                // The reflective read throws checked exceptions, which this lambda can only
                // rethrow unchecked.
                throw new RuntimeException(e);
            }
            return expected(FIRST).equals(shown.get(FIRST));
        });
        // No alert dialog means the premium gate stayed closed.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Today through six days ahead are checked. `getOrDefault` lets a day with no events
        // compare as an empty set, so today must show none of our tasks.
        for (int i = 0; i < 7; i++) {
            LocalDate day = LocalDate.now().plusDays(i);
            assertEquals(day.toString(), expected(day), shown.getOrDefault(day, new HashSet<>()));
        }
    }

    /** The days of the shown month of every laid out month page, with our titles on each. */
    private static void monthDays(View view, Map<LocalDate, Set<String>> shown, Map<LocalDate, View> cells) {
        // Only grids backed by `MonthAdapter` are read, and the loop below still descends into
        // them and every other group.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof MonthAdapter) {
            RecyclerView grid = (RecyclerView) view;
            List<DayItem> days = ((MonthAdapter) grid.getAdapter()).getCurrentList();
            for (DayItem day : days) {
                // Padding days from neighbouring months are skipped, so each date is recorded only
                // by the page of its own month.
                if (!day.isCurrentMonth()) continue;
                // The empty title records the day itself even when it has no occurrences.
                add(shown, day.getCurrentDay().toLocalDate(), "");
                for (TaskRecurrence recurrence : day.getRecurrences()) {
                    add(shown, day.getCurrentDay().toLocalDate(), recurrence.getTitle());
                }
            }
            for (int i = 0; i < grid.getChildCount(); i++) {
                // Only children currently laid out have views. A position of -1 (no adapter
                // position) is skipped, and `cells` maps each in-month date to its cell for the
                // long press.
                int position = grid.getChildAdapterPosition(grid.getChildAt(i));
                if (position >= 0 && days.get(position).isCurrentMonth()) cells.put(days.get(position).getCurrentDay().toLocalDate(), grid.getChildAt(i));
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            monthDays(((ViewGroup) view).getChildAt(i), shown, cells);
        }
    }

    private static void showMonth(View root, Map<LocalDate, Set<String>> shown, Map<LocalDate, View> cells,
                                  LocalDate day, Set<String> titles) throws InterruptedException {
        Screens.settle(() -> {
            // Layout runs inside the condition, so pages bound after their data arrives are laid
            // out before each check.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            shown.clear();
            cells.clear();
            monthDays(root, shown, cells);
            // The wait ends when the target day shows `titles`, its cell exists, and the last day
            // of next month is recorded. That last check proves the next page is laid out too; a
            // March run, for example, needs April 30.
            return titles.equals(shown.get(day)) && cells.containsKey(day)
                    && shown.containsKey(LocalDate.now().plusMonths(1).dayOfMonth().withMaximumValue());
        });
    }

    @Test
    public void monthViewShowsEachOccurrenceOnItsDay() throws Exception {
        MonthListActivity month = Robolectric.buildActivity(MonthListActivity.class, openCalendar(CalendarMode.MONTH)).setup().get();
        Map<LocalDate, Set<String>> shown = new HashMap<>();
        Map<LocalDate, View> cells = new HashMap<>();
        showMonth(month.getWindow().getDecorView(), shown, cells, FIRST, expected(FIRST));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The shown month and the next one are both laid out, each with all its days.
        LocalDate day = LocalDate.now().withDayOfMonth(1);
        // This covers the first of this month up to, but not including, the first of the month
        // after next; for March that is March 1 to April 30. A missing day yields null and fails
        // against any expected set.
        for (; day.isBefore(LocalDate.now().plusMonths(2).withDayOfMonth(1)); day = day.plusDays(1)) {
            assertEquals(day.toString(), expected(day), shown.get(day));
        }
    }

    @Test
    public void aLongPressOnAMonthDayAddsATaskOnThatDay() throws Exception {
        MonthListActivity month = Robolectric.buildActivity(MonthListActivity.class, openCalendar(CalendarMode.MONTH)).setup().get();
        Map<LocalDate, Set<String>> shown = new HashMap<>();
        Map<LocalDate, View> cells = new HashMap<>();
        // This is the day after `FIRST`; offset 1 is odd, so only "Daily" falls on it.
        LocalDate day = FIRST.plusDays(1);
        showMonth(month.getWindow().getDecorView(), shown, cells, day, expected(day));
        // `performLongClick` returns true only when a listener handled the press.
        assertTrue(cells.get(day).performLongClick());

        EditTaskActivity editor = Screens.startNext(EditTaskActivity.class);
        // The editor waits until the reward fragment's view has a click listener before the title
        // is typed and saved.
        Screens.settle(() -> editor.getSupportFragmentManager().findFragmentById(R.id.xp_gold_reward_container).getView().hasOnClickListeners());
        ((EditText) editor.findViewById(R.id.task_title_edit_text)).setText("Dentist");
        shadowOf(editor).clickMenuItem(R.id.ok_menu_item);
        // This polls the incomplete-task stream, reading its first emission each time, until the
        // saved task appears.
        Screens.settle(() -> new TaskUseCase().loadIncompleteTasks().toBlocking().first().stream().anyMatch(t -> t.getName().equals("Dentist")));
        Task2 task = new TaskUseCase().loadIncompleteTasks().toBlocking().first().stream()
                .filter(t -> t.getName().equals("Dentist")).findFirst().get();
        // The new task starts at 00:00:01 on the pressed day.
        assertEquals(day.toLocalDateTime(new LocalTime(0, 0, 1)).toDate(), task.getStartDate());
        assertEquals(1, task.getProgress()); // the date without a time

        Set<String> withNew = expected(day);
        withNew.add("Dentist");
        // The month is laid out again until the new title appears on the pressed day. The check on
        // the day before then shows the task landed on no neighbouring date.
        showMonth(month.getWindow().getDecorView(), shown, cells, day, withNew);
        assertEquals(withNew, shown.get(day));
        assertEquals(expected(day.minusDays(1)), shown.get(day.minusDays(1)));
    }
}
