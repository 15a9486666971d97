package com.brasaria.liferpgtasks.features.calendar.week;

import com.alamkanak.weekview.WeekView;

import g.c0.c.l;
import g.c0.c.p;
import g.w;

import java.util.Calendar;

/**
 * Adapts WeekView callbacks to five function objects supplied by the caller. All five must be
 * non-null, and the constructor rejects null.
 */
public final class WeekEventsListener extends WeekView.b_2<WeekItem> {
    private final l<Calendar, w> onEmptyViewClick;
    private final l<Calendar, w> onEmptyViewLongClick;
    private final l<WeekItem, w> onEventClick;
    private final p<Calendar, Calendar, w> onLoadMore;
    private final l<Calendar, w> onFirstVisibleDateChanged;

    public WeekEventsListener(l<? super Calendar, w> onEmptyViewClick, l<? super Calendar, w> onEmptyViewLongClick, l<? super WeekItem, w> onEventClick, p<? super Calendar, ? super Calendar, w> onLoadMore, l<? super Calendar, w> onFirstVisibleDateChanged) {
        g.c0.d.l.i(onEmptyViewClick, "onEmptyViewClick");
        g.c0.d.l.i(onEmptyViewLongClick, "onEmptyViewLongClick");
        g.c0.d.l.i(onEventClick, "onEventClick");
        g.c0.d.l.i(onLoadMore, "onLoadMore");
        g.c0.d.l.i(onFirstVisibleDateChanged, "onFirstVisibleDateChanged");
        this.onEmptyViewClick = (l<Calendar, w>)onEmptyViewClick;
        this.onEmptyViewLongClick = (l<Calendar, w>)onEmptyViewLongClick;
        this.onEventClick = (l<WeekItem, w>)onEventClick;
        this.onLoadMore = (p<Calendar, Calendar, w>)onLoadMore;
        this.onFirstVisibleDateChanged = (l<Calendar, w>)onFirstVisibleDateChanged;
    }

    @Override
    public void A(Calendar startDate, Calendar endDate) {
        g.c0.d.l.i(startDate, "startDate");
        g.c0.d.l.i(endDate, "endDate");
        this.onLoadMore.b(startDate, endDate);
    }

    @Override
    public void n(WeekItem data) {
        g.c0.d.l.i(data, "data");
        this.onEventClick.invoke(data);
    }

    @Override
    public void l(Calendar time) {
        g.c0.d.l.i(time, "time");
        this.onEmptyViewClick.invoke(time);
    }

    @Override
    public void m(Calendar time) {
        g.c0.d.l.i(time, "time");
        this.onEmptyViewLongClick.invoke(time);
    }
    @Override
    public void t(Calendar firstVisibleDate, Calendar lastVisibleDate) {
        g.c0.d.l.i(firstVisibleDate, "firstVisibleDate");
        g.c0.d.l.i(lastVisibleDate, "lastVisibleDate");
        this.onFirstVisibleDateChanged.invoke(firstVisibleDate);
    }
}
