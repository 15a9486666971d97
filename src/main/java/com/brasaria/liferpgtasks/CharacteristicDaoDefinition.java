/*
 * Koin factory for the CharacteristicChangeStore single: it ignores both the resolving scope and
 * the call parameters and returns a new store, which Koin then caches as the one instance.
 */
package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.dao.CharacteristicChangeStore;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class CharacteristicDaoDefinition extends Lambda<CharacteristicChangeStore> implements Function2<Scope, DefinitionParameters, CharacteristicChangeStore> {
   public static final CharacteristicDaoDefinition INSTANCE = new CharacteristicDaoDefinition();

   CharacteristicDaoDefinition() {
      super(2);
   }

   @Override
   public final CharacteristicChangeStore invoke(Scope $this$single, DefinitionParameters it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      return new CharacteristicChangeStore();
   }
}
