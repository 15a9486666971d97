/*
 * Turns task recurrences and task executions for a date range into WeekItem lists, pushes them to
 * WeekCalendarView, and sends item clicks either to the editor or to execution details. initialize
 * must run first, because it sets the two colours that toWeekItem and toExecutionItem put on every
 * item. It then starts the first range load, the preference and change listeners, the referral
 * check and the title. reloadItems keeps listening to its range until the next reloadItems call
 * replaces it, while loadItems delivers a single list per call. Every subscription made here goes
 * into getSubscriptions().
 */
package com.brasaria.liferpgtasks.features.calendar.week;

import com.brasaria.liferpgtasks.BasePresenter;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.billing.PremiumManager;
import com.brasaria.liferpgtasks.controllers.PreferencesRepository;
import com.brasaria.liferpgtasks.controllers.StatesInteractor;
import com.brasaria.liferpgtasks.controllers.TaskExecutionRepository;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.features.calendar.TaskRecurrence;
import com.brasaria.liferpgtasks.model.TaskExecution;
import com.brasaria.liferpgtasks.util.DateFormatter;
import com.brasaria.liferpgtasks.util.DatePeriod;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.joda.time.LocalDateTime;
import androidx.core.graphics.ColorUtils;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.lang.kotlin.SubscriptionKt;

/**
 * Builds the week's items from task recurrences and task executions and remembers the last range
 * and item list delivered to the view. Subscriptions, including the range loads, are registered
 * with getDestroyObservable().
 */
public final class WeekCalendarPresenter extends BasePresenter {
    private final WeekCalendarView view;
    /**
     * Range of the last list delivered to the view. Both fields start at construction time and
     * change only when a load's subscriber receives items, not when a load starts.
     */
    private LocalDateTime visibleStart = LocalDateTime.now();
    private LocalDateTime visibleEnd = LocalDateTime.now();
    /**
     * Set by updateTitle and returned by getFirstVisibleDay; it stays null until updateTitle first
     * runs.
     */
    private Calendar firstVisibleDay;
    /**
     * Last item list shown. reloadItems empties it as soon as a new load starts, while loadItems
     * replaces it only on delivery.
     */
    private List<WeekItem> weekViewItems = CollectionsKt.emptyList();
    /**
     * Holds only the reloadItems stream, so the next reloadItems call can drop it; loadItems
     * subscriptions are not kept here.
     */
    private Subscription loadSubscription;

    private final TaskUseCase recurrencesUseCase = new TaskUseCase();
    private final TaskExecutionRepository tasksExecutionsUseCase = new TaskExecutionRepository();
    private final PreferencesRepository dbPreferencesUseCase = new PreferencesRepository();
    private final StatesInteractor referralInfoUseCase = new StatesInteractor();
    /**
     * Hold the ARGB background colours set in initialize: eventWidth for recurrence items and
     * eventHeight for execution items. Before initialize both are -1, which as an ARGB int is
     * opaque white.
     */
    private int eventWidth = -1;
    private int eventHeight = -1;

    public WeekCalendarPresenter(WeekCalendarView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.view = view;
    }

    private final void subscribeToChanges() {
        // The first combined emission is the initial state; only later changes trigger a refresh.
        Ref.BooleanRef isFirstCall = new Ref.BooleanRef();
        isFirstCall.element = true;

        // combineLatest emits nothing until both the task stream and the execution stream have
        // emitted once, then emits again whenever either does. The combined value is just Unit,
        // since only the fact of a change matters.
        Subscription subscription = Observable.combineLatest(
                this.recurrencesUseCase.observeTasksChanges(),
                this.tasksExecutionsUseCase.observeExecutionsChanges(),
                ((first, second) -> Unit.INSTANCE))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        unit -> {
                            if (isFirstCall.element) {
                                isFirstCall.element = false;
                            } else {
                                // Only a signal: no range is passed, so how to reload is left to
                                // the view.
                                this.view.refreshItems();
                            }
                        }
                );
        Intrinsics.checkNotNullExpressionValue(subscription, "combineLatest(\n         …      }\n                }");
        SubscriptionKt.addTo(subscription, this.getSubscriptions());
    }

    private final void subscribePreferences() {

        // The show-overdue preference is what drives recurrence visibility here;
        // setShowRecurrences writes that same preference.
        Subscription recurrencesSubscription = this.dbPreferencesUseCase.getShowOverdue()
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(visible -> {
                    Intrinsics.checkNotNullExpressionValue(visible, "it");
                    this.view.setRecurrencesVisible(visible);
                });
        Intrinsics.checkNotNullExpressionValue(recurrencesSubscription, "dbPreferencesUseCase.sho…sks(it)\n                }");
        SubscriptionKt.addTo(recurrencesSubscription, this.getSubscriptions());
        // Execution visibility follows the same preference that loadExecutions uses to decide
        // whether to query executions at all.
        Subscription executionsSubscription = this.dbPreferencesUseCase.shouldShowExecutionsInCalendar()
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(visible -> {
                    Intrinsics.checkNotNullExpressionValue(visible, "it");
                    this.view.setExecutionsVisible(visible);
                });
        Intrinsics.checkNotNullExpressionValue(executionsSubscription, "dbPreferencesUseCase.sho…ons(it)\n                }");
        SubscriptionKt.addTo(executionsSubscription, this.getSubscriptions());
    }

    private final Observable<List<TaskExecution>> loadExecutions(LocalDateTime startDate, LocalDateTime endDate) {

        // With calendar executions off this yields an empty list, so no execution items are built.
        // Each preference emission picks again between the query and the empty list.
        Observable executions = this.dbPreferencesUseCase.shouldShowExecutionsInCalendar()
                .switchMap(showExecutions-> {
                    Intrinsics.checkNotNullExpressionValue(showExecutions, "showExecutions");
                    return showExecutions ? this.tasksExecutionsUseCase.getExecutionsBetween(startDate, endDate) : Observable.just(CollectionsKt.emptyList());
                });
        Intrinsics.checkNotNullExpressionValue(executions, "dbPreferencesUseCase.sho…      }\n                }");
        return executions;
    }

    private final WeekItem toWeekItem(TaskRecurrence taskRecurrence) {
        // uniqueId adds the task id's hash to the end time in epoch milliseconds, so occurrences
        // of one task with different ends get different ids: hash 7 and end 1,000,000 give
        // 1,000,007. The trailing true marks the item editable, which onItemClicked uses to open
        // the event editor.
        return new WeekItem(
                taskRecurrence.getTaskId().hashCode() + taskRecurrence.getEndDate().getTime(),
                taskRecurrence.getTaskId(),
                taskRecurrence.getTitle(),
                ExtensionsKt.dateToCalendar(taskRecurrence.getStartDate()),
                ExtensionsKt.dateToCalendar(taskRecurrence.getEndDate()),
                eventWidth,
                taskRecurrence.isAllDayTask(),
                true
        );
    }

    private final WeekItem toExecutionItem(TaskExecution task) {
        // An execution is a single instant, so its item gets a fixed 30-minute length, is never
        // all-day and is not editable. Its itemId is the execution id that onItemClicked looks up
        // again.
        return new WeekItem(
                task.getId().hashCode() + task.getDate().getTime(),
                task.getId(),
                task.getTaskTitle(),
                ExtensionsKt.dateToCalendar(task.getDate()),
                ExtensionsKt.dateToCalendar(LocalDateTime.fromDateFields(task.getDate()).plusMinutes(30).toDate()),
                eventHeight,
                false,
                false
                );
    }

    private final void checkReferral() {

        // take(1) makes this a one-time check per initialize call, so later state changes never
        // show the prompt again.
        Subscription subscription = this.referralInfoUseCase.observeStates()
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(states -> {
                    boolean truePremium = PremiumManager.Companion.getInstance().isPremium();
                    // Either the custom sounds purchase or premium status from PremiumManager is
                    // enough to skip the prompt.
                    boolean premium = states.isCustomSoundsBought() || truePremium;
                    if (!premium) {
                        this.view.showReferralPrompt();
                    }
                });
        Intrinsics.checkNotNullExpressionValue(subscription, "referralInfoUseCase.requ…      }\n                }");
        SubscriptionKt.addTo(subscription, this.getSubscriptions());
    }

    private final void reloadItems(LocalDateTime start, LocalDateTime end) {
        Subscription previousSubscription = this.loadSubscription;
        if (previousSubscription != null) {
            // Removing it from the presenter's subscriptions also unsubscribes it.
            this.getSubscriptions().remove(previousSubscription);
        }
        // Cleared at once, so until the new range arrives this field holds nothing from the old
        // range.
        this.weekViewItems = CollectionsKt.emptyList();
        // There is no take(1) here. The stream keeps emitting as the range's recurrences or
        // executions change, until the next reloadItems call removes it.
        this.loadSubscription = Observable.combineLatest(
                this.recurrencesUseCase.getTasksInRange(start, end, false),
                this.tasksExecutionsUseCase.getExecutionsBetween(start, end),
                ((recurrences, executions) -> TuplesKt.to(recurrences, executions)))
                .throttleWithTimeout(200, TimeUnit.MILLISECONDS)
                .map(pair -> {
                    List<TaskRecurrence> recurrences = (List<TaskRecurrence>)pair.getFirst();
                    List<TaskExecution> executions = (List<TaskExecution>)pair.getSecond();
                    Intrinsics.checkNotNullExpressionValue(recurrences, "recurrences");
                    ArrayList<WeekItem> recurrencesItems = new ArrayList<WeekItem>(CollectionsKt.collectionSizeOrDefault(recurrences, 10));
                    for (TaskRecurrence taskRecurrence : recurrences) {
                        recurrencesItems.add(this.toWeekItem(taskRecurrence));
                    }
                    Intrinsics.checkNotNullExpressionValue(executions, "executions");
                    ArrayList<WeekItem> executionsItems = new ArrayList<WeekItem>(CollectionsKt.collectionSizeOrDefault(executions, 10));
                    for (TaskExecution execution : executions) {
                        executionsItems.add(this.toExecutionItem(execution));
                    }
                    // Recurrence items come first, then execution items, in a new concatenated
                    // list.
                    return CollectionsKt.plus(recurrencesItems, executionsItems);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        items -> {
                            // The range is recorded only when its items arrive, so these fields
                            // describe the list last shown rather than the one being loaded.
                            this.visibleStart = start;
                            this.visibleEnd = end;
                            Intrinsics.checkNotNullExpressionValue(items, "weekViewItems");
                            this.weekViewItems = items;
                            this.view.showItems(items);
                        }
                );
        SubscriptionKt.addTo(this.loadSubscription, this.getSubscriptions());
    }

    public final Calendar getFirstVisibleDay() {
        return this.firstVisibleDay;
    }

    public final void onAddEventClicked() {
        this.view.showAddEventScreen();
    }

    /**
     * Unlike reloadItems, this honours the calendar executions preference. Earlier loads are
     * not cancelled here, and each call adds its own subscription.
     */
    public final void loadItems(LocalDateTime start, LocalDateTime end) {
        Intrinsics.checkNotNullParameter(start, "start");
        Intrinsics.checkNotNullParameter(end, "end");
        // zip pairs the first emission of each source, and take(1) ends the stream after that
        // pair. Later changes in the range therefore do not update this list.
        Subscription subscription = Observable.zip(
                this.recurrencesUseCase.getTasksInRange(start, end, false),
                this.loadExecutions(start, end),
                (recurrences, executions) -> TuplesKt.to(recurrences, executions))
                .take(1)
                .map(pair -> {
                    List<TaskRecurrence> recurrences = (List<TaskRecurrence>)pair.getFirst();
                    List<TaskExecution> executions = (List<TaskExecution>)pair.getSecond();
                    Intrinsics.checkNotNullExpressionValue(recurrences, "recurrences");
                    ArrayList<WeekItem> recurrencesItems = new ArrayList<WeekItem>(CollectionsKt.collectionSizeOrDefault(recurrences, 10));
                    for (TaskRecurrence taskRecurrence : recurrences) {
                        recurrencesItems.add(this.toWeekItem(taskRecurrence));
                    }
                    Intrinsics.checkNotNullExpressionValue(executions, "executions");
                    ArrayList<WeekItem> executionsItems = new ArrayList<WeekItem>(CollectionsKt.collectionSizeOrDefault(executions, 10));
                    for (TaskExecution execution : executions) {
                        executionsItems.add(this.toExecutionItem(execution));
                    }
                    return CollectionsKt.plus(recurrencesItems, executionsItems);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        weekViewItems -> {
                            this.visibleStart = start;
                            this.visibleEnd = end;
                            Intrinsics.checkNotNullExpressionValue(weekViewItems, "weekViewItems");
                            this.weekViewItems = weekViewItems;
                            this.view.showItems(weekViewItems);
                        }
                );
        Intrinsics.checkNotNullExpressionValue(subscription, "zip(\n                tas…wItems)\n                }");
        SubscriptionKt.addTo(subscription, this.getSubscriptions());
    }

    public final void initialize(int width, Calendar firstVisibleDay) {
        Intrinsics.checkNotNullParameter(firstVisibleDay, "firstVisibleDay");
        // The int argument is used as a colour whose alpha is replaced: 170 of 255 for recurrence
        // items and 85 for execution items, so executions draw more transparent. For 0xFF2196F3
        // this gives 0xAA2196F3 and 0x552196F3.
        this.eventWidth = ColorUtils.setAlphaComponent(width, 170);
        this.eventHeight = ColorUtils.setAlphaComponent(width, 85);
        // Runs after the colours are set, since the item mappers read them. Start and end are both
        // the current moment.
        reloadItems(LocalDateTime.now(), LocalDateTime. now());
        this.subscribePreferences();
        this.checkReferral();
        this.subscribeToChanges();
        this.updateTitle(firstVisibleDay);
    }

    public final void updateTitle(Calendar firstVisibleDay) {
        Intrinsics.checkNotNullParameter(firstVisibleDay, "firstVisibleDay");
        this.firstVisibleDay = firstVisibleDay;
        Date time = firstVisibleDay.getTime();
        Intrinsics.checkNotNullExpressionValue(time, "firstVisibleDay.time");
        CharSequence monthAndYear = DateFormatter.INSTANCE.formatMonthAndYear(time);
        this.view.showTitle(monthAndYear);
    }

    public final void onItemClicked(WeekItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Recurrence items are editable and go straight to the editor with their own start and
        // end. Execution items are fetched again by id, so the details carry the stored task id
        // and title.
        if (item.isEditable()){
            this.view.openEventEditor(item.getItemId(), new DatePeriod(item.getStartTime().getTime(), item.getEndTime().getTime()));
        }
        else{
            // take(1) shows the details once per click even if the execution later changes.
            Subscription subscription = this.tasksExecutionsUseCase.getExecution(item.getItemId())
                    .take(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            it -> {
                                UUID itemId = item.getItemId();
                                UUID taskId = it.getTaskId();
                                Intrinsics.checkNotNullExpressionValue(taskId, "it.taskId");
                                String taskTitle = it.getTaskTitle();
                                Intrinsics.checkNotNullExpressionValue(taskTitle, "it.taskTitle");
                                this.view.showExecutionDetails(itemId, taskId, taskTitle);
                            }
                    );
            Intrinsics.checkNotNullExpressionValue(subscription, "tasksExecutionsUseCase.r…le)\n                    }");
            SubscriptionKt.addTo(subscription, this.getSubscriptions());
        }
    }

    public final void setShowRecurrences(boolean visible) {
        // Writes the show-overdue preference, the one subscribePreferences passes to
        // setRecurrencesVisible.
        this.dbPreferencesUseCase.setShowOverdue(visible);
    }

    public final void setShowExecutions(boolean visible) {
        this.dbPreferencesUseCase.setShowExecutionsInCalendar(visible);
    }

}
