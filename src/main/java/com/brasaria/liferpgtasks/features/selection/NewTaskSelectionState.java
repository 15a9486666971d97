/*
 * Singleton factory whose invoke constructs a new NoteRepository per call, so callers that need a
 * single repository must hold on to the first result.
 */
package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.controllers.NoteRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NewTaskSelectionState extends Lambda<NoteRepository> implements Function0<NoteRepository> {
    public static final NewTaskSelectionState INSTANCE = new NewTaskSelectionState();

    NewTaskSelectionState() {
        super(0);
    }

    @Override
    public final NoteRepository invoke() {
        return new NoteRepository();
    }
}
