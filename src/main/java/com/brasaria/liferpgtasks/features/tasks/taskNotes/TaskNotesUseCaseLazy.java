package com.brasaria.liferpgtasks.features.tasks.taskNotes;

import android.content.ComponentCallbacks;

import com.brasaria.liferpgtasks.controllers.NoteRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Supplies the NoteRepository for the activity's lazy field. It is resolved through the given
 * callbacks, qualifier and parameters; the activity passes null for both.
 */
public final class TaskNotesUseCaseLazy extends Lambda implements Function0 {
    final ComponentCallbacks callbacks;
    final i.b.b.k.a qualifier;
    final Function0 parameters;

    public TaskNotesUseCaseLazy(ComponentCallbacks callbacks, i.b.b.k.a qualifier, Function0 parameters) {
        super(0);
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        return i.b.a.a.a.a.a(callbacks).d().f(Reflection.getOrCreateKotlinClass(NoteRepository.class), qualifier, parameters);
    }
}
