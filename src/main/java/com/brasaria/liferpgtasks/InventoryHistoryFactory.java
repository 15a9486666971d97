/*
 * Builds the inventory history presenter for an activity scope from a view passed in by the caller
 * and four collaborators looked up by type. InventoryHistoryScope registers this factory, so each
 * scope gets one presenter. The controllers come from InventoryHistoryModule, and the image
 * interactor and scheduler provider come from SharedDataModule.
 */
package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.InventoryController;
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor;
import com.brasaria.liferpgtasks.controllers.XpHistoryController;
import com.brasaria.liferpgtasks.features.inventory.inventoryHistory.InventoryHistoryPresenter;
import com.brasaria.liferpgtasks.features.inventory.inventoryHistory.InventoryHistoryPresenterImpl;
import com.brasaria.liferpgtasks.features.inventory.inventoryHistory.InventoryHistoryView;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class InventoryHistoryFactory extends Lambda<InventoryHistoryPresenter> implements Function2<Scope, DefinitionParameters, InventoryHistoryPresenter> {
   public static final InventoryHistoryFactory INSTANCE = new InventoryHistoryFactory();

   InventoryHistoryFactory() {
      super(2);
   }

   @Override
   public final InventoryHistoryPresenter invoke(Scope $this$scoped, DefinitionParameters $dstr$view) {
      Intrinsics.checkNotNullParameter($this$scoped, "$this$scoped");
      Intrinsics.checkNotNullParameter($dstr$view, "$dstr$view");
      // The view must be the first call parameter; a first parameter of the wrong type fails this
      // cast before any collaborator is resolved.
      InventoryHistoryView view = (InventoryHistoryView)$dstr$view.get(0);
      // Every lookup is by type with no qualifier, so each one resolves to a root single. If the
      // module that provides one of them is not loaded, creating the presenter fails.
      return
      new InventoryHistoryPresenterImpl(view, (InventoryController)
      $this$scoped.get(Reflection.getOrCreateKotlinClass(InventoryController.class), null, null), (XpHistoryController)
      $this$scoped.get(Reflection.getOrCreateKotlinClass(XpHistoryController.class), null, null), (ItemImagesInteractor)
      $this$scoped.get(Reflection.getOrCreateKotlinClass(ItemImagesInteractor.class), null, null), (SchedulerProvider)
      $this$scoped.get(Reflection.getOrCreateKotlinClass(SchedulerProvider.class), null, null));
   }
}
