package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.CharacteristicChangesManager;
import com.brasaria.liferpgtasks.dao.CharacteristicChangeStore;

import g.c0.c.p;
import g.c0.d.l;
import g.c0.d.m;

import i.b.b.m.a;

/**
 * Builds CharacteristicChangesManager around the CharacteristicChangeStore declared in
 * CharacteristicsModule. If that declaration is missing from every loaded module, the first
 * request for this manager fails.
 */
final class CharacteristicRepositoryDefinition extends m<CharacteristicChangesManager> implements p<a, i.b.b.j.a, CharacteristicChangesManager> {
   public static final CharacteristicRepositoryDefinition INSTANCE = new CharacteristicRepositoryDefinition();

   CharacteristicRepositoryDefinition() {
      super(2);
   }

   @Override
   public final CharacteristicChangesManager b(a $this$single, i.b.b.j.a it) {
      l.i($this$single, "$this$single");
      l.i(it, "it");
      return
      new CharacteristicChangesManager((CharacteristicChangeStore)
      $this$single.f(g.c0.d.x.b(CharacteristicChangeStore.class), null, null));
   }
}
