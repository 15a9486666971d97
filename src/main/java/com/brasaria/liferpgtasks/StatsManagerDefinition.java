/*
 * Koin factory for the HeroController single declared in SharedDataModule: it ignores the scope
 * and parameters and returns a new controller, which the skill details presenter receives.
 */
package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.HeroController;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class StatsManagerDefinition extends Lambda<HeroController> implements Function2<Scope, DefinitionParameters, HeroController> {
   public static final StatsManagerDefinition INSTANCE = new StatsManagerDefinition();

   StatsManagerDefinition() {
      super(2);
   }

   @Override
   public final HeroController invoke(Scope $this$single, DefinitionParameters it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      // Created on the first lookup and then cached, because the kind is Single.
      return new HeroController();
   }
}
