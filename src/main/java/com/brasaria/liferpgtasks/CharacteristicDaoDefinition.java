package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.dao.CharacteristicChangeStore;

import g.c0.c.p;
import g.c0.d.l;
import g.c0.d.m;

import i.b.b.m.a;

/**
 * Builds the CharacteristicChangeStore singleton with no dependencies.
 * CharacteristicChangesManager receives this same shared instance.
 */
final class CharacteristicDaoDefinition extends m<CharacteristicChangeStore> implements p<a, i.b.b.j.a, CharacteristicChangeStore> {
   public static final CharacteristicDaoDefinition INSTANCE = new CharacteristicDaoDefinition();

   CharacteristicDaoDefinition() {
      super(2);
   }

   @Override
   public final CharacteristicChangeStore b(a $this$single, i.b.b.j.a it) {
      l.i($this$single, "$this$single");
      l.i(it, "it");
      return new CharacteristicChangeStore();
   }
}
