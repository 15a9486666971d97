package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.InventoryController;

import g.c0.c.p;
import g.c0.d.l;
import g.c0.d.m;

import i.b.b.m.a;

/**
 * Builds the shared InventoryController singleton with no dependencies. The inventory history
 * presenter requests it.
 */
final class InventoryManagerDefinition extends m<InventoryController> implements p<a, i.b.b.j.a, InventoryController> {
   public static final InventoryManagerDefinition INSTANCE = new InventoryManagerDefinition();

   InventoryManagerDefinition() {
      super(2);
   }

   @Override
   public final InventoryController b(a $this$single, i.b.b.j.a it) {
      l.i($this$single, "$this$single");
      l.i(it, "it");
      return new InventoryController();
   }
}
