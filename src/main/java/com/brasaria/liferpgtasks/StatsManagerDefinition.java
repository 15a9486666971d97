package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.HeroController;

import g.c0.c.p;
import g.c0.d.l;
import g.c0.d.m;

import i.b.b.m.a;

/**
 * Builds the shared HeroController singleton with no dependencies. The skill details presenter
 * requests it.
 */
final class StatsManagerDefinition extends m<HeroController> implements p<a, i.b.b.j.a, HeroController> {
   public static final StatsManagerDefinition INSTANCE = new StatsManagerDefinition();

   StatsManagerDefinition() {
      super(2);
   }

   @Override
   public final HeroController b(a $this$single, i.b.b.j.a it) {
      l.i($this$single, "$this$single");
      l.i(it, "it");
      return new HeroController();
   }
}
