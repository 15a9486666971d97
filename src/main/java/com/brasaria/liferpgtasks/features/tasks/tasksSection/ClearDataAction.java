/*
 * Runs three DecayManager passes in a fixed order when invoked: skills and tasks, then task
 * repeats, then the overdue refresh. It is wrapped as a no-argument function that returns Unit.
 */
package com.brasaria.liferpgtasks.features.tasks.tasksSection;

import com.brasaria.liferpgtasks.analytics.DecayManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ClearDataAction extends Lambda implements Function0 {

    /**
     * The only instance, since the constructor is private; it holds no state, so every caller can
     * share it.
     */
    public static final ClearDataAction instance = new ClearDataAction();

    private ClearDataAction() {
        super(0);
    }

    public final void clear() {
        DecayManager.processSkillsAndTasks$default(DecayManager.INSTANCE, false, null, null, 7, null);
        DecayManager.processTaskRepeats$default(DecayManager.INSTANCE, false, null, null, 7, null);
        DecayManager.INSTANCE.refreshOverdueTasks();
    }

    @Override
    public Unit invoke() {
        clear();
        return Unit.INSTANCE;
    }
}
