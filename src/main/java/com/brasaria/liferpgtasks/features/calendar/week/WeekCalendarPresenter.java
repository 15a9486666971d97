package com.brasaria.liferpgtasks.features.calendar.week;

import com.brasaria.liferpgtasks.BasePresenter;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.billing.PremiumManager;
import com.brasaria.liferpgtasks.controllers.PreferencesRepository;
import com.brasaria.liferpgtasks.controllers.StatesInteractor;
import com.brasaria.liferpgtasks.controllers.TaskExecutionRepository;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.features.calendar.TaskRecurrence;
import com.brasaria.liferpgtasks.model.Task3;
import com.brasaria.liferpgtasks.util.DateFormatter;
import com.brasaria.liferpgtasks.util.DatePeriod;

import g.w;

import j.e_2;
import j.l;
import j.m.b.a;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.joda.time.LocalDateTime;

/**
 * Builds the week's items from task recurrences and task executions and remembers the last range
 * and item list delivered to the view. Subscriptions other than the range loads are registered
 * with getDestroyObservable().
 */
public final class WeekCalendarPresenter extends BasePresenter {
    private final WeekCalendarView view;
    private LocalDateTime visibleStart = LocalDateTime.now();
    private LocalDateTime visibleEnd = LocalDateTime.now();
    private Calendar firstVisibleDay;
    private List<WeekItem> weekViewItems = g.x.l.f();
    private l loadSubscription;

    private final TaskUseCase recurrencesUseCase = new TaskUseCase();
    private final TaskExecutionRepository tasksExecutionsUseCase = new TaskExecutionRepository();
    private final PreferencesRepository dbPreferencesUseCase = new PreferencesRepository();
    private final StatesInteractor referralInfoUseCase = new StatesInteractor();
    /**
     * Both stay -1 until initialize runs, and every item built before that carries -1.
     */
    private int eventWidth = -1;
    private int eventHeight = -1;

    public WeekCalendarPresenter(WeekCalendarView view) {
        g.c0.d.l.i(view, "view");
        this.view = view;
    }

    private final void subscribeToChanges() {
        // The first combined emission is the initial state; only later changes trigger a refresh.
        g.c0.d.t isFirstCall = new g.c0.d.t();
        isFirstCall.o = true;

        // The paired value is thrown away, so any change on either source counts the same and only
        // asks the view to refresh.
        l subscription = e_2.n(
                this.recurrencesUseCase.observeTasksChanges(),
                this.tasksExecutionsUseCase.getExecutionStats(),
                ((first, second) -> w.a))
                .R(a.b())
                .m0(
                        unit -> {
                            if (isFirstCall.o) {
                                isFirstCall.o = false;
                            } else {
                                this.view.refreshItems();
                            }
                        }
                );
        g.c0.d.l.h(subscription, "combineLatest(\n         …      }\n                }");
        j.q.a.e_2.a(subscription, this.getDestroyObservable());
    }

    private final void subscribePreferences() {

        l recurrencesSubscription = this.dbPreferencesUseCase.getShowOverdue()
                .o0(a.b())
                .m0(visible -> {
                    WeekCalendarView view = this.view;
                    g.c0.d.l.h(visible, "it");
                    view.setRecurrencesVisible(visible);
                });
        g.c0.d.l.h(recurrencesSubscription, "dbPreferencesUseCase.sho…sks(it)\n                }");
        j.q.a.e_2.a(recurrencesSubscription, this.getDestroyObservable());
        l executionsSubscription = this.dbPreferencesUseCase.shouldShowStatistics()
                .o0(a.b())
                .m0(visible -> {
                    WeekCalendarView view = this.view;
                    g.c0.d.l.h(visible, "it");
                    view.setExecutionsVisible(visible);
                });
        g.c0.d.l.h(executionsSubscription, "dbPreferencesUseCase.sho…ons(it)\n                }");
        j.q.a.e_2.a(executionsSubscription, this.getDestroyObservable());
    }

    private final e_2<List<Task3>> loadExecutions(LocalDateTime startDate, LocalDateTime endDate) {

        // When statistics are off this yields an empty list, so no execution items are built. Each
        // preference emission picks again between the query and the empty list.
        e_2 executions = this.dbPreferencesUseCase.shouldShowStatistics()
                .q0(showExecutions-> {
                    g.c0.d.l.h(showExecutions, "showExecutions");
                    return showExecutions ? this.tasksExecutionsUseCase.getExecutionsBetween(startDate, endDate) : e_2.M(g.x.l.f());
                });
        g.c0.d.l.h(executions, "dbPreferencesUseCase.sho…      }\n                }");
        return executions;
    }

    private final WeekItem toWeekItem(TaskRecurrence taskRecurrence) {
        // The id is the task id hash plus the end time in millis, so recurrences of one task with
        // different end times get different ids. For example, hash -7 and end time 1,000,000 give
        // 999,993.
        return new WeekItem(
                taskRecurrence.getTaskId().hashCode() + taskRecurrence.getEndDate().getTime(),
                taskRecurrence.getTaskId(),
                taskRecurrence.getTitle(),
                ExtensionsKt.toCalendar(taskRecurrence.getStartDate()),
                ExtensionsKt.toCalendar(taskRecurrence.getEndDate()),
                eventWidth,
                taskRecurrence.isAllDayTask(),
                true
        );
    }

    private final WeekItem toExecutionItem(Task3 task) {
        // Executions get a fixed 30-minute span from their date, for example 10:00 to 10:30. They
        // are never all-day and never editable, so a click shows execution details.
        return new WeekItem(
                task.getId().hashCode() + task.getDate().getTime(),
                task.getId(),
                task.getText(),
                ExtensionsKt.toCalendar(task.getDate()),
                ExtensionsKt.toCalendar(LocalDateTime.fromDateFields(task.getDate()).plusMinutes(30).toDate()),
                eventHeight,
                false,
                false
                );
    }

    private final void checkReferral() {

        l subscription = this.referralInfoUseCase.observeStates()
                .s0(1)
                .R(a.b())
                .m0(states -> {
                    // The prompt appears only when the user has neither premium nor the custom
                    // sounds purchase.
                    boolean truePremium = PremiumManager.Companion.getInstance().isPremium();
                    boolean premium = states.isCustomSoundsBought() || truePremium;
                    if (!premium) {
                        this.view.showReferralPrompt();
                    }
                });
        g.c0.d.l.h(subscription, "referralInfoUseCase.requ…      }\n                }");
        j.q.a.e_2.a(subscription, this.getDestroyObservable());
    }

    /**
     * The previous range load is cancelled first, so an older range cannot replace the items of a
     * newer one. The cached list is cleared until the new result arrives.
     */
    private final void reloadItems(LocalDateTime start, LocalDateTime end) {
        l previousSubscription = this.loadSubscription;
        if (previousSubscription != null) {
            previousSubscription.unsubscribe();
        }
        this.weekViewItems = g.x.l.f();
        this.loadSubscription = e_2.n(
                this.recurrencesUseCase.getTasksInRange(start, end, false),
                this.tasksExecutionsUseCase.getExecutionsBetween(start, end),
                ((recurrences, executions) -> g.s.a(recurrences, executions)))
                .t0(200, TimeUnit.MILLISECONDS)
                .P(pair -> {
                    List<TaskRecurrence> recurrences = (List<TaskRecurrence>)pair.a();
                    List<Task3> executions = (List<Task3>)pair.b();
                    g.c0.d.l.h(recurrences, "recurrences");
                    ArrayList<WeekItem> recurrencesItems = new ArrayList<WeekItem>(g.x.l.q(recurrences, 10));
                    for (TaskRecurrence taskRecurrence : recurrences) {
                        recurrencesItems.add(this.toWeekItem(taskRecurrence));
                    }
                    g.c0.d.l.h(executions, "executions");
                    ArrayList<WeekItem> executionsItems = new ArrayList<WeekItem>(g.x.l.q(executions, 10));
                    for (Task3 execution : executions) {
                        executionsItems.add(this.toExecutionItem(execution));
                    }
                    // Recurrence items always come before execution items in the combined list.
                    return g.x.l.i0(recurrencesItems, executionsItems);
                })
                .R(a.b())
                .m0(
                        items -> {
                            // The range is recorded only when its items arrive, so visibleStart
                            // and visibleEnd always match the list the view was given.
                            this.visibleStart = start;
                            this.visibleEnd = end;
                            g.c0.d.l.h(items, "weekViewItems");
                            this.weekViewItems = items;
                            this.view.showItems(items);
                        }
                );
    }

    /**
     * Null until initialize or updateTitle has run.
     */
    public final Calendar getFirstVisibleDay() {
        return this.firstVisibleDay;
    }

    public final void onAddEventClicked() {
        this.view.showAddEventScreen();
    }

    /**
     * Unlike reloadItems, this honours the statistics preference for executions. Earlier loads are
     * not cancelled here, and each call adds its own subscription.
     */
    public final void loadItems(LocalDateTime start, LocalDateTime end) {
        g.c0.d.l.i(start, "start");
        g.c0.d.l.i(end, "end");
        l subscription = e_2.B0(
                this.recurrencesUseCase.getTasksInRange(start, end, false),
                this.loadExecutions(start, end),
                (recurrences, executions) -> g.s.a(recurrences, executions))
                .s0(1)
                .P(pair -> {
                    List<TaskRecurrence> recurrences = (List<TaskRecurrence>)pair.a();
                    List<Task3> executions = (List<Task3>)pair.b();
                    g.c0.d.l.h(recurrences, "recurrences");
                    ArrayList<WeekItem> recurrencesItems = new ArrayList<WeekItem>(g.x.l.q(recurrences, 10));
                    for (TaskRecurrence taskRecurrence : recurrences) {
                        recurrencesItems.add(this.toWeekItem(taskRecurrence));
                    }
                    g.c0.d.l.h(executions, "executions");
                    ArrayList<WeekItem> executionsItems = new ArrayList<WeekItem>(g.x.l.q(executions, 10));
                    for (Task3 execution : executions) {
                        executionsItems.add(this.toExecutionItem(execution));
                    }
                    return g.x.l.i0(recurrencesItems, executionsItems);
                })
                .R(a.b())
                .m0(
                        weekViewItems -> {
                            this.visibleStart = start;
                            this.visibleEnd = end;
                            g.c0.d.l.h(weekViewItems, "weekViewItems");
                            this.weekViewItems = weekViewItems;
                            this.view.showItems(weekViewItems);
                        }
                );
        g.c0.d.l.h(subscription, "zip(\n                tas…wItems)\n                }");
        j.q.a.e_2.a(subscription, this.getDestroyObservable());
    }

    /**
     * Sizes are set first because toWeekItem and toExecutionItem read them when results arrive.
     */
    public final void initialize(int width, Calendar firstVisibleDay) {
        g.c0.d.l.i(firstVisibleDay, "firstVisibleDay");
        this.eventWidth = b.h.e.a.d(width, 170);
        this.eventHeight = b.h.e.a.d(width, 85);
        // Starts with a zero-length range at the current moment; real ranges arrive through
        // loadItems.
        reloadItems(LocalDateTime.now(), LocalDateTime. now());
        this.subscribePreferences();
        this.checkReferral();
        this.subscribeToChanges();
        this.updateTitle(firstVisibleDay);
    }

    public final void updateTitle(Calendar firstVisibleDay) {
        g.c0.d.l.i(firstVisibleDay, "firstVisibleDay");
        this.firstVisibleDay = firstVisibleDay;
        WeekCalendarView weekCalendarView = this.view;
        Date time = firstVisibleDay.getTime();
        g.c0.d.l.h(time, "firstVisibleDay.time");
        // Only month and year are shown, so any first day within the same month produces the same
        // title.
        String monthAndYear = DateFormatter.INSTANCE.formatMonthAndYear(time);
        weekCalendarView.showTitle(monthAndYear);
    }

    public final void onItemClicked(WeekItem item) {
        g.c0.d.l.i(item, "item");
        // Recurrences open the editor directly. Executions are looked up by item id and shown with
        // their group id as the task id.
        if (item.isEditable()){
            this.view.openEventEditor(item.getItemId(), new DatePeriod(item.getStartTime().getTime(), item.getEndTime().getTime()));
        }
        else{
            l subscription = this.tasksExecutionsUseCase.getExecution(item.getItemId())
                    .s0(1)
                    .R(a.b())
                    .m0(
                            it -> {
                                WeekCalendarView view = this.view;
                                UUID itemId = item.getItemId();
                                UUID taskId = it.getGroupId();
                                g.c0.d.l.h(taskId, "it.taskId");
                                String taskTitle = it.getText();
                                g.c0.d.l.h(taskTitle, "it.taskTitle");
                                view.showExecutionDetails(itemId, taskId, taskTitle);
                            }
                    );
            g.c0.d.l.h(subscription, "tasksExecutionsUseCase.r…le)\n                    }");
            j.q.a.e_2.a(subscription, this.getDestroyObservable());
        }
    }

    public final void setShowRecurrences(boolean visible) {
        // This only stores the choice; the view is updated only through what subscribePreferences
        // observes.
        this.dbPreferencesUseCase.setShowHidden(visible);
    }

    public final void setShowExecutions(boolean visible) {
        // This only stores the choice; the view is updated only through what subscribePreferences
        // observes.
        this.dbPreferencesUseCase.setCompactView(visible);
    }

}
