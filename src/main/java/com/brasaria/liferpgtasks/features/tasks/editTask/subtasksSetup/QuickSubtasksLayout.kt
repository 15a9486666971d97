/*
 * Shows a vertical list of editable subtask rows and keeps the `subtasks` list and the child views
 * in the same order. `setSubtasks` stores the XP ratio and step size, then rebuilds every row. The
 * callback given to each row's `bind` appends a new default row or removes the following empty
 * one. The remove button drops a row. `quickSubtasks` reads the rows back and skips blank titles.
 */
package com.brasaria.liferpgtasks.features.tasks.editTask.subtasksSetup

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import kotlin.math.max

class QuickSubtasksLayout
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // Kept in step with the child views; the callbacks use its indices, so every add or remove
    // must touch both.
    private val subtasks = mutableListOf<QuickSubtaskView>()
    private var xpRatio = 0.2
    private var stepSize = 1

    val quickSubtasks: List<QuickSubtask>
        get() = subtasks.map { it.quickSubtask }.filter { it.title.trim().isNotEmpty() }

    init {
        orientation = VERTICAL
    }

    private fun addSubtaskView(): QuickSubtaskView {
        val subtaskView = QuickSubtaskView(context, null, 0)
        subtasks.add(subtaskView)
        addView(subtaskView)
        return subtaskView
    }

    private fun createDefaultSubtask(): QuickSubtask {
        // New rows take the latest ratio and step from `setSubtasks`; before that call they use
        // 0.2 and 1.
        return QuickSubtask("", xpRatio, stepSize, null, 8, null)
    }

    private fun bindSubtaskView(subtaskView: QuickSubtaskView, subtask: QuickSubtask, maxXp: Double) {
        // Keeps a single empty row at the end of the list while the user types
        subtaskView.bind(subtask, maxXp) {
            // The index is looked up when the callback fires rather than captured, because earlier
            // removals shift positions.
            val i = subtasks.indexOf(subtaskView)
            val n = i + 1
            val size = subtasks.size
            val lastIndex = size - 1
            if (it) {
                if (i < lastIndex && subtasks[n].quickSubtask.title.isEmpty()) {
                    val view = subtasks.removeAt(n)
                    removeView(view)
                }
            } else {
                if (i == lastIndex) {
                    val newSubtaskView = addSubtaskView()
                    // The new row is bound recursively so it gets the same add, remove and clear
                    // behaviour.
                    bindSubtaskView(newSubtaskView, createDefaultSubtask(), maxXp)
                }
            }
        }

        // With only one filled row and the trailing empty row left, the row is cleared instead of removed
        subtaskView.setRemoveClickListener {
            val index = subtasks.indexOf(subtaskView)
            // Example: a filled row at index 0 plus the empty row gives size 2.
            if (index == 0 && subtasks.size == 2) {
                subtaskView.clearTitle()
            } else {
                subtasks.remove(subtaskView)
                removeView(subtaskView)
            }
        }
    }

    private fun rebuildSubtaskViews(list: List<QuickSubtask>, maxXp: Double) {
        subtasks.clear()
        removeAllViews()
        // All views are created before binding, so `subtasks[i]` lines up with `list[i]`.
        repeat(list.size) { addSubtaskView() }
        for (i in list.indices) {
            bindSubtaskView(subtasks[i], list[i], maxXp)
        }
    }

    fun setSubtasks(dataList: List<QuickSubtask>, maxXp: Double, xpRatio: Double, stepSize: Int) {
        this.xpRatio = xpRatio
        // A step of 0 or less becomes 1.
        this.stepSize = max(1, stepSize)
        // An empty input still yields one blank row to type into.
        rebuildSubtaskViews(if (dataList.isEmpty()) listOf(createDefaultSubtask()) else dataList, maxXp)
    }
}
