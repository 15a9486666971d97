/*
 * Sorts LevelAndXpChangeData by xpDiff, largest first, by passing the second item's value first to
 * compareValues. Elements of any other type make the cast throw ClassCastException.
 */
package com.brasaria.liferpgtasks.features.tasks.performTask;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class LevelAndXpDescendingComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        return ComparisonsKt.compareValues(((LevelAndXpChangeData) second).getXpDiff(), ((LevelAndXpChangeData) first).getXpDiff());
    }
}
