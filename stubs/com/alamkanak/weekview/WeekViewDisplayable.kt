package com.alamkanak.weekview

// Stands in for android-week-view's WeekViewDisplayable (the library is not served here): an item
// that WeekView can show turns itself into a WeekViewEvent.
interface WeekViewDisplayable<T> {
    fun toWeekViewEvent(): WeekViewEvent<T>
}
