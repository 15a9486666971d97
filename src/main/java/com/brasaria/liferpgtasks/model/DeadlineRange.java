package com.brasaria.liferpgtasks.model;

/**
 * The deadline windows a smart tasks group can filter by. Stored by name, so constants must not be
 * renamed.
 */
public enum DeadlineRange {
    OVERDUE, TODAY, TOMORROW, THIS_WEEK, NEXT_WEEK, TERMLESS
}
