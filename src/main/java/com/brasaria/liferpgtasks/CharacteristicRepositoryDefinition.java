/*
 * Koin factory for the CharacteristicChangesManager single, which it builds around the
 * CharacteristicChangeStore resolved from the same scope.
 */
package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.CharacteristicChangesManager;
import com.brasaria.liferpgtasks.dao.CharacteristicChangeStore;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class CharacteristicRepositoryDefinition extends Lambda<CharacteristicChangesManager> implements Function2<Scope, DefinitionParameters, CharacteristicChangesManager> {
   public static final CharacteristicRepositoryDefinition INSTANCE = new CharacteristicRepositoryDefinition();

   CharacteristicRepositoryDefinition() {
      super(2);
   }

   @Override
   public final CharacteristicChangesManager invoke(Scope $this$single, DefinitionParameters it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      // The store is looked up by type with no qualifier. It is declared as a single in
      // CharacteristicsModule, so the manager and every other consumer share one store, and the
      // lookup fails if that definition is not loaded.
      return
      new CharacteristicChangesManager((CharacteristicChangeStore)
      $this$single.get(Reflection.getOrCreateKotlinClass(CharacteristicChangeStore.class), null, null));
   }
}
