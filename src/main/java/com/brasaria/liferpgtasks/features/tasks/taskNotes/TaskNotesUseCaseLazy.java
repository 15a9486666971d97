/*
 * Supplies, on first use, the NoteRepository that EditTaskNoteActivity loads, saves and deletes
 * notes through, asking the Koin container reached from the given ComponentCallbacks. With the
 * null qualifier and parameters the activity passes, the default unqualified definition is
 * resolved with no arguments.
 */
package com.brasaria.liferpgtasks.features.tasks.taskNotes;

import android.content.ComponentCallbacks;

import com.brasaria.liferpgtasks.controllers.NoteRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

public final class TaskNotesUseCaseLazy extends Lambda implements Function0 {
    final ComponentCallbacks callbacks;
    final Qualifier qualifier;
    final Function0 parameters;

    public TaskNotesUseCaseLazy(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        // Invoked by the Lazy wrapper only on its first getValue, so the repository is resolved
        // when first needed rather than at construction.
        return ComponentCallbackExtKt.getKoin(callbacks).get(Reflection.getOrCreateKotlinClass(NoteRepository.class), qualifier, parameters);
    }
}
