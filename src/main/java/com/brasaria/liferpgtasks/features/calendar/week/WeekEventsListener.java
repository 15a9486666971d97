/*
 * Adapts the WeekView paging adapter callbacks to five function values supplied by the caller, so
 * a screen can handle clicks, range loads and scrolling by passing lambdas instead of subclassing.
 * Each override null-checks its arguments and forwards them unchanged to the matching function,
 * with one exception: onRangeChanged passes on only the first visible date.
 */
package com.brasaria.liferpgtasks.features.calendar.week;

import com.alamkanak.weekview.WeekView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;

public final class WeekEventsListener extends WeekView.PagingAdapter<WeekItem> {
    private final Function1<Calendar, Unit> onEmptyViewClick;
    private final Function1<Calendar, Unit> onEmptyViewLongClick;
    private final Function1<WeekItem, Unit> onEventClick;
    /**
     * Receives the start and end of each range that WeekView asks to be loaded.
     */
    private final Function2<Calendar, Calendar, Unit> onLoadMore;
    private final Function1<Calendar, Unit> onFirstVisibleDateChanged;

    public WeekEventsListener(Function1<? super Calendar, Unit> onEmptyViewClick, Function1<? super Calendar, Unit> onEmptyViewLongClick, Function1<? super WeekItem, Unit> onEventClick, Function2<? super Calendar, ? super Calendar, Unit> onLoadMore, Function1<? super Calendar, Unit> onFirstVisibleDateChanged) {
        Intrinsics.checkNotNullParameter(onEmptyViewClick, "onEmptyViewClick");
        Intrinsics.checkNotNullParameter(onEmptyViewLongClick, "onEmptyViewLongClick");
        Intrinsics.checkNotNullParameter(onEventClick, "onEventClick");
        Intrinsics.checkNotNullParameter(onLoadMore, "onLoadMore");
        Intrinsics.checkNotNullParameter(onFirstVisibleDateChanged, "onFirstVisibleDateChanged");
        // The casts narrow the wildcard function types to the exact stored types; they change only
        // the static type, not the objects.
        this.onEmptyViewClick = (Function1<Calendar, Unit>)onEmptyViewClick;
        this.onEmptyViewLongClick = (Function1<Calendar, Unit>)onEmptyViewLongClick;
        this.onEventClick = (Function1<WeekItem, Unit>)onEventClick;
        this.onLoadMore = (Function2<Calendar, Calendar, Unit>)onLoadMore;
        this.onFirstVisibleDateChanged = (Function1<Calendar, Unit>)onFirstVisibleDateChanged;
    }

    @Override
    public void onLoadMore(Calendar startDate, Calendar endDate) {
        Intrinsics.checkNotNullParameter(startDate, "startDate");
        Intrinsics.checkNotNullParameter(endDate, "endDate");
        this.onLoadMore.invoke(startDate, endDate);
    }

    @Override
    public void onEventClick(WeekItem data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // The data here is the WeekItem given to the event builder in WeekItem.toWeekViewEvent.
        this.onEventClick.invoke(data);
    }

    @Override
    public void onEmptyViewClick(Calendar time) {
        Intrinsics.checkNotNullParameter(time, "time");
        this.onEmptyViewClick.invoke(time);
    }

    @Override
    public void onEmptyViewLongClick(Calendar time) {
        Intrinsics.checkNotNullParameter(time, "time");
        this.onEmptyViewLongClick.invoke(time);
    }
    @Override
    public void onRangeChanged(Calendar firstVisibleDate, Calendar lastVisibleDate) {
        Intrinsics.checkNotNullParameter(firstVisibleDate, "firstVisibleDate");
        Intrinsics.checkNotNullParameter(lastVisibleDate, "lastVisibleDate");
        // lastVisibleDate is checked but not passed on, so the callback sees only where the
        // visible range begins.
        this.onFirstVisibleDateChanged.invoke(firstVisibleDate);
    }
}
