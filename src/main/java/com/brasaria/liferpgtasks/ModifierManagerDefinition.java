package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.TaskUseCase;

import g.c0.c.p;
import g.c0.d.l;
import g.c0.d.m;

import i.b.b.m.a;

/**
 * Builds the TaskUseCase singleton with no dependencies. The skill details presenter requests it.
 */
final class ModifierManagerDefinition extends m<TaskUseCase> implements p<a, i.b.b.j.a, TaskUseCase> {
   public static final ModifierManagerDefinition INSTANCE = new ModifierManagerDefinition();

   ModifierManagerDefinition() {
      super(2);
   }

   @Override
   public final TaskUseCase b(a $this$single, i.b.b.j.a it) {
      l.i($this$single, "$this$single");
      l.i(it, "it");
      return new TaskUseCase();
   }
}
