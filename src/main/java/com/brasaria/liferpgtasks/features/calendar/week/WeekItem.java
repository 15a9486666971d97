/*
 * Immutable calendar entry that WeekView draws through toWeekViewEvent, which turns the stored
 * times into the event actually shown. All-day items are widened to span start-of-day to
 * end-of-day, and items whose dates differ are shown as all-day. Items shorter than 30 minutes are
 * lengthened, and then one second is trimmed from each end. uniqueId becomes the WeekView event
 * id, while itemId is what click handling uses.
 */
package com.brasaria.liferpgtasks.features.calendar.week;

import com.alamkanak.weekview.WeekViewDisplayable;
import com.alamkanak.weekview.WeekViewEvent;
import com.brasaria.liferpgtasks.ExtensionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;
import java.util.UUID;

import org.joda.time.Days;
import org.joda.time.LocalDateTime;
import org.joda.time.Minutes;

public final class WeekItem implements WeekViewDisplayable<WeekItem> {
    public static final Companion Companion = new Companion(null);
    private final long uniqueId;
    private final UUID itemId;
    private final String title;
    private final Calendar startTime;
    private final Calendar endTime;
    private final boolean allDay;
    private final boolean editable;
    /**
     * ARGB background colour, applied through the event style.
     */
    private final int color;

    public WeekItem(long uniqueId, UUID itemId, String title, Calendar startTime, Calendar endTime, int color, boolean allDay, boolean editable) {
        Intrinsics.checkNotNullParameter(itemId, "itemId");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(startTime, "startTime");
        Intrinsics.checkNotNullParameter(endTime, "endTime");

        this.uniqueId = uniqueId;
        this.itemId = itemId;
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
        this.color = color;
        this.allDay = allDay;
        this.editable = editable;
    }

    public final UUID getItemId() {
        return this.itemId;
    }

    public final Calendar getStartTime() {
        return this.startTime;
    }

    public final Calendar getEndTime() {
        return this.endTime;
    }

    public final boolean isEditable() {
        return this.editable;
    }

    @Override
    public WeekViewEvent<WeekItem> toWeekViewEvent() {
        WeekViewEvent.Style style = new WeekViewEvent.Style.Builder().setBackgroundColor(this.color).build();
        LocalDateTime eventStartTime = LocalDateTime.fromCalendarFields(this.startTime);
        LocalDateTime eventEndTime = LocalDateTime.fromCalendarFields(this.endTime);
        // The end moved to the last millisecond of its day; used only for all-day items.
        LocalDateTime eventEndTimeAdjusted = eventEndTime.millisOfDay().withMaximumValue();
        // Compares calendar dates only, so 23:00 to 01:00 the next day counts as multi-day
        // although it lasts two hours.
        boolean isMultiDay = Days.daysBetween(eventStartTime.toLocalDate(), eventEndTime.toLocalDate()).getDays() > 0;
        // For an all-day item from 14:00 to 16:00 on one date, this gives 00:00:00.000 to
        // 23:59:59.999 before the trim below.
        LocalDateTime finalStartTime = this.allDay ? eventStartTime.millisOfDay().withMinimumValue() : eventStartTime;
        LocalDateTime finalEndTime = this.allDay ? eventEndTimeAdjusted : eventEndTime;
        // Events shorter than 30 minutes are stretched to 30 minutes.
        if (Minutes.minutesBetween(finalStartTime, finalEndTime).getMinutes() < 30) {
            finalEndTime = finalStartTime.plusMinutes(30);
        }
        // Trims one second from each end, so 10:00 to 10:30 reaches WeekView as 10:00:01 to
        // 10:29:59, and an event ending exactly when the next begins no longer shares that
        // instant.
        if (!Intrinsics.areEqual(finalStartTime, finalEndTime)) {
            finalStartTime = finalStartTime.plusSeconds(1);
            finalEndTime = finalEndTime.minusSeconds(1);
        }
        // setAllDay is true for multi-day items even when allDay is false. The builder gets this
        // WeekItem as its data, the type the listener's onEventClick receives.
        return new WeekViewEvent.Builder<>(this).setId(this.uniqueId).setTitle(this.title).setStartTime(ExtensionsKt.dateToCalendar(finalStartTime.toDate())).setEndTime(ExtensionsKt.dateToCalendar(finalEndTime.toDate())).setAllDay(this.allDay || isMultiDay).setStyle(style).build();
    }

    static public final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
