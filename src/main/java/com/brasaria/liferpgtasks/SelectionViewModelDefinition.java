package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.features.selection.TaskSelection;

import g.c0.c.p;
import g.c0.d.l;
import g.c0.d.m;

import i.b.b.m.a;

/**
 * Builds a TaskSelection with no dependencies. It is registered with the Factory kind, so every
 * request gets a new one.
 */
final class SelectionViewModelDefinition extends m<TaskSelection> implements p<a, i.b.b.j.a, TaskSelection> {
   public static final SelectionViewModelDefinition INSTANCE = new SelectionViewModelDefinition();

   SelectionViewModelDefinition() {
      super(2);
   }

   @Override
   public final TaskSelection b(a $this$factory, i.b.b.j.a it) {
      l.i($this$factory, "$this$factory");
      l.i(it, "it");
      return new TaskSelection();
   }
}
