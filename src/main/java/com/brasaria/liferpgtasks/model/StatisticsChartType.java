/*
 * Lists the kinds of statistics chart, from task execution counts to XP, skill XP and gold, each
 * paired with the Android string resource for its title, which getTitleResId hands back for
 * display.
 */
package com.brasaria.liferpgtasks.model;

import com.brasaria.liferpgtasks.R;

public enum StatisticsChartType {
    TASK_EXECUTIONS_BALANCE(R.string.tasks_execution_balance),
    TASK_EXECUTIONS_POSITIVE(R.string.successful_execution),
    TASK_EXECUTIONS_NEGATIVE(R.string.failed_execution),
    XP_BALANCE(R.string.xp_balance),
    SKILLS_XP_BALANCE(R.string.skills_xp_balance_chart_title),
    GOLD_BALANCE(R.string.gold_balance),
    GOLD_POSITIVE(R.string.gold_income),
    GOLD_NEGATIVE(R.string.gold_expenses);

    private final int titleResId;

    StatisticsChartType(int titleResId) {
        this.titleResId = titleResId;
    }

    public final int getTitleResId() {
        return titleResId;
    }
}
