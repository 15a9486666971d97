/*
 * Koin factory for the CharacteristicRepository single: it takes nothing from the scope or the
 * call parameters and returns a new repository. Koin caches that repository as the one instance
 * the characteristic details presenter uses.
 */
package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.CharacteristicRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class CharacteristicsManagerDefinition extends Lambda<CharacteristicRepository> implements Function2<Scope, DefinitionParameters, CharacteristicRepository> {
   public static final CharacteristicsManagerDefinition INSTANCE = new CharacteristicsManagerDefinition();

   CharacteristicsManagerDefinition() {
      super(2);
   }

   /**
    * The scope and parameters must be non-null, even though neither is used.
    */
   @Override
   public final CharacteristicRepository invoke(Scope $this$single, DefinitionParameters it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      return new CharacteristicRepository();
   }
}
