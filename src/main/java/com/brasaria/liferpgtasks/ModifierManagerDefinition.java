/*
 * Koin factory for the TaskUseCase single declared in SkillsDataModule: it uses nothing from the
 * scope or the parameters and returns a new use case, which the skill details presenter receives.
 */
package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.TaskUseCase;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class ModifierManagerDefinition extends Lambda<TaskUseCase> implements Function2<Scope, DefinitionParameters, TaskUseCase> {
   public static final ModifierManagerDefinition INSTANCE = new ModifierManagerDefinition();

   ModifierManagerDefinition() {
      super(2);
   }

   @Override
   public final TaskUseCase invoke(Scope $this$single, DefinitionParameters it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      // Built on the first lookup and then reused for as long as the container lives.
      return new TaskUseCase();
   }
}
