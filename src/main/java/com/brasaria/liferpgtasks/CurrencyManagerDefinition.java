package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.NoteRepository;

import g.c0.c.p;
import g.c0.d.l;
import g.c0.d.m;

import i.b.b.m.a;

/**
 * Builds the NoteRepository singleton with no dependencies. The skill details presenter requests
 * it.
 */
final class CurrencyManagerDefinition extends m<NoteRepository> implements p<a, i.b.b.j.a, NoteRepository> {
   public static final CurrencyManagerDefinition INSTANCE = new CurrencyManagerDefinition();

   CurrencyManagerDefinition() {
      super(2);
   }

   @Override
   public final NoteRepository b(a $this$single, i.b.b.j.a it) {
      l.i($this$single, "$this$single");
      l.i(it, "it");
      return new NoteRepository();
   }
}
