package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.dao.InventoryHistoryDao;

import g.c0.c.p;
import g.c0.d.l;
import g.c0.d.m;

import i.b.b.m.a;

/**
 * Builds the InventoryHistoryDao singleton with no dependencies. Within these modules, only
 * XpHistoryController requests it.
 */
final class InventoryDaoDefinition extends m<InventoryHistoryDao> implements p<a, i.b.b.j.a, InventoryHistoryDao> {
   public static final InventoryDaoDefinition INSTANCE = new InventoryDaoDefinition();

   InventoryDaoDefinition() {
      super(2);
   }

   @Override
   public final InventoryHistoryDao b(a $this$single, i.b.b.j.a it) {
      l.i($this$single, "$this$single");
      l.i(it, "it");
      return new InventoryHistoryDao();
   }
}
