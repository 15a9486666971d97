package com.brasaria.liferpgtasks.features.tasks.editTask.subtasksSetup;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Maps a regular subtask to its title when the subtasks are joined into text
final class SubtaskNameExtractor extends Lambda<CharSequence> implements Function1<RegularSubtask, CharSequence> {

    public static final SubtaskNameExtractor INSTANCE = new SubtaskNameExtractor();

    SubtaskNameExtractor() {
        super(1);
    }

    @Override
    public final CharSequence invoke(RegularSubtask it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.getTitle();
    }
}
