/*
 * Loads one month's recurrences and executions and turns them into a grid of day cells padded out
 * to whole weeks, which it hands to the view. showMonth stores the month start, which
 * buildMonthDays later reads, then starts loading and the click subscription. Because the two data
 * streams are joined with combineLatest, the whole grid is rebuilt whenever either stream emits
 * again, including after the calendar-executions preference changes. Clicks the view pushes into
 * the click subject go either to the day's recurrence list or to the task editor. Every
 * subscription is added to the base presenter's collection.
 */
package com.brasaria.liferpgtasks.features.calendar.monthGrid;

import com.brasaria.liferpgtasks.BasePresenter;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.controllers.PreferencesRepository;
import com.brasaria.liferpgtasks.controllers.TaskExecutionRepository;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.features.calendar.TaskRecurrence;
import com.brasaria.liferpgtasks.model.TaskExecution;
import com.brasaria.liferpgtasks.util.DateFormatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.lang.kotlin.SubscriptionKt;
import rx.subjects.PublishSubject;

public final class MonthCalendarPresenter extends BasePresenter {
    private final MonthCalendarView view;
    /**
     * Null until showMonth runs; buildMonthDays reads it to find the grid bounds and to flag which
     * cells belong to this month.
     */
    private LocalDateTime startOfMonth;

    /**
     * A PublishSubject only delivers events sent after it is subscribed to, so events pushed
     * before showMonth subscribes are lost.
     */
    private final PublishSubject<MonthEvent> clickSubject = PublishSubject.create();
    private final TaskUseCase recurrencesUseCase = new TaskUseCase();
    private final TaskExecutionRepository executionsUseCase = new TaskExecutionRepository();
    private final PreferencesRepository preferencesUseCase = new PreferencesRepository();

    public MonthCalendarPresenter(MonthCalendarView view) {
        this.view = view;
    }

    /**
     * Walks one cell at a time from start through end and gives each cell the recurrences and
     * executions that touch that day. A single multi-day recurrence can appear in several cells.
     */
    private void buildMonthDays(List<TaskRecurrence> recurrences, List<TaskExecution> executions) {
        // The grid is extended to whole weeks around the month
        LocalDateTime firstDayOfMonth = startOfMonth.dayOfMonth().withMinimumValue();
        LocalDateTime start = DateFormatter.INSTANCE.findFirstDayOfWeekBefore(firstDayOfMonth);

        // Setting the last day to 23:59:59 makes the week search start from the very end of the
        // month.
        LocalDateTime lastDayOfMonth = firstDayOfMonth.dayOfMonth().withMaximumValue()
                .withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59);
        LocalDateTime end = DateFormatter.INSTANCE.findFirstDayOfWeekAfter(lastDayOfMonth);

        int currentMonth = startOfMonth.getMonthOfYear();
        LocalDate today = LocalDate.now();
        List<DayItem> days = new ArrayList<>();
        // The +1 makes end inclusive: if start and end are 34 whole days apart, the grid gets 35
        // cells, which is five weeks.
        int numDays = Days.daysBetween(start, end).getDays() + 1;
        for (int i = 0; i < numDays; ++i) {
            LocalDateTime day = start.plusDays(i);
            Date dayStart = day.toDate();
            // dayEnd equals the next cell's dayStart, so consecutive cells share a boundary
            // instant.
            Date dayEnd = start.plusDays(i + 1).toDate();

            Collection<TaskRecurrence> recurrenceCollection = new ArrayList<>();
            // A recurrence matches if its start or end falls inside the day, or if the day's start
            // or end falls inside the recurrence. The last two checks catch recurrences that span
            // the whole day. The equality checks cover starts exactly at dayStart and ends exactly
            // at dayEnd.
            for (TaskRecurrence repeat : recurrences) {
                //Check if there are repeats on this day
                if (ExtensionsKt.isDateBetween(repeat.getStartDate(), dayStart, dayEnd) ||
                        ExtensionsKt.isDateBetween(repeat.getEndDate(), dayStart, dayEnd) ||
                        repeat.getStartDate().equals(dayStart) ||
                        repeat.getEndDate().equals(dayEnd) ||
                        ExtensionsKt.isDateBetween(dayStart, repeat.getStartDate(), repeat.getEndDate()) ||
                        ExtensionsKt.isDateBetween(dayEnd, repeat.getStartDate(), repeat.getEndDate())
                        ) {
                    recurrenceCollection.add(repeat);
                }
            }

            ArrayList<TaskExecution> executionCollection = new ArrayList<>();
            // An execution has a single timestamp, so it only needs to fall inside the day or sit
            // exactly on dayStart.
            for (TaskExecution execution : executions) {
                //Check if there are executions on this day
                if (ExtensionsKt.isDateBetween(execution.getDate(), dayStart, dayEnd) ||
                        execution.getDate().equals(dayStart)) {
                    executionCollection.add(execution);
                }
            }

            String dayOfMonth = String.valueOf(day.getDayOfMonth());
            // Padding cells from the neighbouring months get false here.
            boolean isInCurrentMonth = day.getMonthOfYear() == currentMonth;
            boolean isToday = day.toLocalDate().equals(today);
            // sortedWith returns a new list, so each cell shows its recurrences in start-date
            // order.
            List<TaskRecurrence> sortedRecurrences = CollectionsKt.sortedWith(recurrenceCollection, new DateComparator<TaskRecurrence>());
            DayItem item = new DayItem(sortedRecurrences, executionCollection, dayOfMonth, isInCurrentMonth, isToday, day);
            days.add(item);
        }

        view.showDays(days);
    }

    /**
     * A Click opens the day's recurrences and a LongClick opens the task editor for that date. Any
     * other event type is ignored.
     */
    private void subscribeToClicks() {
        Subscription subscription = clickSubject
                .subscribe(click -> {
                    if (click instanceof MonthEvent.Click) {
                        view.openRecurrencesPerDay(((MonthEvent.Click) click).getDate());
                    } else if (click instanceof MonthEvent.LongClick) {
                        view.openTaskEditor(((MonthEvent.LongClick) click).getDate());
                    }
                });
        SubscriptionKt.addTo(subscription, getSubscriptions());
    }

    private void loadData(LocalDateTime start, LocalDateTime end) {
        // combineLatest waits until both sources have emitted once, then emits a fresh pair on
        // each emission from either source. Results are moved to the main thread because
        // buildMonthDays calls the view.
        Subscription subscription = Observable.combineLatest(
                recurrencesUseCase.getTasksInRange(start, end, false),
                loadExecutions(start, end),
                TuplesKt::to)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> {
                    List<TaskRecurrence> recurrences = pair.getFirst();
                    List<TaskExecution> executions = pair.getSecond();
                    buildMonthDays(recurrences, executions);
                });
        SubscriptionKt.addTo(subscription, getSubscriptions());
    }

    /**
     * With calendar executions turned off, they are never queried and an empty list is emitted
     * instead, so the cells carry recurrences only.
     */
    private Observable<List<TaskExecution>> loadExecutions(LocalDateTime startDate, LocalDateTime endDate) {
        // switchMap drops the previous executions query each time the preference emits, so only
        // the latest setting feeds the grid.
        return preferencesUseCase.shouldShowExecutionsInCalendar()
                .switchMap(showExecutions -> {
                    if (showExecutions) {
                        return executionsUseCase.getExecutionsBetween(startDate, endDate);
                    } else {
                        return Observable.just(CollectionsKt.emptyList());
                    }
                });
    }

    /**
     * Data is queried from startOfMonth through 23:59:59 on the month's last day. The padded cells
     * from neighbouring months therefore show only items that this query returned.
     */
    public final void showMonth(LocalDateTime startOfMonth) {
        this.startOfMonth = startOfMonth;
        LocalDateTime start = startOfMonth;
        LocalDateTime end = startOfMonth
                .dayOfMonth().withMaximumValue()
                .withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59);
        loadData(start, end);
        subscribeToClicks();
    }

    /**
     * The view pushes its click and long-click events into this subject.
     */
    public final PublishSubject<MonthEvent> getClickSubject() {
        return clickSubject;
    }
}
