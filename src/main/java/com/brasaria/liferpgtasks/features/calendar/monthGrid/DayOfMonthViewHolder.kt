/*
 * Renders one cell of the month grid. bind first resets the recycled cell. It then fills the item
 * container with one chip per recurrence, followed by one chip per distinct non-empty task
 * execution title. Once the first chip has been laid out, it trims the chips that don't fit and
 * shows how many were removed. The cell background and the circle behind the day number depend on
 * whether the day is in the current month and whether it is today.
 */
package com.brasaria.liferpgtasks.features.calendar.monthGrid

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.features.calendar.TaskRecurrence
import com.brasaria.liferpgtasks.model.TaskExecution

/**
 * dayColor tints every chip and today's circle; highlightColor and defaultColor are the cell
 * backgrounds for days inside and outside the current month.
 */
class DayOfMonthViewHolder(private val inflater: LayoutInflater, parent: ViewGroup, @ColorInt private val dayColor: Int,
                           @ColorInt private val highlightColor: Int, @ColorInt private val defaultColor: Int) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.day_of_month_item, parent, false)) {

    private fun addEvents(events: List<TaskRecurrence>) {
        for (event in events) {
            itemView.findViewById<LinearLayout>(R.id.dayItemsContainer)!!.apply {
                val textView = inflater.inflate(R.layout.text_item_in_day_of_month, this, false) as TextView
                textView.text = event.title
                textView.background = createDarkBackground()

                addView(textView)
            }
        }
    }

    private fun addTitles(titles: List<TaskExecution>) {
        // Several executions of the same task on one day give a single chip, and empty titles are
        // dropped: titles [A, A, "", B] give chips A and B.
        val uniqueTitles = titles.map { it.taskTitle }.filter { it.isNotEmpty() }.distinct()
        for (title in uniqueTitles) {
            itemView.findViewById<LinearLayout>(R.id.dayItemsContainer)!!.apply {
                val textView = inflater.inflate(R.layout.text_item_in_day_of_month, this, false) as TextView
                textView.text = title
                textView.background = createLightBackground()

                addView(textView)
            }
        }
    }

    // Once the first item is measured, removes the items that don't fit into the day cell
    // and shows how many of them were hidden.
    private fun limitVisibleItems() {
        val container = itemView.findViewById<LinearLayout>(R.id.dayItemsContainer)!!
        // With no chips there is nothing to measure, so no listener is attached.
        if (container.childCount <= 0) return

        container.getChildAt(0).let { item ->
            item.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View?, p1: Int, p2: Int, p3: Int, p4: Int, p5: Int, p6: Int, p7: Int, p8: Int) {
                    val itemHeight = view?.measuredHeight ?: return
                    if (itemHeight <= 0) return

                    // Example: a 200 px container and 30 px chips give 200 * 0.95 / 30 - 1 = 5.33,
                    // so 5 chips are kept. With 8 chips, leftItems is 3. If the limit exceeds the
                    // child count, leftItems is negative, nothing is removed and no count is
                    // shown.
                    val limit = container.measuredHeight * 0.95 / itemHeight - 1
                    val initial = container.childCount
                    val leftItems = initial - limit.toInt()
                    for (i in 0 until leftItems)
                        // Removes from the end, so the remaining indices stay valid; recurrence
                        // chips, added first, are the last to go.
                        container.removeViewAt(initial - i - 1)

                    if (leftItems > 0)
                        itemView.findViewById<TextView>(R.id.moreCount)!!.text = "+$leftItems"

                    // Detached after the first layout with a real height, so trimming runs once
                    // per bind; zero-height passes return early and keep the listener for the next
                    // layout.
                    view?.removeOnLayoutChangeListener(this)
                }
            })
        }
    }

    private fun createLightBackground(): GradientDrawable {
        return GradientDrawable().apply {
            setColor(dayColor)
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 4f
            // Alpha is out of 255, so execution chips are lighter than recurrence chips, which use
            // 170.
            alpha = 85
        }
    }

    private fun createDarkBackground(): GradientDrawable {
        return GradientDrawable().apply {
            setColor(dayColor)
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 4f
            alpha = 170
        }
    }

    fun bind(item: DayItem) {
        itemView.findViewById<TextView>(R.id.dayNumber)!!.text = item.dayOfMonth
        // The holder is reused across days, so old chips and the old count must be cleared or they
        // would pile up with the new ones.
        itemView.findViewById<LinearLayout>(R.id.dayItemsContainer)!!.removeAllViews()
        itemView.findViewById<TextView>(R.id.moreCount)!!.text = ""
        addEvents(item.recurrences)
        addTitles(item.taskExecutions)
        limitVisibleItems()

        if (item.isCurrentMonth) {
            itemView.findViewById<RelativeLayout>(R.id.dayContainer)!!.setBackgroundColor(highlightColor)
        } else {
            itemView.findViewById<RelativeLayout>(R.id.dayContainer)!!.setBackgroundColor(defaultColor)
        }

        if (item.isToday) {
            itemView.findViewById<TextView>(R.id.dayNumber)!!.background = GradientDrawable().apply {
                setColor(ColorUtils.setAlphaComponent(dayColor, 170))
                shape = GradientDrawable.OVAL
            }
        } else {
            // Cleared explicitly so a reused holder doesn't keep the circle of a previous today
            // cell.
            itemView.findViewById<TextView>(R.id.dayNumber)!!.background = null
        }
    }
}
