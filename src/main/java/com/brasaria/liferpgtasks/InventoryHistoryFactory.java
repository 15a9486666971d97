package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.InventoryController;
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor;
import com.brasaria.liferpgtasks.controllers.XpHistoryController;
import com.brasaria.liferpgtasks.features.inventory.inventoryHistory.InventoryHistoryPresenter;
import com.brasaria.liferpgtasks.features.inventory.inventoryHistory.InventoryHistoryPresenterImpl;
import com.brasaria.liferpgtasks.features.inventory.inventoryHistory.InventoryHistoryView;

import g.c0.c.p;
import g.c0.d.l;
import g.c0.d.m;

import i.b.b.m.a;

/**
 * Builds the inventory history presenter for one scope. Both controllers come from
 * InventoryHistoryModule; images and schedulers come from SharedDataModule.
 */
final class InventoryHistoryFactory extends m<InventoryHistoryPresenter> implements p<a, i.b.b.j.a, InventoryHistoryPresenter> {
   public static final InventoryHistoryFactory INSTANCE = new InventoryHistoryFactory();

   InventoryHistoryFactory() {
      super(2);
   }

   @Override
   public final InventoryHistoryPresenter b(a $this$scoped, i.b.b.j.a $dstr$view) {
      l.i($this$scoped, "$this$scoped");
      l.i($dstr$view, "$dstr$view");
      // The caller must supply an InventoryHistoryView as the lookup parameter, or this cast
      // throws ClassCastException.
      InventoryHistoryView view = (InventoryHistoryView)$dstr$view.a();
      return
      new InventoryHistoryPresenterImpl(view, (InventoryController)
      $this$scoped.f(g.c0.d.x.b(InventoryController.class), null, null), (XpHistoryController)
      $this$scoped.f(g.c0.d.x.b(XpHistoryController.class), null, null), (ItemImagesInteractor)
      $this$scoped.f(g.c0.d.x.b(ItemImagesInteractor.class), null, null), (SchedulerProvider)
      $this$scoped.f(g.c0.d.x.b(SchedulerProvider.class), null, null));
   }
}
