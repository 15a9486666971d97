package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.CharacteristicRepository;

import g.c0.c.p;
import g.c0.d.l;
import g.c0.d.m;

import i.b.b.m.a;

/**
 * Builds the CharacteristicRepository singleton. It has no dependencies, so no lookups happen and
 * every consumer shares this one instance.
 */
final class CharacteristicsManagerDefinition extends m<CharacteristicRepository> implements p<a, i.b.b.j.a, CharacteristicRepository> {
   public static final CharacteristicsManagerDefinition INSTANCE = new CharacteristicsManagerDefinition();

   CharacteristicsManagerDefinition() {
      super(2);
   }

   @Override
   public final CharacteristicRepository b(a $this$single, i.b.b.j.a it) {
      l.i($this$single, "$this$single");
      l.i(it, "it");
      return new CharacteristicRepository();
   }
}
