package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.XpHistoryController;
import com.brasaria.liferpgtasks.dao.InventoryHistoryDao;

import g.c0.c.p;
import g.c0.d.l;
import g.c0.d.m;

import i.b.b.m.a;

/**
 * Builds XpHistoryController around the InventoryHistoryDao singleton, so every history controller
 * consumer shares one DAO instance.
 */
final class InventoryRepositoryDefinition extends m<XpHistoryController> implements p<a, i.b.b.j.a, XpHistoryController> {
   public static final InventoryRepositoryDefinition INSTANCE = new InventoryRepositoryDefinition();

   InventoryRepositoryDefinition() {
      super(2);
   }

   @Override
   public final XpHistoryController b(a $this$single, i.b.b.j.a it) {
      l.i($this$single, "$this$single");
      l.i(it, "it");
      return
      new XpHistoryController((InventoryHistoryDao)
      $this$single.f(g.c0.d.x.b(InventoryHistoryDao.class), null, null));
   }
}
