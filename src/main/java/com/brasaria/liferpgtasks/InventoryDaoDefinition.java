/*
 * Koin factory for the InventoryHistoryDao single: it uses neither the scope nor the parameters
 * and returns a new DAO, which XpHistoryController receives through InventoryRepositoryDefinition.
 */
package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.dao.InventoryHistoryDao;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class InventoryDaoDefinition extends Lambda<InventoryHistoryDao> implements Function2<Scope, DefinitionParameters, InventoryHistoryDao> {
   public static final InventoryDaoDefinition INSTANCE = new InventoryDaoDefinition();

   InventoryDaoDefinition() {
      super(2);
   }

   @Override
   public final InventoryHistoryDao invoke(Scope $this$single, DefinitionParameters it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      // The DAO is created on the first lookup and then cached, because the module registers it
      // without eager creation.
      return new InventoryHistoryDao();
   }
}
