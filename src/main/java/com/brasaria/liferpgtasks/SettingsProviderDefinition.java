/*
 * Koin factory for the SchedulerProvider single: it ignores the scope and parameters and returns a
 * DefaultSettingsProvider, so every presenter that asks for a SchedulerProvider gets that one
 * implementation.
 */
package com.brasaria.liferpgtasks;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class SettingsProviderDefinition extends Lambda<SchedulerProvider> implements Function2<Scope, DefinitionParameters, SchedulerProvider> {
   public static final SettingsProviderDefinition INSTANCE = new SettingsProviderDefinition();

   SettingsProviderDefinition() {
      super(2);
   }

   @Override
   public final SchedulerProvider invoke(Scope $this$single, DefinitionParameters it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      // Changing the implementation type here changes it for every consumer at once.
      return new DefaultSettingsProvider();
   }
}
