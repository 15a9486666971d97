/*
 * Koin factory for the XpHistoryController single, which it builds around the InventoryHistoryDao
 * single resolved from the same scope.
 */
package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.XpHistoryController;
import com.brasaria.liferpgtasks.dao.InventoryHistoryDao;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class InventoryRepositoryDefinition extends Lambda<XpHistoryController> implements Function2<Scope, DefinitionParameters, XpHistoryController> {
   public static final InventoryRepositoryDefinition INSTANCE = new InventoryRepositoryDefinition();

   InventoryRepositoryDefinition() {
      super(2);
   }

   @Override
   public final XpHistoryController invoke(Scope $this$single, DefinitionParameters it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      // The DAO is looked up by type with no qualifier, so the controller shares the DAO
      // registered in InventoryHistoryModule. The lookup fails if that module is not loaded.
      return
      new XpHistoryController((InventoryHistoryDao)
      $this$single.get(Reflection.getOrCreateKotlinClass(InventoryHistoryDao.class), null, null));
   }
}
