package com.alamkanak.weekview

import java.util.Calendar

// Stands in for android-week-view's WeekViewEvent (the library is not served here): one event with
// its id, title, start and end, all-day flag, style and the item it was made from.
class WeekViewEvent<T> private constructor(
    val id: Long,
    val title: CharSequence,
    val startTime: Calendar,
    val endTime: Calendar,
    val isAllDay: Boolean,
    val style: Style,
    val data: T
) {

    class Style private constructor(val backgroundColor: Int) {
        class Builder {
            private var backgroundColor = 0

            fun setBackgroundColor(color: Int): Builder = apply { backgroundColor = color }

            fun build(): Style = Style(backgroundColor)
        }
    }

    class Builder<T>(private val data: T) {
        private var id = 0L
        private var title: CharSequence = ""
        private var startTime: Calendar? = null
        private var endTime: Calendar? = null
        private var isAllDay = false
        private var style = Style.Builder().build()

        fun setId(id: Long): Builder<T> = apply { this.id = id }

        fun setTitle(title: CharSequence): Builder<T> = apply { this.title = title }

        fun setStartTime(startTime: Calendar): Builder<T> = apply { this.startTime = startTime }

        fun setEndTime(endTime: Calendar): Builder<T> = apply { this.endTime = endTime }

        fun setAllDay(isAllDay: Boolean): Builder<T> = apply { this.isAllDay = isAllDay }

        fun setStyle(style: Style): Builder<T> = apply { this.style = style }

        fun build(): WeekViewEvent<T> = WeekViewEvent(id, title, startTime!!, endTime!!, isAllDay, style, data)
    }
}
