package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor;

import g.c0.c.p;
import g.c0.d.l;
import g.c0.d.m;

import i.b.b.m.a;

/**
 * Builds the shared ItemImagesInteractor singleton with no dependencies. All three detail
 * presenters request it.
 */
final class LevelManagerDefinition extends m<ItemImagesInteractor> implements p<a, i.b.b.j.a, ItemImagesInteractor> {
   public static final LevelManagerDefinition INSTANCE = new LevelManagerDefinition();

   LevelManagerDefinition() {
      super(2);
   }

   @Override
   public final ItemImagesInteractor b(a $this$single, i.b.b.j.a it) {
      l.i($this$single, "$this$single");
      l.i(it, "it");
      return new ItemImagesInteractor();
   }
}
