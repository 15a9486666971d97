/*
 * Chooses the ordering for task lists. getTaskComparator reads the stored sorting key from
 * AppPreferences2 and maps it to one of Task2's shared comparators. The caller's view section type
 * matters only for the four date-based keys, where section type 2 orders by last completion
 * instead. Any key outside 0 to 16 leaves the result null.
 */
package com.brasaria.liferpgtasks.util;

import com.brasaria.liferpgtasks.model.Task2;

import java.util.Comparator;

public class TaskComparators {

    public static Comparator<Task2> getTaskComparator(int viewSectionType) {
        Comparator<Task2> comparator = null;
        // Key 0 sorts by status and then name. From 1 upward, each odd key selects the ascending
        // version of a criterion and the even key after it selects the descending version.
        switch (AppPreferences2.getSortingKey()) {
            case 0: {
                comparator = Task2.BY_STATUS_THEN_NAME;
                break;
            }
            case 1: {
                comparator = Task2.BY_NAME;
                break;
            }
            case 2: {
                comparator = Task2.BY_NAME_DESC;
                break;
            }
            case 3: {
                comparator = Task2.BY_INTELLIGENCE_ASC;
                break;
            }
            case 4: {
                comparator = Task2.BY_INTELLIGENCE_DESC;
                break;
            }
            case 5: {
                comparator = Task2.BY_STRENGTH_ASC;
                break;
            }
            case 6: {
                comparator = Task2.BY_STRENGTH_DESC;
                break;
            }
            case 7: {
                // In section type 2, both date pairs (7/8 and 15/16) map to the last-completed
                // comparators, so keys 7 and 15 sort identically there.
                if (viewSectionType == 2) {
                    comparator = Task2.BY_LAST_COMPLETED_ASC;
                } else {
                    comparator = Task2.BY_START_DATE_ASC;
                }
                break;
            }
            case 8: {
                if (viewSectionType == 2) {
                    comparator = Task2.BY_LAST_COMPLETED_DESC;
                } else {
                    comparator = Task2.BY_START_DATE_DESC;
                }
                break;
            }
            case 9: {
                comparator = Task2.BY_CHARISMA_ASC;
                break;
            }
            case 10: {
                comparator = Task2.BY_CHARISMA_DESC;
                break;
            }
            case 11: {
                comparator = Task2.BY_RATING_ASC;
                break;
            }
            case 12: {
                comparator = Task2.BY_RATING_DESC;
                break;
            }
            case 13: {
                comparator = Task2.BY_FAILED_COUNT_ASC;
                break;
            }
            case 14: {
                comparator = Task2.BY_FAILED_COUNT_DESC;
                break;
            }
            case 15: {
                if (viewSectionType == 2) {
                    comparator = Task2.BY_LAST_COMPLETED_ASC;
                } else {
                    // Outside section type 2, keys 15/16 use the BY_DATE comparators while keys
                    // 7/8 use BY_START_DATE.
                    comparator = Task2.BY_DATE_ASC;
                }
                break;
            }
            case 16: {
                if (viewSectionType == 2) {
                    comparator = Task2.BY_LAST_COMPLETED_DESC;
                } else {
                    comparator = Task2.BY_DATE_DESC;
                }
                break;
            }
        }
        // Still null when the stored key matched no case.
        return comparator;

    }
}
