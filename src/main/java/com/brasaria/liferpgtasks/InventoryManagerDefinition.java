/*
 * Koin factory for the InventoryController single declared in InventoryHistoryModule: it takes no
 * dependencies from the scope or the parameters and returns a new controller, which the inventory
 * history presenter receives.
 */
package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.InventoryController;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class InventoryManagerDefinition extends Lambda<InventoryController> implements Function2<Scope, DefinitionParameters, InventoryController> {
   public static final InventoryManagerDefinition INSTANCE = new InventoryManagerDefinition();

   InventoryManagerDefinition() {
      super(2);
   }

   @Override
   public final InventoryController invoke(Scope $this$single, DefinitionParameters it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      // The definition is a Single, so Koin caches this result and calls the factory once per root
      // scope.
      return new InventoryController();
   }
}
