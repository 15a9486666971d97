package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.InventoryController;
import com.brasaria.liferpgtasks.controllers.XpHistoryController;
import com.brasaria.liferpgtasks.dao.InventoryHistoryDao;
import com.brasaria.liferpgtasks.features.inventory.inventoryHistory.InventoryHistoryActivity;

import g.c0.c.l;
import g.c0.d.m;

import i.b.b.e.b_2;
import i.b.b.e.c_2;
import i.b.b.e.d_2;
import i.b.b.e.e_2;
import i.b.b.i.a;

/**
 * Declares the inventory singletons and the presenter scope for the inventory history screen.
 */
final class InventoryHistoryModule extends m implements l {
   public static final InventoryHistoryModule INSTANCE = new InventoryHistoryModule();

   InventoryHistoryModule() {
      super(1);
   }

   public final void declareModule(a $this$module) {
      g.c0.d.l.i($this$module, "$this$module");
      InventoryManagerDefinition inventoryControllerFactory = InventoryManagerDefinition.INSTANCE;
      c_2 definitions = c_2.a;
      d_2 single = d_2.Single;
      b_2 definition = new b_2<>(null, null, g.c0.d.x
      .b(InventoryController.class));
      definition.m(inventoryControllerFactory);
      definition.n(single);
      $this$module.a(definition, new e_2(false, false));
      // The scope is keyed by the InventoryHistoryActivity class. A presenter is only available
      // from a scope opened with this qualifier.
      $this$module.f((new i.b.b.k.b_2(g.c0.d.x
      .b(InventoryHistoryActivity.class))), InventoryHistoryScope.INSTANCE);
      // XpHistoryController needs InventoryHistoryDao, which is declared below. Lookups happen
      // when an instance is created, so both only need to be loaded by then.
      InventoryRepositoryDefinition historyControllerFactory = InventoryRepositoryDefinition.INSTANCE;
      definition = new b_2<>(null, null, g.c0.d.x
      .b(XpHistoryController.class));
      definition.m(historyControllerFactory);
      definition.n(single);
      $this$module.a(definition, new e_2(false, false));
      InventoryDaoDefinition historyDaoFactory = InventoryDaoDefinition.INSTANCE;
      definition = new b_2<>(null, null, g.c0.d.x
      .b(InventoryHistoryDao.class));
      definition.m(historyDaoFactory);
      definition.n(single);
      $this$module.a(definition, new e_2(false, false));
   }

   @Override
   public Object invoke(Object module) {
      this.declareModule((a)module);
      return g.w.a;
   }
}
