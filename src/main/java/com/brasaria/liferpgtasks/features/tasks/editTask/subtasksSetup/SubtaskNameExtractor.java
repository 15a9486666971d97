package com.brasaria.liferpgtasks.features.tasks.editTask.subtasksSetup;

import g.c0.c.l;
import g.c0.d.m;

// Maps a regular subtask to its title when the subtasks are joined into text
final class SubtaskNameExtractor extends m<CharSequence> implements l<RegularSubtask, CharSequence> {

    public static final SubtaskNameExtractor INSTANCE = new SubtaskNameExtractor();

    SubtaskNameExtractor() {
        super(1);
    }

    @Override
    public final CharSequence invoke(RegularSubtask it) {
        g.c0.d.l.i(it, "it");
        return it.getTitle();
    }
}
