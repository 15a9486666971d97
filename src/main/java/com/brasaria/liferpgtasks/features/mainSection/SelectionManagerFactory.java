/*
 * Zero-argument Kotlin function that returns a new TaskSelection on each call; MainActivity passes
 * it to lazy, so one selection is built on first use per activity.
 */
package com.brasaria.liferpgtasks.features.mainSection;

import com.brasaria.liferpgtasks.features.selection.TaskSelection;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SelectionManagerFactory extends Lambda<TaskSelection> implements Function0<TaskSelection> {
    public static final SelectionManagerFactory INSTANCE = new SelectionManagerFactory();

    SelectionManagerFactory() {
        super(0);
    }

    @Override
    public final TaskSelection invoke() {
        return new TaskSelection();
    }
}
